/*
 * A base callback class whose methods all do nothing, so a subclass overrides only the hooks it
 * needs. WebContainerActivity creates it by reflection, which needs a no-argument constructor. The
 * activity then fills in context and activity and forwards its result, permission, layout, page,
 * progress and title events here.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.bridge.BridgerBundle;
import com.iqiyi.webcontainer.bridge.WebviewCorePanel;

/**
 * QYWebContainer Interactive Handler
 *
 * Callbacks for responding to notifications.
 */
public class InteractiveHandler {
    public Context context = null;
    public WebContainerActivity activity = null;

    /**
     * Returning null means the activity keeps no custom bar view. The passed contentLayout is the
     * vertical layout that will hold the web panel.
     */
    public View createCustomNavigationBar(LinearLayout contentLayout) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onContentViewsCreated(FrameLayout root, LinearLayout content) {

    }

    public void onPanelPageCommit(WebviewCorePanel panel, WebView view, String url) {

    }

    public void onPageStarted(WebviewCorePanel panel, WebView view, String url, Bitmap favicon) {

    }

    public void onProgressChanged(WebContainerActivity activity, int progress) {

    }

    public void onWebContainerReady(WebContainerActivity activity, QYWebContainerConf conf, BridgerBundle webbundle) {

    }

    public void onTitleReceived(WebContainerActivity activity, String title) {

    }

    public void onNavigationBarReady(NavigationBar navigationBar) {

    }
}

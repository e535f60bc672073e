/*
 * Provides a no-op WebviewCorePanel.PanelListener whose callbacks do nothing. The three that
 * return a value give null or false, so a subclass overrides only the events it cares about.
 * CustomWebViewClient calls this type as its delegate and reads a null interception or a false
 * override as not handled, going on with its own logic.
 */
package com.iqiyi.webcontainer.interactive;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.bridge.WebviewCorePanel;

public class DefaultWebContainerListener implements WebviewCorePanel.PanelListener {
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        //default impl
    }

    @Override
    public void onPageLoading(WebView view, String url) {
        //default impl
    }

    @Override
    public void onPanelProgress(WebviewCorePanel webviewCorePanel, int progress) {
        //default impl
    }

    @Override
    public void onPageStarted(WebviewCorePanel webviewCorePanel, WebView view, String url, Bitmap favicon) {
        //default impl
    }

    @Override
    public void onTitleReceived(WebviewCorePanel webviewCorePanel, String title) {
        //default impl
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        //default impl
        //keep the default behavior to return null.
        return null;
    }

    /**
     * With false, CustomWebViewClient goes on to its intent launch, IP swap and superclass steps.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebviewCorePanel webviewCorePanel, WebView view, String url) {
        //default impl
        //keep the default behavior to return false.
        return false;
    }

    @Override
    public void onPanelPageCommit(WebviewCorePanel webviewCorePanel, WebView view, String url) {
        //default impl
    }

    /**
     * False here signals that the finish event was not handled.
     */
    @Override
    public boolean onPanelPageFinished(WebviewCorePanel panel, WebView view, String url) {
        return false;
    }

    @Override
    public void onPanelUrlChanged(WebviewCorePanel panel, String url) {
    }
}

/*
 * Base for screens that host one CommonWebView. onCreate makes sure a global web-view delegate
 * exists, builds the view, and hands control to the subclass through onCreateSuccess only if that
 * succeeds. After that, it forwards lifecycle, activity-result and permission callbacks to the
 * view so the page receives them.
 */
package com.iqiyi.passportsdkplugin.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.webcontainer.bridge.WebViewConfigManager;

import org.velreren.basecore.widget.commonwebview.CommonWebView;

public abstract class CommonWebViewBaseActivity extends Activity {
    /**
     * Set in onCreate and left null if construction threw, which is why the lifecycle forwards
     * check for null first.
     */
    protected CommonWebView mCommonWebViewNew;

    public CommonWebViewBaseActivity() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onBackPressed() {
        // Back handling is left entirely to the view, because super is not called here.
        this.mCommonWebViewNew.handleBack(Boolean.valueOf(true));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback delegate is installed only when none is registered, so a delegate set
        // earlier elsewhere is kept.
        if (WebViewConfigManager.getDelegate() == null) {
            WebViewConfigManager.setDelegate(new BaseLineBridgeImpl());
        }

        // If the web view cannot be built, the activity finishes and returns before
        // onCreateSuccess, so subclasses can rely on the view existing there.
        try {
            this.mCommonWebViewNew = new CommonWebView(this);
        } catch (Throwable e) {
            e.printStackTrace();
            this.finish();
            return;
        }

        this.onCreateSuccess(savedInstanceState);
    }

    protected abstract void onCreateSuccess(Bundle savedInstanceState);

    protected void onDestroy() {
        if (this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onDestroy();
        }

        // The view is torn down before the activity's own destroy runs.
        super.onDestroy();
    }

    protected void onPause() {
        if (this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onPause();
        }

        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    protected void onResume() {
        if (this.mCommonWebViewNew != null) {
            this.mCommonWebViewNew.onResume();
        }

        super.onResume();
    }
}

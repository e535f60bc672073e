/*
 * Stand-in for the Baidu account SDK (com.baidu.sapi2, not on Maven Central).
 * The Baidu login page in a WebView. The page's result arrives through onAuthorizedResult (extras
 * uid, username and bduss on success), which sets the session and tells the authorization listener.
 */
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

import org.velreren.net.LoopbackSetting;

public class SapiWebView extends WebView {
    static final String LOGIN_URL = "https://wappass.baidu.com/passport/login";

    public interface OnFinishCallback {
        void onFinish();
    }

    OnFinishCallback finishCallback;
    AuthorizationListener authorizationListener;
    View noNetworkView;
    View timeoutView;
    ProgressBar progressBar;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        finishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    public void setTimeoutView(View view) {
        timeoutView = view;
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
    }

    public void loadLogin(int type) {
        loadUrl(LoopbackSetting.rewrite(LOGIN_URL + "?type=" + type));
    }

    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
        if (authorizationListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("bduss") != null) {
            SapiAccount account = new SapiAccount();
            account.uid = data.getStringExtra("uid");
            account.username = data.getStringExtra("username");
            account.bduss = data.getStringExtra("bduss");
            SapiAccountManager.getInstance().session = account;
            authorizationListener.onSuccess();
        } else {
            authorizationListener.onFailed(resultCode, "authorization failed");
        }
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}

/*
 * Handles a JavaScript result call from the verification page inside BindPhoneWebView. Each call
 * is posted to the view and ignored unless the page host matches one of the two UserHelper
 * passport URLs. On success the JSON is parsed into a login response and handed to LoginManager as
 * a completed login, using the area code and phone held in LoginSession. The view's listener then
 * hears the outcome.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.parser.LoginResponseParser;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import org.json.JSONObject;

class NewDeviceBridge {
    final BindPhoneWebView webView;
    NewDeviceBridge(BindPhoneWebView webView) {
        this.webView = webView;
    }

    private boolean isPassportPage() {
        String host = hostOf(webView.getUrl());
        return host != null && (host.equalsIgnoreCase(hostOf(UserHelper.getNewDeviceVerifyUrl()))
                || host.equalsIgnoreCase(hostOf(UserHelper.getBindPhoneOrMailUrl())));
    }

    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    @JavascriptInterface
    public void bindResult(final boolean success, final String json) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!isPassportPage()) {
                    return;
                }
                // A reported success still reaches the listener as false when the parser returns
                // null or the JSON cannot be parsed. Both of those paths return early, so the
                // listener is called only once.
                if (success) {
                    try {
                        JSONObject object = new JSONObject(json);
                        LoginResponse response = new LoginResponseParser(1).parse(object);
                        if (response != null) {
                            LoginManager.getInstance().onLoginSuccess(response, LoginSession.getInstance().getAreaCode(), LoginSession.getInstance().getPhone(), false);
                        } else {
                            if (webView.listener != null) {
                                webView.listener.onResult(false);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (webView.listener != null) {
                            webView.listener.onResult(false);
                        }
                        return;
                    }
                }
                // Reached after a failed call or a completed login, so the flag passed is the
                // page's own result.
                if (webView.listener != null) {
                    webView.listener.onResult(success);
                }
            }
        });
    }
}

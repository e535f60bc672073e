/*
 * Handles a JavaScript result call from the page inside BindPhoneWebView. Each call is posted to
 * the view and dropped unless the loaded page's host matches a passport page. On success it sets
 * the stored login response's bind_type to "3" and refetches the user with the auth cookie, then
 * tells the view's bindResultListener.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;

class BindPhoneBridge {
    final BindPhoneWebView webView;
    BindPhoneBridge(BindPhoneWebView webView) {
        this.webView = webView;
    }

    /**
     * Hosts are compared ignoring case, and a null page URL gives false.
     */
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
                if (success) {
                    PassportSdk.getUserInfo().getLoginResponse().bind_type = "3";
                    PassportSdk.fetchWithToken(UserHelper.getAuthCookie(), null);
                }
                if (webView.bindResultListener != null) {
                    webView.bindResultListener.onResult(success);
                }
            }
        });
    }
}

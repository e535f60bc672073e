/*
 * Lets BridgeWebViewClient block URLs or substitute responses; here only null URLs are blocked,
 * and each request returns null, which leaves loading to the WebView.
 */
package com.iqiyi.webcontainer.bridge;

import android.webkit.WebResourceResponse;

public class UrlInterceptor {
    public NativeWebView bridgeContext = null;

    public UrlInterceptor(NativeWebView webView) {
        this.bridgeContext = webView;
    }

    public boolean isBlockedUrl(String url) {
        return url == null;
    }

    public WebResourceResponse interceptUrl(String url) {
        return null;
    }
}

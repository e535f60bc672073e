package com.iqiyi.webcontainer.bridge;

import org.velreren.basecore.widget.commonwebview.CommonJsBridge;
import org.velreren.basecore.widget.commonwebview.CommonWebViewClient;

/**
 * Global configuration of the web views: holds the program's WebViewDelegate, from which each
 * CommonWebView gets its JS bridge.
 */
public class WebViewConfigManager {
    private static WebViewDelegate delegate;
    private static final WebViewConfigManager instance = new WebViewConfigManager();

    public static WebViewConfigManager getInstance() {
        return instance;
    }

    public static WebViewDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(WebViewDelegate webViewDelegate) {
        delegate = webViewDelegate;
    }

    public CommonJsBridge createJsBridge() {
        return delegate == null ? null : delegate.getJsBridge();
    }

    public CommonWebViewClient.WebViewEventListener getDefaultWebViewClient() {
        return delegate == null ? null : delegate.getDefaultWebViewClient();
    }
}

/*
 * Supplies a minimal web-view delegate: no default client event listener, and a script bridge
 * whose overridden handlers do nothing.
 */
package com.iqiyi.passportsdkplugin.webview;

import com.iqiyi.webcontainer.bridge.WebViewDelegate;

import org.velreren.basecore.widget.commonwebview.CommonJsBridge;
import org.velreren.basecore.widget.commonwebview.CommonWebViewClient;

public class BaseLineBridgeImpl implements WebViewDelegate {
    public BaseLineBridgeImpl() {
    }

    @Override
    public CommonWebViewClient.WebViewEventListener getDefaultWebViewClient() {
        return null;
    }

    @Override
    public CommonJsBridge getJsBridge() {
        // A new bridge is built on each call, so callers never share one instance.
        return new EmptyJsBridge();
    }
}

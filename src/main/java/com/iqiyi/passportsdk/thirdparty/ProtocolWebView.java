package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a protocol (terms) page inside a dialog: links open in the same view.
 */
public class ProtocolWebView extends WebView {

    public ProtocolWebView(Context context) {
        super(context);
        init();
    }

    public ProtocolWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient());
    }
}

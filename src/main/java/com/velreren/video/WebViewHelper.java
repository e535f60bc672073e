/*
 * Groups static helpers that each receive a WebView and a script string.
 */
package com.velreren.video;

import android.webkit.WebView;

public class WebViewHelper {

    public static void injectScript(WebView webview, String script) {
    }

    public static void injectCookies(WebView webview, String script) {
    }
}

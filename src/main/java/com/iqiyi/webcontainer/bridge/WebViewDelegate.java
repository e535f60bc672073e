package com.iqiyi.webcontainer.bridge;

import org.velreren.basecore.widget.commonwebview.CommonJsBridge;
import org.velreren.basecore.widget.commonwebview.CommonWebViewClient;

/**
 * Supplied by the program (see WebViewConfigManager.setDelegate): the JS bridge and the default page
 * listener of the common web view.
 */
public interface WebViewDelegate {
    CommonWebViewClient.WebViewEventListener getDefaultWebViewClient();

    CommonJsBridge getJsBridge();
}

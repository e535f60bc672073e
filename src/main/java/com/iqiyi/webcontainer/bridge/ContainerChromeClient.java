/*
 * Routes a NativeWebView's console, progress and title events. Console text goes to a connected
 * debug bridge; otherwise, in a debuggable app, a console message carrying the debug-tools marker
 * is parsed as JSON to connect the bridge and register its handlers. Progress and titles go to the
 * view's page listener when one is set. Modern console callbacks and progress changes also append
 * a step code to the QoS invoke sequence.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.webcontainer.conf.DebugBridge;
import com.iqiyi.webcontainer.conf.DebugBridgeRegistrar;

public class ContainerChromeClient extends WebChromeClient {
    public NativeWebView webView = null;
    public static String TAG = ContainerChromeClient.class.getName();

    public ContainerChromeClient(NativeWebView webView) {
        this.webView = webView;
    }

    /**
     * Once the bridge is connected, every later message is forwarded rather than inspected, so the
     * marker only triggers a connection while disconnected.
     */
    private void handleConsoleMessage(String console) {
        if (DebugBridge.getInstance().isConnected()) {
            DebugBridge.getInstance().sendConsole(console);
        } else {
            // A message that contains the marker but is not valid JSON throws JSONException, which
            // is only logged; missing "url" or "id" keys become empty strings through optString.
            if (console != null && console.contains("IQIYIMobileContainerDebugTools") && isDebuggableApp()) {
                try {
                    JSONObject debugInfo = new JSONObject(console);
                    String url = debugInfo.optString("url");
                    String id = debugInfo.optString("id");
                    DebugBridge.connect(url, id, this.webView);
                    DebugBridgeRegistrar.registerDebugHandlers();
                } catch (JSONException e) {
                    Log.e(TAG, "Init debug tools error", e);
                }
            }
        }
    }

    /**
     * True only when the application info carries FLAG_DEBUGGABLE; with no view it is false, which
     * blocks the debug connection.
     */
    private boolean isDebuggableApp() {
        return webView != null
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        handleConsoleMessage(message);
    }

    /**
     * Returning false keeps the platform's default console handling as well.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        QosReporter.getInstance().appendInvokeSequence("44");
        handleConsoleMessage(consoleMessage.message());
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.e("onprogress", "" + newProgress);
        super.onProgressChanged(view, newProgress);
        // The page listener is optional; without one, progress is only logged and counted.
        if (webView != null) {
            if (webView.pageListener != null) {
                webView.pageListener.onProgressChanged(newProgress);
            }
        }
        QosReporter.getInstance().appendInvokeSequence("38");
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webView != null) {
            if (webView.pageListener != null) {
                webView.pageListener.onTitleReceived(title);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCustomViewHidden() {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}

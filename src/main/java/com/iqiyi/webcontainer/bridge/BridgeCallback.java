/*
 * Delivers the outcome of one bridged native action back to its page. It wraps the data, the
 * status and the caller's handle into one JSON object, mirrors it to the debug bridge and the
 * debug settings, and posts a javascript: url that passes the object to QIYI.invoke. The view is
 * held weakly, so a callback kept after its view is collected returns false.
 */
package com.iqiyi.webcontainer.bridge;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.iqiyi.webcontainer.conf.DebugBridge;
import com.iqiyi.webcontainer.conf.DebugSettings;

public class BridgeCallback {
    private int handle = 0;
    /**
     * Stays null when the constructor got no view, and sendResult then returns false at once.
     */
    private WeakReference<NativeWebView> webViewRef = null;
    private String callbackId = null;

    public BridgeCallback(NativeWebView webView, int handle, String callbackId) {
        this.handle = handle;
        this.callbackId = callbackId;
        if (webView != null) {
            this.webViewRef = new WeakReference<NativeWebView>(webView);
        }
    }

    /**
     * The map becomes the nested "result" object, so a map {a=1} with status true and handle 7
     * yields {"status":true,"handle":7,"result":{"a":1}}.
     */
    public boolean sendResult(HashMap data, boolean status) {
        return sendResult(new JSONObject(data), status);
    }

    public boolean sendResult(JSONObject data, boolean status) {
        if (webViewRef == null)
            return false;

        final NativeWebView webView = webViewRef.get();
        if (webView == null)
            return false;

        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("handle", handle);
            result.put("result", data);

            if (DebugBridge.getInstance().isConnected()) {
                DebugBridge.getInstance().sendNativeCallback(result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Recorded under the callback id plus "_RESULT", even when building the JSON failed
        // partway.
        DebugSettings.sendSetting(callbackId + "_RESULT", result.toString());

        final String script = "javascript:if (QIYI&&QIYI.invoke) QIYI.invoke(" + result.toString() + ");";
        // View.post runs the load on the view's UI thread, so sendResult can be called from other
        // threads; true means only that the load was queued, and exceptions from loadUrl are
        // dropped.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl(script);
                } catch (Exception ignored) {
                }
            }
        });

        return true;
    }
}

/*
 * Exposes one JavaScript entry point, invoke, which takes a JSON string naming a function, a
 * callback handle and an arguments object, and dispatches it to an action handler. Handlers are
 * looked up first in the BridgerBundle set through setHandler and then in the global
 * HandlerRegistry. Results go back through a BridgeCallback bound to the web view, the callback
 * handle and the action name. Inside a WebContainerActivity whose page listener disallows native
 * calls, only the functions accepted by isNativeFunc, or actions that have a bundle handler, are
 * dispatched.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.conf.DebugSettings;
import com.iqiyi.webcontainer.interactive.WebContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private Context context = null;

    private NativeWebView webView = null;

    private BridgerBundle bridgerBundle = null;

    /**
     * The fields are assigned before the null check, but the constructor throws if either argument
     * is null, so a constructed bridge always has both.
     */
    public JsBridge(Context context, NativeWebView webView) throws Exception {
        this.context = context;
        this.webView = webView;
        if(context == null || webView == null) {
            throw new Exception("null arguments!!!");
        }
    }

    /**
     * Matches the func field exactly against five fixed names; a null object or a missing func
     * returns false.
     */
    private boolean isNativeFunc(JSONObject json) {
        if(json != null) {
            if("JSBRIDGE_SHARE".equals(json.optString("func")) || "JSBRIDGE_SHARE_DATA".equals(json.optString("func")) || "JSBRIDGE_GET_DEVICEID".equals(json.optString("func")) || "JSBRIDGE_HIDE_MENU".equals(json.optString("func")) || "JSBRIDGE_PASSPORT_AUTH".equals(json.optString("func"))) {
                return true;
            }
        }

        return false;
    }

    public void setHandler(BridgerBundle bridgerBundle) {
        this.bridgerBundle = bridgerBundle;
    }
    
    /**
     * Malformed JSON is swallowed and leaves action null, so nothing is dispatched, although the
     * debug event is still sent. For example, {"func":"X","callback_handle":3,"arguments":{}}
     * dispatches X with callback handle 3.
     */
    @JavascriptInterface
    public void invoke(String request) {
        if(request != null) {
            if(webView != null) {
                JSONObject json = null;
                try {
                    json = new JSONObject(request);
                } catch (JSONException e) {}
                int callbackId = 0;
                String action = null;
                JSONObject arguments = null;

                if (json != null) {
                    action = json.optString("func");
                    // optInt gives 0 when the handle is missing, and optJSONObject gives null when
                    // arguments is absent or is not an object.
                    callbackId = json.optInt("callback_handle");
                    arguments = json.optJSONObject("arguments");
                }

                DebugSettings.sendEvent(action, callbackId, String.valueOf(arguments));

                if(action != null && action.length() > 0) {
                    HandlerRegistry.ActionHandler actionHandler = null;
                    if (bridgerBundle != null) {
                        actionHandler = bridgerBundle.getHandler(action);
                    }

                    // The call is dropped silently only when every one of these conditions holds;
                    // outside a WebContainerActivity, or when native calls are allowed, any action
                    // with a handler runs.
                    if(webView != null && webView.pageListener != null
                            && webView.pageListener.activity != null
                            && (webView.pageListener.activity instanceof WebContainerActivity)
                            && !webView.pageListener.isNativeCallAllowed()
                            && !isNativeFunc(json)
                            && actionHandler == null) {
                        return;
                    } else {
                        if (actionHandler == null) {
                            // The bundle's handler wins over the global registry for the same
                            // action name.
                            actionHandler = HandlerRegistry.getInstance().getHandler(action);
                        }

                        // An action with no handler in either place is ignored, and no callback is
                        // sent.
                        if(actionHandler != null) {
                            BridgeCallback callback = new BridgeCallback(webView, callbackId, action);
                            actionHandler.handle(webView.pageListener.activity, webView.pageListener, arguments, callback);
                        }
                    }
                }
            }
        }

    }
}

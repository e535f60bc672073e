package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.LoopbackSetting;

/**
 * Web view of the verification pages (slide captcha, security check, e-mail pages). The page
 * talks to the app through the "JSSDK" script object: onTitleChanged(title) and
 * onResult(json), where json carries "result" ("RESULT_OK" when passed) and "token".
 */
public class JSSDKWebView extends EzWebView {

    public interface JsCallback {
        void onTitleChanged(String title);

        void onResult(JSONObject response);
    }

    public JsCallback jsCallback;

    public JSSDKWebView(Context context) {
        super(context);
        addJavascriptInterface(new JsBridge(), "JSSDK");
    }

    public JSSDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsBridge(), "JSSDK");
    }

    public JSSDKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addJavascriptInterface(new JsBridge(), "JSSDK");
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(LoopbackSetting.rewrite(url));
    }

    /**
     * Script calls arrive off the UI thread; they are handed to jsCallback on it.
     */
    class JsBridge {
        @JavascriptInterface
        public void onTitleChanged(final String title) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (jsCallback != null) {
                        jsCallback.onTitleChanged(title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onResult(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (jsCallback != null) {
                        JSONObject response = null;
                        try {
                            response = new JSONObject(json);
                        } catch (JSONException | NullPointerException e) {
                            response = null;
                        }
                        jsCallback.onResult(response);
                    }
                }
            });
        }
    }
}

/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): reads the answer the QQ app returns to
 * onActivityResult and hands it to the listener. The answer's extras: key_error_code (0 = success),
 * key_error_msg, key_error_detail and key_response (the JSON QQ sends back). No intent = cancelled.
 */
package com.tencent.tauth;

import android.content.Intent;

import org.json.JSONObject;

public class O00000o0 {

    public static boolean ʻ(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
            return true;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}

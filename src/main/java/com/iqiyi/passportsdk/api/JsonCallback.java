package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.http.callback.ApiCallback;

import org.json.JSONObject;

/**
 * Turns a passport JSON answer into a plain result: "A00000" is a success, any other code a
 * failure with the server's message; a network failure passes on as it is.
 */
public class JsonCallback implements ApiCallback<JSONObject> {
    private final ApiCallback<Void> callback;

    public JsonCallback(ApiCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (callback == null) {
            return;
        }
        if ("A00000".equals(result.optString("code"))) {
            callback.onSuccess(null);
        } else {
            callback.onFailure(result.optString("msg"));
        }
    }

    @Override
    public void onFailure(Object error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}

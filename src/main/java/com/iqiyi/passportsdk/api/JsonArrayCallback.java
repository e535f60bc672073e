package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.http.callback.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a passport JSON answer whose data is a list into that list: "A00000" is a success, any
 * other code a failure with the server's message; a network failure passes on as it is.
 */
public class JsonArrayCallback implements ApiCallback<JSONObject> {
    private final ApiCallback<JSONArray> callback;

    public JsonArrayCallback(ApiCallback<JSONArray> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (callback == null) {
            return;
        }
        if ("A00000".equals(result.optString("code"))) {
            callback.onSuccess(result.optJSONArray("data"));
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

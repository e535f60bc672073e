/*
 * Adapts a response callback: successes pass straight through, while failure payloads are parsed
 * as JSON and re-dispatched by their code.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.http.ResponseCallback;

import org.json.JSONObject;

/**
 * 将接口返回的json转给原始回调：code为A00000时回调onSuccess(null)，否则把json中的msg交给onFailure
 */
public class ApiResponseHandler implements ResponseCallback {

    ResponseCallback<Void> callback;

    public ApiResponseHandler(ResponseCallback<Void> callback) {
        this.callback = callback;
    }

    /**
     * Forwards the result unchanged through a raw cast, so a non-null value can reach a Void
     * callback.
     */
    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            ((ResponseCallback) callback).onSuccess(result);
        }
    }

    public void handleResponse(JSONObject jsonObject) {
        // A00000 counts as success even when it arrives through onFailure.
        if ("A00000".equals(jsonObject.optString("code"))) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            if (callback != null) callback.onFailure(jsonObject.opt("msg"));
        }
    }

    /**
     * Expects a JSONObject; any other type throws ClassCastException.
     */
    @Override
    public void onFailure(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        handleResponse(jsonObject);
    }
}

/*
 * Receives the HTTP response of a user-info refresh and turns it into client notifications. Errors
 * become a RefreshFailedAction, and results go through handleJson into a RefreshSuccessAction.
 */
package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdk.http.ResponseCallback;

import org.json.JSONObject;

class RefreshUserInfoCallback implements ResponseCallback {
    final PassportAgentPluginImpl outer;

    RefreshUserInfoCallback(PassportAgentPluginImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onError(Object error) {
        outer.dispatchCallbacks(new RefreshFailedAction(this));
    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to JSONObject, so any other type throws ClassCastException before
        // dispatch, while null passes through.
        handleJson((JSONObject) result);
    }

    public void handleJson(JSONObject json) {
        outer.dispatchCallbacks(new RefreshSuccessAction(this, json));
    }
}

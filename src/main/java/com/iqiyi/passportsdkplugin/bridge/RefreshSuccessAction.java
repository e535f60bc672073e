/*
 * Reports a finished user-info refresh as onActionResult(2005) with a Bundle holding the
 * response's code field.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

import org.json.JSONObject;

class RefreshSuccessAction implements CallbackAction {
    final RefreshUserInfoCallback outer;

    RefreshSuccessAction(RefreshUserInfoCallback outer, JSONObject json) {
        this.outer = outer;
        this.json = json;
    }

    final JSONObject json;

    @Override
    public void apply(IClientPassportCallback callback) {
        // optString returns an empty string when the key is missing, and a null json gives a null
        // code. For example, {"code":"X"} yields "X" and {} yields "".
        String code = json != null ? json.optString("code") : null;
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        if (callback != null) {
            try {
                callback.onActionResult(2005, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

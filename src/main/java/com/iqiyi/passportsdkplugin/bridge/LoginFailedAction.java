/*
 * Reports a login error to a client as onActionResult with 2002 and a Bundle holding the error's
 * code and msg.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class LoginFailedAction implements CallbackAction {
    final LoginActionForwarder outer;

    LoginFailedAction(LoginActionForwarder outer, String code, String msg) {
        this.outer = outer;
        this.code = code;
        this.msg = msg;
    }

    final String code;
    final String msg;

    @Override
    public void apply(IClientPassportCallback callback) {
        try {
            // A new Bundle is built on each apply call, and a null code or msg is stored as null
            // under its key.
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("msg", msg);
            // The null check comes after the bundle is built, so for a null client the bundle is
            // simply dropped.
            if (callback != null) {
                callback.onActionResult(2002, bundle);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

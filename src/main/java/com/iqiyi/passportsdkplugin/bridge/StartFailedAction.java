/*
 * Reports a start-login error to a client as onActionResult with 2004 and a Bundle carrying code
 * and msg as received.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class StartFailedAction implements CallbackAction {
    final StartLoginCallbackForwarder outer;

    StartFailedAction(StartLoginCallbackForwarder outer, String code, String msg) {
        this.outer = outer;
        this.code = code;
        this.msg = msg;
    }

    final String code;
    final String msg;

    @Override
    public void apply(IClientPassportCallback callback) {
        // The Bundle is rebuilt on each apply, so every client gets its own instance, and a null
        // code or msg is stored as null under its key.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("msg", msg);
        // A null client is skipped after the bundle is built, and a RemoteException is printed and
        // not rethrown.
        if (callback != null) {
            try {
                callback.onActionResult(2004, bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Forwards a user-info change to a client through onUserChange; PassportLoginListener.onStop
 * creates it.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

import org.velreren.android.corejar.CoreLogs;

class LoginUserChangeAction implements CallbackAction {
    final PassportLoginListener outer;

    LoginUserChangeAction(PassportLoginListener outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // The log line includes the callback's string form and is written even when the callback
        // is null; in that case only the onUserChange call is skipped.
        CoreLogs.d(outer.outer.tag, "onLoginUserInfoChanged " + callback);
        if (callback != null) {
            try {
                callback.onUserChange();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

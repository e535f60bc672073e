/*
 * Tells a client that a login took place, by calling onLogin with the loginType held on the plugin
 * and reached through PassportLoginListener.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

import org.velreren.android.corejar.CoreLogs;

class LoginNotifyAction implements CallbackAction {
    final PassportLoginListener outer;

    LoginNotifyAction(PassportLoginListener outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // The log is written before the null check, so a null client still appears in it, as
        // "onLoginnull".
        CoreLogs.d(outer.outer.tag, "onLogin" + callback);
        if (callback != null) {
            try {
                callback.onLogin(outer.outer.loginType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

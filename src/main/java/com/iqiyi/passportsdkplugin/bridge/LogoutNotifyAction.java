/*
 * Tells a client that the user logged out, by calling onLogout; PassportLoginListener.onDestroy
 * builds it.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

import org.velreren.android.corejar.CoreLogs;

class LogoutNotifyAction implements CallbackAction {
    final PassportLoginListener outer;

    LogoutNotifyAction(PassportLoginListener outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // It logs first, then skips a null client, and a RemoteException from the client is
        // printed and not rethrown.
        CoreLogs.d(outer.outer.tag, "onLogout " + callback);
        if (callback != null) {
            try {
                callback.onLogout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

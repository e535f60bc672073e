/*
 * Reports a successful start-login to a client as onActionResult(2003, null);
 * StartLoginCallbackForwarder.onSuccess creates it.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class StartSuccessAction implements CallbackAction {
    final StartLoginCallbackForwarder outer;

    StartSuccessAction(StartLoginCallbackForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // A null client is skipped, and a RemoteException is printed rather than rethrown.
        if (callback != null) {
            try {
                callback.onActionResult(2003, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

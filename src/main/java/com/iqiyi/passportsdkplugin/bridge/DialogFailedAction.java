/*
 * Reports a failed dialog login to a client as onLoginFailed(20), without the code and msg that
 * DialogLoginForwarder received.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class DialogFailedAction implements CallbackAction {
    final DialogLoginForwarder outer;

    DialogFailedAction(DialogLoginForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        if (callback != null) {
            try {
                // This is the same value the cancel case sends, so a client cannot tell the two
                // apart from this call.
                callback.onLoginFailed(20);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

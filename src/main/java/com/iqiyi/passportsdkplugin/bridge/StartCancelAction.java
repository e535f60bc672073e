/*
 * Reports a cancelled start-login to a client as onActionResult(2004, null).
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class StartCancelAction implements CallbackAction {
    final StartLoginCallbackForwarder outer;

    StartCancelAction(StartLoginCallbackForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        if (callback != null) {
            try {
                // StartFailedAction uses the same 2004, so clients tell the two apart by the null
                // bundle here versus the code and msg bundle there.
                callback.onActionResult(2004, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

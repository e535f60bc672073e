/*
 * Reports a cancelled login to a client as onActionResult(2002, null).
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class LoginCancelAction implements CallbackAction {
    final LoginActionForwarder outer;

    LoginCancelAction(LoginActionForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        if (callback != null) {
            try {
                // LoginFailedAction uses the same 2002 and differs only by attaching a bundle with
                // code and msg, so a null bundle marks the cancel.
                callback.onActionResult(2002, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

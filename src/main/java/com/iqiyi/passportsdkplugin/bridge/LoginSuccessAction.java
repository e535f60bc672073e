/*
 * Reports a successful login to a client as onActionResult(2001, null).
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class LoginSuccessAction implements CallbackAction {
    final LoginActionForwarder outer;

    LoginSuccessAction(LoginActionForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // No bundle is attached, so clients get nothing beyond the value 2001, and a
        // RemoteException is printed.
        try {
            callback.onActionResult(2001, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class DialogCancelAction implements CallbackAction {
    final DialogLoginForwarder outer;

    DialogCancelAction(DialogLoginForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // A null client is skipped, and a RemoteException is printed and not rethrown out of
        // apply.
        if (callback != null) {
            try {
                callback.onLoginFailed(20);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Reports a failed share to a client via onShareError, with an empty first argument and the
 * error's message as the second.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class ShareErrorAction implements CallbackAction {
    final ShareEventForwarder outer;

    ShareErrorAction(ShareEventForwarder outer, Throwable error) {
        this.outer = outer;
        this.error = error;
    }

    final Throwable error;

    @Override
    public void apply(IClientPassportCallback callback) {
        try {
            // A null error gives an empty message, while a non-null error without a message passes
            // the null that getMessage returns.
            callback.onShareError("", error == null ? "" : error.getMessage());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

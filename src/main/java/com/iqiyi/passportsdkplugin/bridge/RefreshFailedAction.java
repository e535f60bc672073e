/*
 * Reports a failed user-info refresh to a client as onActionResult(2006, null);
 * RefreshUserInfoCallback.onError creates it.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class RefreshFailedAction implements CallbackAction {
    final RefreshUserInfoCallback outer;

    RefreshFailedAction(RefreshUserInfoCallback outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // The error object from the request is not passed on, and a null client is skipped.
        if (callback != null) {
            try {
                callback.onActionResult(2006, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

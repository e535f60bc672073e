/*
 * Tells a client that a share finished, by calling onShareComplete with the result string that
 * ShareEventForwarder received.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

import org.velreren.android.corejar.CoreLogs;

class ShareSuccessAction implements CallbackAction {
    final ShareEventForwarder outer;

    ShareSuccessAction(ShareEventForwarder outer, String result) {
        this.outer = outer;
        this.shareId = result;
    }

    /**
     * This is the result string from ShareListener.onSuccess, stored unchanged and logged as
     * "share onComplete " followed by it.
     */
    final String shareId;

    @Override
    public void apply(IClientPassportCallback callback) {
        CoreLogs.d(outer.outer.tag, "share onComplete " + shareId);
        try {
            // There is no null check on the client, so apply needs a non-null callback, and a
            // RemoteException is printed.
            callback.onShareComplete(shareId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

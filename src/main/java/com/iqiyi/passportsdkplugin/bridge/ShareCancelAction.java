/*
 * Tells a client that a share was cancelled, by calling onShareCancel with an empty string.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

import org.velreren.android.corejar.CoreLogs;

class ShareCancelAction implements CallbackAction {
    final ShareEventForwarder outer;

    ShareCancelAction(ShareEventForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // The log tag comes from the plugin through ShareEventForwarder, and the client call has
        // no null check, so apply needs a non-null callback.
        CoreLogs.d(outer.outer.tag, "share onCancel");
        try {
            callback.onShareCancel("");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

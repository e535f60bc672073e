/*
 * Passes the Bundle from a successful interflow bind to a client through onActionResult with 2007.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class InterflowResultAction implements CallbackAction {
    final InterflowBindForwarder outer;

    InterflowResultAction(InterflowBindForwarder outer, Bundle bundle) {
        this.outer = outer;
        this.bundle = bundle;
    }

    /**
     * The Bundle is stored as received, with no null check, and the same instance goes to every
     * client this action is applied to.
     */
    final Bundle bundle;

    @Override
    public void apply(IClientPassportCallback callback) {
        try {
            callback.onActionResult(2007, bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

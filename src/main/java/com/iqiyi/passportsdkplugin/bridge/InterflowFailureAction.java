/*
 * Reports a failed interflow bind to a client as onActionResult with 2008 and no bundle.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.RemoteException;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class InterflowFailureAction implements CallbackAction {
    final InterflowBindForwarder outer;

    InterflowFailureAction(InterflowBindForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {
        // A RemoteException from the client is printed and not rethrown.
        try {
            callback.onActionResult(2008, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}

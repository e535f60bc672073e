/*
 * Turns the outcome of an interflow bind into client notifications. onFailure becomes an
 * InterflowFailureAction, and onResult wraps the received Bundle in an InterflowResultAction; each
 * is handed to dispatchCallbacks.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;

import com.iqiyi.passportsdk.interflow.callback.BundleCallback;

class InterflowBindForwarder implements BundleCallback {
    final PassportAgentPluginImpl outer;

    InterflowBindForwarder(PassportAgentPluginImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure() {
        outer.dispatchCallbacks(new InterflowFailureAction(this));
    }

    @Override
    public void onResult(Bundle bundle) {
        outer.dispatchCallbacks(new InterflowResultAction(this, bundle));
    }
}

/*
 * Carries the success outcome of a dialog login, built by DialogLoginForwarder.onSuccess. Its
 * apply makes no call on the client.
 */
package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdkagent.plugin.IClientPassportCallback;

class DialogSuccessAction implements CallbackAction {
    final DialogLoginForwarder outer;

    DialogSuccessAction(DialogLoginForwarder outer) {
        this.outer = outer;
    }

    @Override
    public void apply(IClientPassportCallback callback) {

    }
}

/*
 * Adapts the ActionCallback of a dialog login into CallbackAction objects, each handed to the
 * plugin's dispatchCallbacks. Success, error and cancel each map to their own Dialog action, and
 * onError drops code and msg.
 */
package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdk.account.ActionCallback;

class DialogLoginForwarder implements ActionCallback {
    final PassportAgentPluginImpl outer;

    DialogLoginForwarder(PassportAgentPluginImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess() {
        outer.dispatchCallbacks(new DialogSuccessAction(this));
    }

    @Override
    public void onError(String code, String msg) {
        outer.dispatchCallbacks(new DialogFailedAction(this));
    }

    @Override
    public void onCancel() {
        outer.dispatchCallbacks(new DialogCancelAction(this));
    }
}

package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdk.account.ActionCallback;

/**
 * Relays results as 2003 on success and 2004 on error or cancel. An error's code and msg travel
 * on unchanged.
 */
class StartLoginCallbackForwarder implements ActionCallback {
    final PassportAgentPluginImpl outer;

    StartLoginCallbackForwarder(PassportAgentPluginImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess() {
        outer.dispatchCallbacks(new StartSuccessAction(this));
    }

    @Override
    public void onError(String code, String msg) {
        outer.dispatchCallbacks(new StartFailedAction(this, code, msg));
    }

    @Override
    public void onCancel() {
        outer.dispatchCallbacks(new StartCancelAction(this));
    }
}

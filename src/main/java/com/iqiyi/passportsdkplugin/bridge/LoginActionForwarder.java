package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdk.account.ActionCallback;

/**
 * Relays startLogin results to every client. On error, code and msg travel on as they are.
 */
class LoginActionForwarder implements ActionCallback {
    final PassportAgentPluginImpl outer;

    LoginActionForwarder(PassportAgentPluginImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess() {
        outer.dispatchCallbacks(new LoginSuccessAction(this));
    }

    @Override
    public void onError(String code, String msg) {
        outer.dispatchCallbacks(new LoginFailedAction(this, code, msg));
    }

    @Override
    public void onCancel() {
        outer.dispatchCallbacks(new LoginCancelAction(this));
    }
}

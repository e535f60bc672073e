package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdk.account.ActionCallback;

/**
 * Relays startLogin results to every client. On error, s0 and s1 travel on as code and msg.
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
    public void onError(String s0, String s1) {
        outer.dispatchCallbacks(new LoginFailedAction(this, s0, s1));
    }

    @Override
    public void onCancel() {
        outer.dispatchCallbacks(new LoginCancelAction(this));
    }
}

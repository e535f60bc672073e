/*
 * Maps the passport Lifecycle hooks to client notifications, each sent through the plugin's
 * dispatchCallbacks. onStart sends onLogin, onStop sends onUserChange and onDestroy sends
 * onLogout.
 */
package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.passportsdk.client.Lifecycle;

class PassportLoginListener implements Lifecycle {
    /**
     * The three notify actions read tag and loginType from the plugin through this field.
     */
    final PassportAgentPluginImpl outer;

    PassportLoginListener(PassportAgentPluginImpl outer) {
        this.outer = outer;
    }


    @Override
    public void onStart() {
        outer.dispatchCallbacks(new LoginNotifyAction(this));
    }

    @Override
    public void onStop() {
        outer.dispatchCallbacks(new LoginUserChangeAction(this));
    }

    @Override
    public void onDestroy() {
        outer.dispatchCallbacks(new LogoutNotifyAction(this));
    }
}

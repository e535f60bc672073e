/*
 * Receives the SDK's LoginListener events, logs each one, and relays it to the callback held by
 * the PassportService singleton. When the service or its callback is absent the event is dropped,
 * and only onLogin logs that case.
 */
package com.iqiyi.passportsdkplugin.passport;

import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdkplugin.bridge.PassportService;

import org.velreren.android.corejar.CoreLogs;

public class PassportCallbackImpl implements LoginListener {

    final String TAG = PassportCallbackImpl.class.getSimpleName();

    @Override
    public void onLogin() {
        CoreLogs.d(TAG, "onLogin");
        // PassportService.get() is called again for each check and for the final call, so the
        // relay reads the singleton's current state at every step.
        if (PassportService.get() == null || PassportService.get().getPassportCallback() == null) {
            // The ternary avoids calling getPassportCallback on a null service while still logging
            // which of the two was missing.
            CoreLogs.d(TAG, "some is null" + PassportService.get() + "    "
                    + (PassportService.get() == null ? null : PassportService.get().getPassportCallback()));
            return;
        }
        PassportService.get().getPassportCallback().onLogin();
    }

    @Override
    public void onLogout() {
        CoreLogs.d(TAG, "onLogout");
        // Unlike onLogin, a missing service or callback here returns without any log beyond the
        // event name.
        if (PassportService.get() == null || PassportService.get().getPassportCallback() == null) {
            return;
        }
        PassportService.get().getPassportCallback().onLogout();
    }

    @Override
    public void onLoginUserInfoChanged() {
        CoreLogs.d(TAG, " onLoginUserInfoChanged");
        if (PassportService.get() == null || PassportService.get().getPassportCallback() == null) {
            return;
        }
        PassportService.get().getPassportCallback().onLoginUserInfoChanged();
    }
}

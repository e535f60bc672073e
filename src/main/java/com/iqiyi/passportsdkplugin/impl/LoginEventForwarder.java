/*
 * Relays the SDK's login lifecycle callbacks to the callback registered on PassportService.
 * onStart maps to onLogin, onStop to onLoginUserInfoChanged and onDestroy to onLogout. Each method
 * re-reads PassportService.get() and skips the call when the service or its callback is null.
 */
package com.iqiyi.passportsdkplugin.impl;

import com.iqiyi.passportsdk.client.Lifecycle;
import com.iqiyi.passportsdkplugin.bridge.PassportService;

import org.velreren.android.corejar.CoreLogs;

public class LoginEventForwarder implements Lifecycle {
    final String tag = LoginEventForwarder.class.getSimpleName();

    @Override
    public void onStart() {
        CoreLogs.d(tag, "onLogin");
        if (PassportService.get() != null && PassportService.get().getPassportCallback()!=null) {
            PassportService.get().getPassportCallback().onLogin();
        }else{
            // Only onStart logs the skipped case. It prints the service and its callback, showing
            // null for the callback when the service itself is missing.
            CoreLogs.d(tag, "some is null"+PassportService.get()+"    "
                    +(PassportService.get() == null ? null : PassportService.get().getPassportCallback()));
        }

    }

    @Override
    public void onStop() {
        CoreLogs.d(tag, " onLoginUserInfoChanged");
        if (PassportService.get() != null && PassportService.get().getPassportCallback()!=null) {
            PassportService.get().getPassportCallback().onLoginUserInfoChanged();
        }
    }

    @Override
    public void onDestroy() {
        CoreLogs.d(tag, "onLogout");
        if (PassportService.get() != null && PassportService.get().getPassportCallback()!=null) {
            PassportService.get().getPassportCallback().onLogout();
        }
    }
}

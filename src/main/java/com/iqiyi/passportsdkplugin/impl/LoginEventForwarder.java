package com.iqiyi.passportsdkplugin.impl;

import com.iqiyi.passportsdk.client.Lifecycle;
import com.iqiyi.passportsdkplugin.bridge.PassportService;

import log.Log;

/**
 * Maps SDK lifecycle calls to the passport callback: onStart to onLogin, onStop to
 * onLoginUserInfoChanged, onDestroy to onLogout. Each call is dropped when the service or its
 * callback is null, and only onStart logs that case.
 */
public class LoginEventForwarder implements Lifecycle {
    final String tag = LoginEventForwarder.class.getSimpleName();

    @Override
    public void onStart() {
        Log.d(tag, "onLogin");
        if (PassportService.get() != null && PassportService.get().getPassportCallback()!=null) {
            PassportService.get().getPassportCallback().onLogin();
        }else{
            Log.d(tag, "some is null"+PassportService.get()+"    "
                    +(PassportService.get() == null ? null : PassportService.get().getPassportCallback()));
        }

    }

    @Override
    public void onStop() {
        Log.d(tag, " onLoginUserInfoChanged");
        if (PassportService.get() != null && PassportService.get().getPassportCallback()!=null) {
            PassportService.get().getPassportCallback().onLoginUserInfoChanged();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onLogout");
        if (PassportService.get() != null && PassportService.get().getPassportCallback()!=null) {
            PassportService.get().getPassportCallback().onLogout();
        }
    }
}

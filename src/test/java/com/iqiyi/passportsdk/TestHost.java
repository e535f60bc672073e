package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdkagent.Standins;
import com.iqiyi.passportsdkplugin.PassportPlugin;

import java.util.ArrayList;
import java.util.List;

import standin.PassportStandin;

/**
 * Starts the program in tests as PassportService.onCreate does (PassportPlugin.init with the application), with the
 * loopback stand-ins routed, and records the SDK's login events through a LoginListener.
 */
public class TestHost {

    public static final PassportStandin STANDIN = Standins.PASSPORT;
    public static final List<String> events = new ArrayList<>();

    public static void init(Context context) {
        Standins.start();
        events.clear();
        PassportPlugin.init(context.getApplicationContext());
        PassportSdk.registerListener(new LoginListener() {
            @Override
            public void onLogin() {
                // A login notice left over from an earlier test (one login can sync the H5 cookie twice) may come
                // while nobody is logged in; only a notice that finds the user logged in counts.
                if (PassportSdk.isLoggedIn()) {
                    events.add("login");
                }
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }

            @Override
            public void onLoginUserInfoChanged() {
                events.add("changed");
            }
        });
    }
}

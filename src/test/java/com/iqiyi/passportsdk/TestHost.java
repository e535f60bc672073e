package com.iqiyi.passportsdk;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdkagent.Standins;
import com.iqiyi.passportsdkplugin.PassportPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import org.velreren.android.video.ui.account.R;

import standin.PassportStandin;

import static org.robolectric.Shadows.shadowOf;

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

    /** Types a six-digit code into the code page's six boxes, one digit a box as a person does; find looks up a box. */
    public static void typeCode(IntFunction<View> find, String code) {
        int[] boxes = {R.id.enter_pwd_block1, R.id.enter_pwd_block2, R.id.enter_pwd_block3,
                R.id.enter_pwd_block4, R.id.enter_pwd_block5, R.id.enter_pwd_block6};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) find.apply(boxes[i])).setText(code.substring(i, i + 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package org.velreren.android.video.ui.account.login.helper;

import com.iqiyi.passportsdk.login.LoginState;

/**
 * Login flow set-up done when the account screen opens.
 */
public class LoginHelper {

    /**
     * A new login flow starts without the per-attempt state of an earlier one.
     */
    public static void init() {
        LoginState.getInstance().reset();
    }
}

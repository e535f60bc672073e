package org.velreren.android.video.ui.account.login;

import android.app.Activity;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.util.AccountActions;

/**
 * Sends the user on to the login or the register page.
 */
public class LoginRegisterNavigator {

    private static final LoginRegisterNavigator INSTANCE = new LoginRegisterNavigator();

    public static LoginRegisterNavigator getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the login page (actionid 1 picks it by the last login way).
     */
    public void navigate(Activity activity) {
        AccountActions.startPhoneAccount(activity, 1, false, -1);
    }

    public void navigateTo(Activity activity) {
        navigate(activity);
    }

    /**
     * Opens the register page, in place when the account screen is already showing.
     */
    public void navigateToRegister(Activity activity) {
        if (activity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) activity).switchToPage(PhoneAccountActivity.PageId.REGISTER.ordinal());
        } else {
            AccountActions.startPhoneAccount(activity, 4, false, -1);
        }
    }
}

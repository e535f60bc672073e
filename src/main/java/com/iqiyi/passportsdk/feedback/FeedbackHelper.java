package com.iqiyi.passportsdk.feedback;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;

/**
 * Passes a login problem reported in the account screens on to the host's feedback channel.
 */
public class FeedbackHelper {

    private static final FeedbackHelper INSTANCE = new FeedbackHelper();

    public static FeedbackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The phone number the user typed identifies the account that cannot log in.
     */
    public void submitFeedback(Context context, String phoneNumber) {
        PassportSdk.getAccountManager().sendFeedback(context, "login_problem", phoneNumber);
    }
}

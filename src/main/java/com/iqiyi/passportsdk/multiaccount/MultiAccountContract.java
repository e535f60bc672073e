package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.account.ResultCallback2;

/**
 * After a login the server may find more accounts of the same user: the view shows them, the
 * presenter asks the server and switches the login to the chosen account.
 */
public interface MultiAccountContract {

    interface AccountCheckView {
        /** Answer of the check started by {@link AccountCheckPresenter#start()}; null on failure. */
        void handleAccountCheck(MultiAccountResult result);

        /**
         * Answer of {@link AccountCheckPresenter#switchAccount}: the authcookie of the other account
         * (token) when switched, else the server's code and message (both null on a network error).
         */
        void handleLoginResult(String code, String msg, String token);
    }

    interface AccountCheckPresenter {
        void start();

        /** Logs in with the authcookie of the other account. */
        void checkAccount(String token, ResultCallback2 callback);

        void switchAccount(MultiAccountResult result);
    }
}

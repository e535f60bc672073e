/*
 * Stand-in for the Baidu account SDK (com.baidu.sapi2, not on Maven Central).
 * Holds the session that the login page set up, and the account service that turns it into an
 * OAuth token.
 */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }

    public AccountService getAccountService() {
        return new AccountService();
    }

    public class AccountService {
        /** Grants an OAuth token for the session whose bduss is given. */
        public void oauth(SapiCallback callback, String bduss) {
            callback.onStart();
            OAuthResult result = new OAuthResult();
            if (session != null && bduss != null && bduss.equals(session.bduss)) {
                result.resultCode = 0;
                result.accessToken = Integer.toHexString(bduss.hashCode()) + "." + session.uid;
                result.expiresIn = 2592000;
                callback.onSuccess(result);
            } else {
                result.resultCode = -1;
                result.resultMsg = "no session";
                callback.onFailure(result);
            }
            callback.onFinish();
        }
    }
}

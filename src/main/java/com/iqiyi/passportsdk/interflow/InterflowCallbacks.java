package com.iqiyi.passportsdk.interflow;

import android.os.Bundle;

/**
 * Answers of the installed main app to a cross-app login: its login state, or a token for it.
 */
public class InterflowCallbacks {

    public interface InterflowInfoCallback {
        /** KEY_INFO_ISLOGIN, KEY_INFO_UNAME (and KEY_INFO_UICON from newer services). */
        void onGetInfo(Bundle bundle);

        void onFail();
    }

    public interface InterflowTokenCallback {
        void onGetToken(String token);

        void onFail();
    }
}

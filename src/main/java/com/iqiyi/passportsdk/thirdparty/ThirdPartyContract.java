package com.iqiyi.passportsdk.thirdparty;

import android.app.Activity;
import android.content.Context;

/**
 * The two sides of a third-party login started from a screen: the presenter (Callback) that starts
 * each way and hears the host SDK's answer, and the screen (LoginListener) it reports to.
 */
public interface ThirdPartyContract {

    interface Callback extends ThirdPartyLogin.Listener {
        void loginWithWeixin(Activity activity);

        void loginWithQQ(Context context);

        void loginWithMobile(Context context);
    }

    interface LoginListener extends ThirdPartyLogin.Info {
        /**
         * The screen shows its loading state while the SDK login runs.
         */
        void showLoading();
    }
}

/*
 * Bridges third-party and mobile sign-in buttons to the passport SDK's login object. Each method
 * forwards to PassportSdk.getAccountManager().sdkLogin(), passing the stored LoginListener for
 * progress and results. This instance passes itself as the ThirdPartyContract.Callback, so the SDK
 * can call back into these same login methods.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyContract;

import org.velreren.android.video.ui.account.util.AccountActions;

public class ThirdPartyLogin implements ThirdPartyContract.Callback {
    private ThirdPartyContract.LoginListener listener;

    /**
     * The listener is kept for the life of this object and handed to each SDK login call that
     * takes one.
     */
    public ThirdPartyLogin(ThirdPartyContract.LoginListener listener) {
        this.listener = listener;
    }

    public void initFacebook() {
        PassportSdk.getAccountManager().sdkLogin().facebook_init(listener, this);
    }

    /**
     * Forwards the host's activity result so the SDK can finish a sign-in that ran in another
     * activity.
     */
    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
        PassportSdk.getAccountManager().sdkLogin().onFacebookLoginResult(requestCode, resultCode, data);
    }

    public void clear() {
    }

    @Override
    public void loginWithWeixin(Activity activity) {
        AccountActions.loginWithWeixin(activity);
    }

    @Override
    public void loginWithQQ(Context activity) {
        PassportSdk.getAccountManager().sdkLogin().doQQSDKLogin(activity, listener, this);
    }

    public void loginWithFacebook(Fragment fragment) {
        PassportSdk.getAccountManager().sdkLogin().doFacebookLogin(fragment);
    }

    public void handleActivity(Activity activity) {

    }

    @Override
    public void loginWithMobile(Context activity) {
        // Loading is shown before the call because the authorization runs asynchronously and
        // reports back through this callback.
        listener.showLoading();
        PassportSdk.getAccountManager().sdkLogin().mobileAuthorize(activity, this);
    }

    public void loginWithWeibo(Context activity) {
        PassportSdk.getAccountManager().sdkLogin().doWeiboSDKLogin(activity, listener, this);
    }
}

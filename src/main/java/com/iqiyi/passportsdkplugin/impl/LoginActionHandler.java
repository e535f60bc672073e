/*
 * Implements ThirdPartyLogin almost entirely with fixed answers and empty bodies; only the two
 * authorize methods act, and both hand login to the PassportService agent. Every status query
 * returns true except isAppInstalled, which returns false. getPlatform reports the WeChat app id
 * from ShareConfig. Lifecycle, token, fragment and activity-result hooks do nothing, so callers
 * get no callbacks from them.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.qq.QqLogin;
import com.iqiyi.news.sharelib.weibo.WeiboAuth;
import com.iqiyi.passportsdk.client.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyAuth;
import com.iqiyi.passportsdk.thirdparty.login.LoginCallback;
import com.iqiyi.passportsdkplugin.bridge.PassportService;

import java.lang.ref.WeakReference;

public class LoginActionHandler implements ThirdPartyLogin {
    @Override
    public boolean isEnabled() {
        // Returns true regardless of any login state.
        return true;
    }

    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public boolean hasToken() {
        return true;
    }

    @Override
    public boolean isLoggingIn() {
        return true;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean isPlatformEnabled(Context context) {
        return true;
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public String getPlatform() {
        // The value comes from ShareConfig's WeChat app id.
        return ShareConfig.getInstance().getWechatAppId();
    }

    @Override
    public void loginOnPlatform(long delay, String token, Activity activity, Handler handler) {

    }

    @Override
    public void attachFragment(Fragment fragment) {

    }

    @Override
    public void authorize(Context context, ThirdPartyAuth.PluginMarker pluginMarker, ThirdPartyAuth.PluginLifecycleListener pluginLifecycleListener) {
        // An Activity context with Weibo installed is finished before login; any other context is
        // left open.
        if (context instanceof Activity && WeiboAuth.isWeiboInstalled(context)) {
            ((Activity) context).finish();
        }
        // When PassportService.get() returns null, no login starts and only the finish above may
        // take effect.
        if(PassportService.get()!=null) {
            PassportService.get().getAgent().login(12);
        }
    }

    @Override
    public void cancelLogin() {

    }

    @Override
    public void setListeners(ThirdPartyAuth.PluginMarker pluginMarker, ThirdPartyAuth.PluginLifecycleListener pluginLifecycleListener) {

    }

    @Override
    public void authorizeWithWeb(Context context, ThirdPartyAuth.PluginMarker pluginMarker, ThirdPartyAuth.PluginLifecycleListener pluginLifecycleListener) {
        // The Activity cast for QqLogin runs only after the instanceof check passes, because &&
        // short-circuits.
        if (context instanceof Activity && QqLogin.getInstance((Activity)context).isSupportSsoLogin()) {
            ((Activity) context).finish();
        }
        if (PassportService.get() != null) {
            // Same flow as authorize, with a different login code and a QQ SSO check instead of
            // the Weibo check.
            PassportService.get().getAgent().login(11);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int requestOption, Intent data) {

    }

    @Override
    public void requestToken(String appId, String appSecret, String token, Bundle bundle, WeakReference<Context> reference, LoginCallback loginCallback) {

    }

    @Override
    public void clearToken() {

    }

    @Override
    public boolean isAppInstalled(Context context) {
        // Returns false even though isSupported and isPlatformEnabled return true.
        return false;
    }
}

/*
 * Supplies the passport SDK's login actions: fixed switches for which login ways appear, plus
 * hooks that carry out QQ, Weibo and carrier one-tap login. QQ and Weibo both may close the
 * calling Activity, then ask the PassportService agent to log in with the matching type. One-tap
 * login runs in two steps. prefetchMobilePhone fetches the masked number and marks the prefetch in
 * LoginState. On a tap, mobileAuthorize gets a token from OneTapAuth and exchanges it through
 * PassportManager.requestUserInfo. Any failure along that path clears the loading bar and shows a
 * toast.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.qq.QqShare;
import com.iqiyi.news.sharelib.weibo.WeiboShare;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.iface.AccountManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.thirdparty.callback.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdkagent.plugin.IPassportPlugin;
import com.iqiyi.passportsdkplugin.R;
import com.iqiyi.passportsdkplugin.bridge.PassportService;

import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.video.module.icommunication.ModuleCallback;

import java.lang.ref.WeakReference;

import carrier.OneTapAuth;

/**
 * Fixed switches: WeChat, QQ, Weibo, mail and the isIqiyiLoginEnable path return true. The rest
 * return false, and their hooks are empty, except the carrier one-tap hooks (prefetchMobilePhone,
 * mobileAuthorize) that the one-tap pages call.
 */
public class PassportSdkLogin implements AccountManager.LoginActions {
    @Override
    public void initBaiduSapi() {

    }

    @Override
    public void sendBaiduAtoken() {

    }

    @Override
    public boolean isQrLoginEnable() {
        return false;
    }

    public boolean isMailLoginEnable() {
        return true;
    }

    @Override
    public boolean isFingerLoginEnable() {
        return false;
    }

    @Override
    public boolean isWxLoginEnable() {
        return true;
    }

    @Override
    public boolean isIqiyiLoginEnable() {
        return true;
    }

    @Override
    public boolean isMobileLoginEnable() {
        return false;
    }

    @Override
    public boolean isQQLoginEnable() {
        return true;
    }

    @Override
    public boolean isWeiboLoginEnable() {
        return true;
    }

    @Override
    public boolean isBaiduSdkLoginEnable() {
        return false;
    }

    @Override
    public boolean isShareLoginPluginInstalled(Context context) {
        // Reports the share-login plugin as installed for any context passed in.
        return true;
    }

    @Override
    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getWeixinAppid() {
        // Reads the WeChat app id from the ShareConfig singleton on every call; nothing is cached
        // here.
        return ShareConfig.getInstance().getWechatAppId();
    }

    @Override
    public void prefetchMobilePhone(Context context, final ModuleCallback moduleCallback) {
        // The carrier's masked number of this SIM; it keeps the one-tap page open for five minutes.
        OneTapAuth.prefetch(context, new OneTapAuth.Callback() {
            @Override
            public void onSuccess(String maskedNumber, String token) {
                // The flag is set before the callback runs, so code reacting to onSuccess already
                // sees it in LoginState.
                LoginState.getInstance().setPrefetchMobile(true);
                // Only the masked number is passed on. The prefetch token is not kept;
                // mobileAuthorize later takes the token from its own authorize callback.
                moduleCallback.onSuccess(maskedNumber);
            }

            @Override
            public void onFailure(String msg) {
                moduleCallback.onFailure(msg);
            }
        });
    }

    @Override
    public void xiaomiSSO(long appId, String appKey, Activity activity, Handler loginHandler) {

    }

    public void onBaiduSSOSuccess(ThirdPartyCallback callback) {

    }

    @Override
    public void doWeiboSDKLogin(Context context, ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener) {
        // The Activity is finished only when the Weibo app is installed; otherwise it stays open
        // while the agent logs in.
        if (context instanceof Activity && WeiboShare.isWeiboInstalled(context)) {
            ((Activity) context).finish();
        }
        // With no PassportService, this call does nothing and the listener is not called.
        if (PassportService.get() != null) {
            PassportService.get().getAgent().login(IPassportPlugin.LoginType.WEIBO);
        }
    }

    @Override
    public void doQQSDKLogin(Context context, ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener) {
        // The Activity is finished only when QQ supports SSO login. Login is then handed to the
        // PassportService agent, the same way as for Weibo.
        if (context instanceof Activity && QqShare.getInstance((Activity) context).isSupportSsoLogin()) {
            ((Activity) context).finish();
        }
        if (PassportService.get() != null) {
            PassportService.get().getAgent().login(IPassportPlugin.LoginType.QQ);
        }
    }

    @Override
    public void getQQUserInfo(ApiCallback<Bundle> callback) {

    }

    @Override
    public boolean isQQSdkEnable(Context context) {
        // Both SDK switches return true for any context, matching the QQ and Weibo login switches
        // above.
        return true;
    }

    @Override
    public boolean isWeiboSdkEnable(Context context) {
        return true;
    }

    @Override
    public void doFacebookLogin(Fragment self) {

    }

    @Override
    public boolean isFacebookSdkLoginEnable(Context context) {
        return false;
    }

    @Override
    public void facebook_init(ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener) {

    }

    @Override
    public void baiduCustomLogin(String authCode, String sourceForLogin, Bundle info, ThirdPartyCallback callback) {

    }

    @Override
    public void baiduSSO(String appId, String from, String pageType, Bundle ext, WeakReference<Context> contextRef, ThirdPartyCallback callback) {

    }

    @Override
    public void mobileAuthorize(final Context context, ThirdPartyLogin.Listener listener) {
        // The one-tap pages also call this as they open, without a listener; only a tap logs in.
        if (listener == null) {
            return;
        }
        // The carrier's token for this SIM's number logs in at the passport server; like the QQ
        // and Weibo ways, a login finishes the calling Activity.
        OneTapAuth.authorize(context, new OneTapAuth.Callback() {
            @Override
            public void onSuccess(String maskedNumber, String token) {
                // The masked number and token go to requestUserInfo with the fixed string "86" as
                // the first argument. Success finishes the calling context only when it is an
                // Activity.
                PassportManager.getInstance().requestUserInfo("86", maskedNumber, token, new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Server failures pass their message through. onError passes null, so
                        // onMobileLoginFailed falls back to the psdk_login_failure string.
                        onMobileLoginFailed(context, msg);
                    }

                    @Override
                    public void onError() {
                        onMobileLoginFailed(context, null);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // Authorization failures from OneTapAuth show their own message, or the fallback
                // string when it is null.
                onMobileLoginFailed(context, msg);
            }
        });
    }

    /**
     * Clears the loading bar the one-tap page showed and tells the user why the login failed.
     */
    private void onMobileLoginFailed(Context context, String msg) {
        // Only an AccountBaseActivity has a loading bar to dismiss; other contexts just get the
        // toast.
        if (context instanceof AccountBaseActivity) {
            ((AccountBaseActivity) context).dismissLoadingBar();
        }
        // Only a null msg is replaced by the resource string; an empty msg is passed to the toast
        // unchanged.
        PassportSdk.getLocalStore().toast(context, msg != null ? msg : context.getString(R.string.psdk_login_failure));
    }

    @Override
    public boolean isMobileSdkEnable(Context context) {
        return false;
    }

    public boolean isHuaweiSdkLoginEnable(Context context) {
        return false;
    }

    @Override
    public boolean isXiaomiSdkLoginEnable() {
        return false;
    }

    @Override
    public boolean isBaiduSdkLogin() {
        return false;
    }

    @Override
    public void logout_xiaomi() {
    }

    @Override
    public void logout_baidu() {
    }

    @Override
    public void logout_facebook() {
    }

    @Override
    public void logout_huawei() {
    }

    @Override
    public void startPassportPluginActivity(String name, boolean isStartForResult, int requestCode, ModuleCallback<String> callback) {
    }

    @Override
    public void sendDataToFido(String key, boolean isRequestData, int fidoOperationType, ModuleCallback<String> fidoLoginModuleCallback) {
    }

    @Override
    public boolean isPassportPluginEnable() {
        return false;
    }
}

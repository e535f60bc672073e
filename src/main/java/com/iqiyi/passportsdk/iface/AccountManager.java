package com.iqiyi.passportsdk.iface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdk.thirdparty.callback.ThirdPartyCallback;

import java.lang.ref.WeakReference;

import org.velreren.video.module.icommunication.ModuleCallback;

/**
 * The host's side of the account screens: pages it opens, pingbacks, region checks, its
 * listener of screen events and its third-party login SDKs.
 */
public interface AccountManager {
    void clientAction(Bundle bundle);

    void getFingerPrint();

    void getSNSBindList(Context snsBindingActivity, Handler handler);

    void handleWeixinShareReq(String messageExt);

    void handleWeixinShareResp(int errcode);

    void initPassport();

    boolean isMainlandIP();

    boolean isTaiwanMode();

    LoginEventListener listener();

    void pingback(String url);

    LoginActions sdkLogin();

    void sendFeedback(Context context, String feedbackId, String sourceInfo);

    void showBillboard(Activity context);

    void startOnlineServiceActivity(Activity activity);

    /**
     * Told when a new account finished its registration (the password page after a register);
     * hosts that do not care ignore it.
     */
    default void onRegisterSuccess(Activity activity) {
    }

    /**
     * Screen events of the account pages the host wants to hear about.
     */
    interface LoginEventListener {
        void onPwdLoginSuccess();

        void onNeverAskAgainChecked_storage(Context context, boolean requestFlag, boolean nextFlag);

        void onNeverAskAgainChecked_camera(Context context, boolean requestFlag, boolean nextFlag);

        void onRequestPermissionsResult_camera(Context context, boolean allow, boolean next);

        void onRequestPermissionsResult_storage(Context context, boolean allow, boolean next);

        void onAccountActvityCreate(Activity context);

        void onLoginUiCreated(Intent loginActivity, String from);

        void onActivityResume(Context context);

        void onActivityPause(Context context);
    }

    /**
     * The login ways the host offers and its third-party login SDKs.
     */
    interface LoginActions {
        void initBaiduSapi();

        void sendBaiduAtoken();

        boolean isQrLoginEnable();

        boolean isFingerLoginEnable();

        boolean isWxLoginEnable();

        boolean isIqiyiLoginEnable();

        boolean isMobileLoginEnable();

        boolean isQQLoginEnable();

        boolean isWeiboLoginEnable();

        boolean isBaiduSdkLoginEnable();

        boolean isShareLoginPluginInstalled(Context context);

        void onFacebookLoginResult(int requestCode, int resultCode, Intent data);

        String getWeixinAppid();

        void prefetchMobilePhone(Context context, ModuleCallback moduleCallback);

        void xiaomiSSO(long appId, String appKey, Activity activity, Handler loginHandler);

        void doWeiboSDKLogin(Context context, ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener);

        void doQQSDKLogin(Context context, ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener);

        void getQQUserInfo(ApiCallback<Bundle> callback);

        boolean isQQSdkEnable(Context context);

        boolean isWeiboSdkEnable(Context context);

        void doFacebookLogin(Fragment self);

        boolean isFacebookSdkLoginEnable(Context context);

        void facebook_init(ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener);

        void baiduCustomLogin(String authCode, String sourceForLogin, Bundle info, ThirdPartyCallback callback);

        void baiduSSO(String appId, String from, String pageType, Bundle ext, WeakReference<Context> contextRef, ThirdPartyCallback callback);

        void mobileAuthorize(Context context, ThirdPartyLogin.Listener listener);

        boolean isMobileSdkEnable(Context context);

        boolean isXiaomiSdkLoginEnable();

        boolean isBaiduSdkLogin();

        void logout_xiaomi();

        void logout_baidu();

        void logout_facebook();

        void logout_huawei();

        void startPassportPluginActivity(String name, boolean isStartForResult, int requestCode, ModuleCallback<String> callback);

        void sendDataToFido(String key, boolean isRequestData, int fidoOperationType, ModuleCallback<String> fidoLoginModuleCallback);

        boolean isPassportPluginEnable();
    }
}

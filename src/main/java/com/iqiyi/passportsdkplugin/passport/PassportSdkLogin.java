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
import com.iqiyi.passportsdk.iface.AccountManager;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.thirdparty.callback.ThirdPartyCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin;
import com.iqiyi.passportsdkplugin.bridge.PassportService;

import org.velreren.video.module.icommunication.ModuleCallback;

import java.lang.ref.WeakReference;

/**
 * Fixed switches: WeChat, QQ, Weibo, mail and the isIqiyiLoginEnable path return true. The rest
 * return false, and their hooks are empty.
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

    /**
     * Always true, so no install check happens here.
     */
    @Override
    public boolean isShareLoginPluginInstalled(Context context) {
        return true;
    }

    @Override
    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getWeixinAppid() {
        // The WeChat app id comes from ShareConfig, so both must stay in sync.
        return ShareConfig.getInstance().getWechatAppId();
    }

    @Override
    public void prefetchMobilePhone(Context context, ModuleCallback moduleCallback) {

    }

    @Override
    public void xiaomiSSO(long appId, String appKey, Activity activity, Handler loginHandler) {

    }

    public void onBaiduSSOSuccess(ThirdPartyCallback callback) {

    }

    @Override
    public void doWeiboSDKLogin(Context context, ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener) {
        // The calling Activity is finished only when it is an Activity and Weibo is installed.
        // info and listener are never used. If PassportService.get() is null, no login starts and
        // nothing is reported back.
        if (context instanceof Activity && WeiboShare.isWeiboInstalled(context)) {
            ((Activity) context).finish();
        }
        if (PassportService.get() != null) {
            PassportService.get().getAgent().login(12);
        }
    }

    @Override
    public void doQQSDKLogin(Context context, ThirdPartyLogin.Info info, ThirdPartyLogin.Listener listener) {
        // The Activity is finished only when the QQ session is valid. Login is then handed to the
        // PassportService agent, the same way as for Weibo.
        if (context instanceof Activity && QqShare.getInstance((Activity) context).isSessionValid()) {
            ((Activity) context).finish();
        }
        if (PassportService.get() != null) {
            PassportService.get().getAgent().login(11);
        }
    }

    @Override
    public void getQQUserInfo(ApiCallback<Bundle> callback) {

    }

    @Override
    public boolean isQQSdkEnable(Context context) {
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
    public void mobileAuthorize(Context context, ThirdPartyLogin.Listener listener) {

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

    /**
     * false here.
     */
    @Override
    public boolean isPassportPluginEnable() {
        return false;
    }
}

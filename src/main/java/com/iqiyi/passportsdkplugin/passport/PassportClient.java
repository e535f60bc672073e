/*
 * Connects the passport SDK to this app's screens and modules. The static initPassport builds an
 * SdkConfig from this package's helper classes, with a new PassportClient as the client, and
 * initializes the SDK. The SDK then calls back into instance methods here, such as clientAction,
 * the to... methods and the dialog methods. Most of them wrap a URL in a WebViewConfiguration and
 * start a web view activity, often from the static ContextHolder.context. So the no-argument
 * initPassport fills that field from the plugin context when it is null, before the setup runs.
 * Fingerprint, login-state and pingback requests go out through ModuleManager and PingbackFacade.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.news.sharelib.util.ShareProxyActivity;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.config.AccountManager;
import com.iqiyi.passportsdk.config.SdkConfig;
import com.iqiyi.passportsdk.interflow.InterflowTokens;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkplugin.PassportPlugin;
import com.iqiyi.passportsdkplugin.webview.CommonWebViewNewActivity;
import com.iqiyi.passportsdkplugin.webview.CommonWebViewUtils;
import com.iqiyi.passportsdkplugin.webview.OnLineServiceActivity;
import com.iqiyi.passportsdkplugin.webview.WebViewActivity4PassportLite;
import com.limpoxe.fairy.core.FairyGlobal;


import org.velreren.android.corejar.CoreLogs;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackFacade;
import org.velreren.android.video.ui.account.callback.Marker;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.LogoutDialogFragment;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.ContextHolder;
import org.velreren.context.deviceid.DeviceIdProvider;
import org.velreren.context.language.LanguageUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.fingerprint.exbean.FingerPrintListener;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Client side of the passport SDK. It answers the SDK's requests to open web pages, dialogs and
 * activities, and forwards fingerprint and pingback work to other modules. Most screens are
 * started from ContextHolder.context, so that field must be set before these methods run.
 */
public class PassportClient implements AccountManager {
    /**
     * Extra key that every web view launch in this class uses for its WebViewConfiguration.
     */
    public static final String CONFIGURATION = "CONFIGURATION";
    public static final String LOAD_URL = "url";
    /**
     * A single static instance: each initPassport call registers this same object with the SDK,
     * and getPassportCallback returns it.
     */
    private final static PassportCallbackImpl passportCallback = new PassportCallbackImpl();
    private static final String TAG = PassportClient.class.getSimpleName();

    /**
     * Returned by listener(); each client instance creates its own when it is constructed.
     */
    private final PassportListener gphoneListener = new PassportListener();

    /**
     * Returned by sdkLogin(); each client instance creates its own.
     */
    private final PassportSdkLogin gphoneSdkLogin = new PassportSdkLogin();

    public static PassportCallbackImpl getPassportCallback() {
        return passportCallback;
    }

    /**
     * Static setup. A null context logs an error and returns before anything is configured. Each
     * call creates a fresh PassportClient for the config and repeats all registrations.
     */
    public static void initPassport(final Context context) {
        if (CoreLogs.isDebug) {
            CoreLogs.d(TAG, "initPassport " + context);
        }
        if (context == null) {
            CoreLogs.e(TAG, "initPassport context is null ,error state");
            return;
        }
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .setContext(new PassportContext())
                .setHttpProxy(new PassportHttpProxy())
                .setUserCache(new NewsAppUserCache(context))
                .setClient(new PassportClient())
                .setBaseCore(new PassportBaseCore())
                .setUiConfig(new PassportUIConfig())
                .build();

        // The SDK gets its config first; the callback and the three classes are registered with it
        // afterwards.
        PassportSdk.initialize(context, sdkConfig);
        PassportSdk.registerListener(passportCallback);
        PassportSdk.registerClass(MdeviceApi.class);
        PassportSdk.registerClass(InterflowTokens.Provider.class);
        PassportSdk.registerClass(Marker.class);
    }


    /**
     * Private variant used only by clientAction. Unlike the public two-argument jump2Webview, it
     * also sets whether the page shows the more-operation view, and it adds flags rather than
     * replacing them. Android needs NEW_TASK to start an activity from a context that is not an
     * activity, which ContextHolder.context may be.
     */
    private void jump2Webview(String title, String uri, boolean haveMoreOperationView) {

        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setHaveMoreOperationView(haveMoreOperationView)
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setTitle(title)
                .setLoadUrl(uri)
                .build();
        Intent intent = new Intent(ContextHolder.context, CommonWebViewNewActivity.class);
        intent.putExtra(CONFIGURATION, conf);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.context.startActivity(intent);
    }

    @Override
    public void clientAction(Bundle bundle) {
        // A null bundle, a missing or empty action, and any action other than the two below are
        // all ignored.
        if (bundle != null) {
            String action = bundle.getString("action");
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    // "webview" takes its title and url from the bundle and shows the
                    // more-operation view.
                    case "webview":
                        jump2Webview(bundle.getString("title"), bundle.getString("url"), true);
                        break;
                    case "transition":
                        // "transition" opens a fixed page with no title and without the
                        // more-operation view.
                        String uri = "https://m.videosite.example/m5/security/transition.html?isHideNav=1&f=VERIFYID";
                        jump2Webview(null, uri, false);
                        break;
                }
            }
        }
    }

    /**
     * Sends request code 104 to the fingerprint module and only logs the outcome. The fingerprint
     * string is neither stored nor returned.
     */
    @Override
    public void getFingerPrint() {
        try {
            FingerPrintExBean exBean = new FingerPrintExBean(104);
            exBean.context = ContextHolder.context;
            exBean.listener = new FingerPrintListener() {
                @Override
                public void onSuccess(String fingerPrint) {
                    CoreLogs.Log2.d("GphoneClient", "[FingerPrint] getFingerPrint success!");
                }

                @Override
                public void onFailed(String errorInfo) {
                    CoreLogs.Log2.w("GphoneClient", "[FingerPrint] getFingerPrint failed!");
                }
            };
            ModuleManager.getInstance().getFingerprintModule().getDataFromModule(exBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the context and queries nothing; it answers at once with an empty message whose what
     * is -1.
     */
    @Override
    public void getSNSBindList(android.content.Context snsBindingActivity, Handler handler) {
        // The bind list is the user's bind map, kept by the bind and unbind answers: -1 refreshes it.
        handler.sendEmptyMessage(-1);
    }

    /**
     * The result comes back to the given activity under requestCode. The target activity is named
     * by a string inside the activity's own package.
     */
    public void gotoAuthorization(Activity activity, int displayPage, String requestType, int requestCode) {

        com.iqiyi.passportsdk.login.AuthorizationCall loginCall = new com.iqiyi.passportsdk.login.AuthorizationCall();
        loginCall.type = displayPage;
        loginCall.param = requestType;
        // The call is stored in the shared LoginState before the screen starts, and it is also
        // passed along as an intent extra.
        LoginState.getInstance().setAuthorizationCall(loginCall);

        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL", loginCall);
        activity.startActivityForResult(intent, requestCode);
    }

    public void guideReLogin(Context context, String title, String message) {
        GuideReLoginActivity.launch(context, title, message);
    }

    /**
     * query is a query string, appended unchanged to the route URI. Only the first "s2" pair
     * is copied into an extra: "s2=feed&x=1" gives the extra s2 = "feed". Later s2 pairs are
     * ignored.
     */
    @Override
    public void handleWeixinShareReq(String query) {
        // The query is appended unchanged to the route URI, and that URI's scheme picks the
        // handling activity for the implicit intent below.
        Uri uri = Uri.parse("newsapp://news.example/route?" + query);
        Intent intent = new Intent();
        String[] params = query.split("&");
        for (int i = 0; i < params.length; i++) {
            // split("=") cuts at every "=". So "s2=a=b" gives the extra "a", and a bare "s2" gives
            // a one-element array, which the length check turns into an empty extra.
            String[] kv = params[i].split("=");
            if (kv[0].equals("s2")) {
                intent.putExtra("s2", kv.length > 1 ? kv[1] : "");
                break;
            }
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Started from ContextHolder.context, so NEW_TASK was added above.
        ContextHolder.context.startActivity(intent);
    }

    @Override
    public void handleWeixinShareResp(int errcode) {
        // Hands the share result code straight to ShareProxyActivity to finish the pending share.
        ShareProxyActivity.finishShare(errcode);
    }

    @Override
    public void initPassport() {
        if (ContextHolder.context == null){
            ContextHolder.context = FairyGlobal.getPluginContext(PassportPlugin.getPluginPackageName());
        }
        initPassport(ContextHolder.context);
    }

    @Override
    public boolean isMainlandIP() {
        return true;
    }

    @Override
    public boolean isTaiwanMode() {
        return false;
    }

    /**
     * Public variant used by the toH5... methods. It makes no more-operation setting, and setFlags
     * replaces any flags instead of adding them. It always starts from ContextHolder.context,
     * whatever context the caller holds.
     */
    public void jump2Webview(String title, String loadurl) {
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setTitle(title)
                .setLoadUrl(loadurl)
                .build();

        Context context = ContextHolder.context;
        Intent intent = new Intent(context, CommonWebViewNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CONFIGURATION, conf);
        context.startActivity(intent);
    }

    @Override
    public AccountManager.LoginEventListener listener() {
        return gphoneListener;
    }

    @Override
    public void pingback(String url) {
        // The URL is sent through PingbackFacade as given.
        PingbackFacade.send(Pingback.ofUrl(url));
    }

    @Override
    public AccountManager.LoginActions sdkLogin() {
        return gphoneSdkLogin;
    }

    @Override
    public void sendFeedback(android.content.Context context, String feedbackId, String sourceInfo) {
    }

    @Override
    public void showBillboard(android.app.Activity context) {
    }

    /**
     * 弹出登出自定义对话框
     */
    public void showLogoutDialog(Context context, final ModuleCallback callback){
        // Only a FragmentActivity can host the DialogFragment. For any other context no dialog is
        // shown and the callback is never called.
        if( context instanceof FragmentActivity){
            FragmentActivity activity = (FragmentActivity) context;
            LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
            logoutDialogFragment.setConfirmListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Confirming reports success with a null result.
                    callback.onSuccess(null);
                }
            });
            // The tag names this fragment in the support FragmentManager.
            logoutDialogFragment.show(activity.getSupportFragmentManager(), "logoutdialogfragment");
        }
    }

    public void showTipsDialog(android.app.Activity context, String title, int titleColor) {
    }

    /**
     * show a dialog or toast to warn user when an operation requires verify phone ui;
     */
    public void showdialogOrToastWhenVerifyPhone(int which, String msg) {
        // The activity is named by a string within ContextHolder's package. "which" and "msg" are
        // passed through unchanged.
        Context context = ContextHolder.context;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");

        intent.putExtra("which", which);
        intent.putExtra("msg", msg);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startOnlineServiceActivity(Activity activity) {
        // Started from the given activity, so no NEW_TASK flag is needed.
        Intent intent = new Intent(activity,OnLineServiceActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts from the caller's context without NEW_TASK. Android expects an activity context in
     * that case.
     */
    public void toChangePhone(Context context) {

        // The change-phone URL goes through CommonWebViewUtils.getSecurityURL once before it is
        // loaded.
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setLoadUrl(CommonWebViewUtils.getSecurityURL("https://m.videosite.example/m5/security/verifyPhone.html?isHideNav=1&f=CHANGEPHONE"))
                .build();
        Intent intent = new Intent(context, CommonWebViewNewActivity.class);
        intent.putExtra(CONFIGURATION, conf);
        context.startActivity(intent);
    }

    /**
     * Opens the same page as clientAction's "transition" action, but through the public
     * jump2Webview, which makes no more-operation setting.
     */
    public void toH5AppealSys() {
        String uri = "https://m.videosite.example/m5/security/transition.html?isHideNav=1&f=VERIFYID";
        jump2Webview(null, uri);
    }

    /**
     * The bind-email and change-email pages differ only in the f value of the query.
     */
    public void toH5BindEmail(Context context) {
        String uri = "https://m.videosite.example/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL";
        jump2Webview(null, uri);
    }

    public void toH5ChangeEmail(Context context) {
        String uri = "https://m.videosite.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL";
        jump2Webview(null, uri);
    }

    @Deprecated
    public void toH5EditPwd(Context context, String authcookie) {
        // authcookie is appended as the last query value before the whole URL goes through
        // getSecurityURL.
        String uri = "https://m.videosite.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEPASSWORD" + "&authcookie=" + authcookie;
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setLoadUrl(CommonWebViewUtils.getSecurityURL(uri))
                .build();

        Intent intent = new Intent(context, CommonWebViewNewActivity.class);
        intent.putExtra(CONFIGURATION, conf);
        context.startActivity(intent);
    }

    public void toH5LoginHistory(Context context) {
        String uri = "https://m.videosite.example/m5/security/location.html?isHideNav=1";
        // Starts from ContextHolder.context through jump2Webview, not from the given context.
        jump2Webview(null, uri);
    }

    public void toH5Mdevice(Context context) {
        String uri = "https://www.videosite.example/kszt/mainDevice.html?isHideNav=1";
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setLoadUrl(CommonWebViewUtils.getSecurityURL(CommonWebViewUtils.getSecurityURL(uri)))
                .build();

        Intent intent = new Intent(context, CommonWebViewNewActivity.class);
        intent.putExtra(CONFIGURATION, conf);
        context.startActivity(intent);
    }

    public void toH5RegisterProtocol() {
        String uri = "http://www.videosite.example/common/loginProtocol.html?isHideNav=1";
        try {
            // ACTION_VIEW lets whatever app handles the URL open it, not the in-app web view. A
            // failure such as no matching activity is printed and swallowed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void toH5RetrievePassword(Context context) {

        String uri = "https://m.videosite.example/m5/security/verifyMode.html?isHideNav=1&f=FINDPASSWORD";
        uri = CommonWebViewUtils.getSecurityURL(uri);
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setLoadUrl(CommonWebViewUtils.getSecurityURL(uri))
                .build();

        Intent intent = new Intent(context, CommonWebViewNewActivity.class);
        intent.putExtra(CONFIGURATION, conf);
        context.startActivity(intent);
    }

    public void toHowAddTrustDevice() {
    }

    public void toSafeCenter(Context context) {
        // LanguageUtil.isTraditional() picks the regional security home page. The chosen URL
        // passes through getSecurityURL once.
        String uri = LanguageUtil.isTraditional() ? "https://m.tw.videosite.example/m5/security/home.html?isHideNav=1" : "https://m.videosite.example/m5/security/home.html?isHideNav=1";
        uri = CommonWebViewUtils.getSecurityURL(uri);
        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setLoadUrl(uri)
                .build();

        Intent intent = new Intent(context, CommonWebViewNewActivity.class);
        intent.putExtra(CONFIGURATION, conf);
        context.startActivity(intent);
    }

    /**
     * Collects login, passport-module, fingerprint and device values into a captcha page query. It
     * then starts one of two web view activities for a result on the given fragment.
     */
    public void toSlideVerification(Activity context, Fragment fragment, int requestCode) {
        Intent intent = null;
        String url = null;
        boolean shouldShowPageNew = false;
        // Each value starts empty, so a logged-out user sends "uid=" and "username=" with nothing
        // after them.
        String uid = "";
        String uname = "";
        String api = "";
        String fp = "";
        String deviceName = "";
        String qc5 = "";

        // request codes in this range use the new captcha page
        if (requestCode > 1500 && requestCode < 1900) {
            shouldShowPageNew = true;
        }

        UserInfo userInfo = PassportUtils.getUserInfo();
        UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();

        // The passport module is asked with code 100 and its reply is cast to Boolean. uid and
        // uname are read from the cached login response only when that reply is true.
        boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        if (isLogin) {
            uid = loginResponse.getUserId();
            uname = loginResponse.uname;
        }

        // Code 309 to the passport module supplies the api value, as a String.
        api = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(309));

        FingerPrintExBean fpGetFingerprint = new FingerPrintExBean(101);
        fpGetFingerprint.context = ContextHolder.context;
        // Fingerprint request 101, the same one PassportContext.getDfp makes.
        fp = (String) ModuleManager.getInstance().getFingerprintModule()
                .getDataFromModule(fpGetFingerprint);

        // device_id is the QyId v2 of the given activity.
        deviceName = DeviceIdProvider.getQyIdV2(context);

        // Code 308 to the passport module supplies the qc5 value.
        qc5 = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(308));

        // The query is assembled by concatenation, with the user name URL-encoded, in this order:
        // uid, username, api, dfp, device_id, qc5. The same query is used for both page variants.
        url = "?uid=" + uid + "&username=" + Uri.encode(uname) + "&api=" + api + "&dfp=" + fp + "&device_id=" + deviceName + "&qc5=" + qc5;
        if (shouldShowPageNew) {
            url = "https://security.videosite.example/static/captcha/page/android_page_new.html" + url;
        } else {
            url = "https://security.videosite.example/static/captcha/page/android_page.html" + url;
        }

        // The same flag chooses the activity. KEY_STYLE 1 is set only on the lite activity.
        if (shouldShowPageNew) {
            intent = new Intent(context, WebViewActivity4PassportLite.class);
            intent.putExtra("KEY_STYLE", 1);
        } else {
            intent = new Intent(context, CommonWebViewNewActivity.class);
        }

        WebViewConfiguration conf = new WebViewConfiguration.Builder()
                .setUseOldJavaScriptOrScheme(false)
                .setDisableAutoAddParams(true)
                .setTitle("拖动完成拼图")
                .setLoadUrl(url)
                .build();
        intent.putExtra(CONFIGURATION, conf);
        // Started through the fragment, so the result returns to the fragment's onActivityResult
        // with the same requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}

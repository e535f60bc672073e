/*
 * Wires the passport SDK into the app and implements its PassportClient hooks. initPassport builds
 * one PassportConfig from this package's providers, initialises the SDK once per process, then
 * registers the login listener and three modules. logout reuses initPassport. The other hooks map
 * SDK requests onto app screens and services: activities launched by class name, the fingerprint
 * module, a logout dialog, pingbacks and an external browser. Several hooks have empty bodies or
 * return constants.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.iqiyi.news.pingback.PingbackSenderService;
import com.iqiyi.news.sharelib.util.ShareProxyActivity;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.client.PassportClient;
import com.iqiyi.passportsdk.client.Navigator;
import com.iqiyi.passportsdk.client.ThirdPartyLogin;
import com.iqiyi.passportsdk.client.PassportConfig;
import com.iqiyi.passportsdk.interflow.request.OptLoginApi;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdkplugin.bridge.PassportService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.android.corejar.log.Logger;
import org.velreren.android.video.ui.account.callback.AccountCallback;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.LogoutDialogFragment;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.fingerprint.exbean.FingerPrintListener;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportUiHandler implements PassportClient {
    static final String TAG = PassportUiHandler.class.getSimpleName();
    /**
     * A single shared forwarder, registered as the SDK's login listener during initPassport.
     */
    static final LoginEventForwarder eventForwarder = new LoginEventForwarder();
    /**
     * A static guard shared by all instances; it makes initPassport a one-time step per process.
     */
    static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initPassport(Context context) {
        CoreLogs.d(TAG, "initPassport " + context);
        // A null context is logged and ignored without touching the flag, so a later call with a
        // real context can still initialise.
        if (context == null) {
            CoreLogs.e(TAG, "initPassport context is null ,error state");
            return;
        }
        // Nothing in this class clears the flag, so once it is set, every later call returns here,
        // including those made from logout.
        if (initialized.get()) {
            CoreLogs.d(TAG, "passport already has inited");
            return;
        }
        // The flag is set before PassportSdk.init, so if init throws, the flag stays true and
        // later calls do not retry.
        initialized.set(true);
        PassportSdk.init(context,
                new PassportConfig.Builder()
                        .withDeviceInfo(new DeviceInfoProvider())
                        .withSessionListener(new HttpRequestProxy())
                        .withUserProvider(new UserInfoStorage(context))
                        .withPassportClient(new PassportUiHandler())
                        .withPreferenceStore(new PlatformBridge())
                        .withClientConfig(new PassportUiConfig())
                        .build());
        // The listener and modules are added only after init, so they attach to the configured
        // SDK.
        PassportSdk.addLoginListener(eventForwarder);
        PassportSdk.registerModule(MdeviceApi.class);
        PassportSdk.registerModule(OptLoginApi.class);
        PassportSdk.registerModule(AccountCallback.class);
    }


    @Override
    public void logout() {
        // Without an app context, this falls back to PassportService's application context; with
        // neither, it does nothing. Because of the init guard, this has an effect only if the SDK
        // was not yet initialised.
        if (ContextHolder.appContext == null) {
            if (PassportService.get() != null) {
                PassportUiHandler.initPassport(PassportService.get().getApplicationContext());
                return;
            }
            return;
        }
        PassportUiHandler.initPassport(ContextHolder.appContext);
    }

    @Override
    public void startLogin(Activity activity) {
    }

    @Override
    public void showToast(int errCode) {
        // The error code is forwarded to the share result handler; no toast is shown here.
        ShareProxyActivity.tryHandleWechatShareResult(errCode);
    }

    @Override
    public void showToastWithText(int which,String msg) {
        // Reads the application context, so the context holder must be set before this hook runs.
        Context context = ContextHolder.appContext;
        Intent intent = new Intent();
        // The target activity is named by a string, so renaming that class surfaces only at
        // runtime as an activity-not-found failure. The extras are "which" and "msg".
        intent.setClassName(context.getPackageName(), "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");
        intent.putExtra("which",which);
        intent.putExtra("msg",msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果实在activity外启动Activity的话就要设置
        context.startActivity(intent);
    }

    @Override
    public void finishLogin(Activity activity) {
    }

    @Override
    public void showFragment(Activity activity, Fragment fragment, int code) {
    }

    @Override
    public void startPageForResult(Activity activity, int requestCode, String page, int resultCode) {
        // The call is stored in LoginSession and also sent in the intent. requestCode becomes
        // authorizationCall.action, while resultCode is the request code that onActivityResult will see.
        AuthorizationCall authorizationCall=new AuthorizationCall();
        authorizationCall.action=requestCode;
        authorizationCall.data=page;
        LoginSession.getInstance().setAuthorizationCall(authorizationCall);
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(),"org.velreren.android.video.ui.account.interflow.AuthorizationActivity");
        intent.putExtra("INTENT_LOGINCALL",authorizationCall);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public void clearSession(Context context) {

    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        // Constant answer regardless of session state.
        return true;
    }

    @Override
    public void refreshSession() {
        try {
            // Request 104 is sent with a listener, and its result arrives through the callbacks,
            // which only log. Any exception from send is swallowed.
            FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(104);
            fingerPrintExBean.context = ContextHolder.appContext;
            fingerPrintExBean.callback = new FingerPrintListener() {
                @Override
                public void onSuccess(String fingerPrint) {
                    Logger.d("GphoneClient", "[FingerPrint] getFingerPrint success!");
                }

                @Override
                public void onError(String errorInfo) {
                    Logger.i("GphoneClient", "[FingerPrint] getFingerPrint failed!");
                }
            };
            ModuleManager.getInstance().getFingerprintModule().send(fingerPrintExBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyForeground() {
        setConfig(null, "http://m.video.example/m5/security/transition.html?f=VERIFYID");
    }

    @Override
    public Navigator getNavigator() {
        // Instance fields are returned, so every call gives the same object.
        return loginCallbacks;
    }

    @Override
    public ThirdPartyLogin getThirdPartyLogin() {
        return userInfoCallbacks;
    }

    @Override
    public void init(Context context) {
        setConfig(null, "http://m.video.example/m5/security/location.html");
    }

    @Override
    public void initWithHandler(Context context, Handler onInitCompleteHandler) {

    }

    @Override
    public void setConfig(String key, String value) {
    }


    @Override
    public void registerCommunication(Context context, final ModuleCallback moduleCallback) {
        // Only a FragmentActivity context shows the dialog. For any other context, moduleCallback
        // is never invoked.
        if (context instanceof FragmentActivity){
            FragmentActivity activity = (FragmentActivity) context;
            LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
            logoutDialogFragment.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm click reports success, with a null payload. Dismissing the
                    // dialog another way gives no callback at all.
                    moduleCallback.onSuccess(null);
                }
            });
            logoutDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "logoutdialogfragment");
        }
    }

    @Override
    public void reportEvent(Context context, String event, String rpage) {
        GuideReLoginActivity.show(context,event,rpage);
    }

    @Override
    public void openUrl(String url) {
        try {
            // The url is sent as a pingback, not opened. Failures are swallowed.
            PingbackSenderService.startActionSendPingback(ContextHolder.appContext, url, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri
                    .parse("http://www.video.example/common/loginProtocol.html"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.appContext.startActivity(intent);
        } catch (Exception e) {//没有应用可以处理该Intent
            e.printStackTrace();
        }
    }

    /**
     * These are initialised during construction, before any method can run, so declaring them
     * after the methods is harmless.
     */
    final NoOpCallback loginCallbacks = new NoOpCallback();
    final LoginActionHandler userInfoCallbacks = new LoginActionHandler();
}

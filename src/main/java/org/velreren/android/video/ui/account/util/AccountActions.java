/*
 * Static helpers used by the account screens: they start the phone-account, verification and H5
 * web screens, send the WeChat login request, show or hide the keyboard, colour the protocol text,
 * and read login and feature switches. The class keeps no state of its own, and each call reads
 * current values from PassportSdk, LoginState, MdeviceState or the module manager as it runs. Web
 * flows go through JsSdkWebActivity, either for a result (captcha, security check) or with a title
 * (change phone, whose URL comes from buildUserH5Url). The feature checks stack: the protect,
 * phone and password switches all require isMasterDeviceOpen first, and the device-lock checks add
 * a device state on top.
 */
package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.LogoutDialogFragment;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.safetyinspection.JsSdkWebActivity;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleManager;

public class AccountActions {


    /**
     * Maps a platform type code to the title string for its login page. Codes not listed, for
     * example 0 or 3, fall back to the same Baidu title as 1, and 15 yields the one-tap login text
     * rather than a platform name.
     */
    public static int getSnsTitleResId(int platFormType) {
        return platFormType == 22 ? R.string.psdk_sns_title_huawei :
                (platFormType == 28 ? R.string.psdk_sns_title_facebook :
                        platFormType == 2 ? R.string.psdk_sns_title_weibo :
                                platFormType == 5 ? R.string.psdk_sns_title_zfb :
                                        platFormType == 4 ? R.string.psdk_sns_title_qq :
                                                platFormType == 30 ? R.string.psdk_sns_title_xiaomi :
                                                        platFormType == 1 ? R.string.psdk_sns_title_baidu :
                                                                platFormType == 32 ? R.string.psdk_sns_title_google :
                                                                        platFormType == 15 ? R.string.psdk_once_login :
                                                                                R.string.psdk_sns_title_baidu);
    }

	/**
	 * The target is named as a string in this app's package and started from the SDK context,
	 * which need not be an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to
	 * succeed.
	 */
	public static void startVerificationPhoneActivity(int which, String msg) {
		Context context = PassportSdk.getContext();
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");
		intent.putExtra("which", which);
		intent.putExtra("msg", msg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

    /**
     * Does nothing when there is no activity or no focused view, since the window token used to
     * close the keyboard is taken from the focused view.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Opens the slide captcha page in JsSdkWebActivity for a result; the reply arrives in
     * onActivityResult of the fragment if one is given, otherwise of the activity.
     */
    public static void startCaptchaVerify(Activity activity, Fragment fragment, int requestCode) {
        String uid, uname;
        // Both stay empty strings unless the module check below answers true, and the query then
        // carries "uid=&username=".
        uid = uname = "";
        UserInfo.LoginResponse loginResponse = PassportSdk.getUserInfo().getLoginResponse();
        // The Boolean answer of module request 100 decides whether the logged-in user's id and
        // name go into the URL.
        if ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100))) {
            uid = loginResponse.getUserId();
            uname = loginResponse.uname;
        }

        String api = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(309));
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = PassportSdk.getContext();
        String dfp = (String) ModuleManager.getInstance().getFingerprintModule().getDataFromModule(exBean);
        String qyid = PassportSdk.getPassportContext().getQyidv2();
        String qcv5 = (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(308));

        String url;
        int h5Type = 1;
        // Codes 1501 to 1899 (both bounds excluded) get the bar-less page and H5TYPE 2; 1500 or
        // 1900 take the other branch with H5TYPE 1.
        if (requestCode > 1500 && requestCode < 1900) {
            // The parameters start with "&" here because the base URL already holds "?nobar=1";
            // the other branch starts them with "?".
            String param = "&uid=" + uid + "&username=" + Uri.encode(uname) + "&api=" + api + "&dfp=" + dfp + "&device_id=" + qyid + "&qc5=" + qcv5;
            url = "https://www.video-portal.example/login/mobile/captcha?nobar=1" + param;
            h5Type = 2;
        } else {
            String param = "?uid=" + uid + "&username=" + Uri.encode(uname) + "&api=" + api + "&dfp=" + dfp + "&device_id=" + qyid + "&qc5=" + qcv5;
            url = "https://www.video-portal.example/login/mobile/captcha" + param;
            h5Type = 1;
        }
        Intent intent = new Intent(activity, JsSdkWebActivity.class);
        intent.putExtra("H5TYPE", h5Type);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", activity.getString(R.string.psdk_slide_to_verify));
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the security slide page with the given token. Calls from LiteAccountActivity get
     * H5TYPE 2 and nobar=1, all others H5TYPE 3 without it, and the request type travels as
     * inspect_request_type for the web activity to read.
     */
    public static void startSecurityDetect(Activity activity, Fragment fragment, int requestCode, String token, int requestType) {
        Intent intent = new Intent(activity, JsSdkWebActivity.class);
        if (activity instanceof LiteAccountActivity) {
            intent.putExtra("H5TYPE", 2);
            intent.putExtra("H5URL", "https://security.video-portal.example/static/verifycenter/page/native-slide.html?nobar=1&token=" + token);
        } else {
            intent.putExtra("H5TYPE", 3);
            intent.putExtra("H5URL", "https://security.video-portal.example/static/verifycenter/page/native-slide.html?token=" + token);
        }
        intent.putExtra("H5TITLE", activity.getString(R.string.psdk_slide_to_secure_detect));
        intent.putExtra("inspect_request_type", requestType);

        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns false for every context; the argument is not read.
     */
    public static boolean isSecurityCheckDisabled(Context context) {
        return false;
    }

    /**
     * Colours the default protocol text with the theme's primary text colour, or #0bbe06 when the
     * theme gives none; Color.parseColor throws IllegalArgumentException if a non-empty theme
     * value is not a colour it understands.
     */
    public static void setProtocolText(Activity activity, TextView tv) {
        String text = activity.getString(R.string.psdk_default_protocol);

        String themeColor = PassportSdk.getCallbackRegistry().getTextColorPrimary();
        int color = Color.parseColor(TextUtils.isEmpty(themeColor) ? "#0bbe06" : themeColor);
        ConfigProvider.setHtmlText(tv, text, color);
    }

    /**
     * Asks the account manager to run its "transition" client action; what that does is left to
     * the account manager.
     */
    public static void sendTransitionAction() {
        Bundle args = new Bundle();
        args.putString("action", "transition");
        PassportSdk.getAccountManager().clientAction(args);
    }

    /**
     * The verify-phone page is wrapped by buildUserH5Url so the user page can sign in with the
     * current cookie, or log out, before it redirects there.
     */
    public static void startChangePhoneH5(Context context) {
        String url = buildUserH5Url("http://m.video-portal.example/m5/security/verifyPhone.html?isHideNav=1&f=CHANGEPHONE");

        JsSdkWebActivity.startWithTitle(context, url, context.getString(R.string.psdk_modify_phone_num_title));
    }

	/**
	 * setFlags replaces any flags with NEW_TASK alone, so the screen can be started from a
	 * non-Activity context; bundle may be null, as the shorter overload passes.
	 */
	public static void startPhoneAccount(Context context, int action, Bundle bundle, boolean toastLoginFailed, int fromType) {
		Intent intent = new Intent();
		intent.setClass(context, PhoneAccountActivity.class);
        intent.putExtra("actionid", action);
        intent.putExtra("loginType", fromType);
        intent.putExtra("toastLoginFailed", toastLoginFailed);
        intent.putExtra("key_bundle", bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Ends a login the server refused with P00159: the account page opens on binding the phone
	 * again (action 3), and the caller closes its own screen.
	 */
	public static void startBindPhoneNumber(Activity activity) {
		// Passes no extra bundle, no login-failure toast and fromType -1; it only starts the
		// activity and leaves the caller's screen as it is.
		startPhoneAccount(activity, 3, false, -1);
	}

	public static void startPhoneAccount(Context context, int action, boolean toastLoginFailed, int fromType) {
		startPhoneAccount(context, action, null, toastLoginFailed, fromType);
	}

    /**
     * Shows the dialog only when the context is a FragmentActivity; for any other context nothing
     * is shown and callback is never called. On confirm the callback receives null.
     */
    public static void showLogoutDialog(Context context, final ModuleCallback callback) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            LogoutDialogFragment dialog = new LogoutDialogFragment();
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult(null);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "logoutdialogfragment");
        }
    }

    /**
     * Any exception from parsing or starting the view intent, such as when no app can handle it,
     * is logged and swallowed, so callers get no signal of failure.
     */
    public static void jumpToSystemWebview(String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportSdk.getContext().startActivity(intent);
        } catch (Exception e) {
            LogBuffer.logFormat("PassportHelper--> ", "jump2SysWebview:%s", e.getMessage());
        }
    }

    /**
     * Login error codes 7, 17 and 30 always count as not bound; otherwise bind_type "1" or "2"
     * counts as bound and anything else, null included, does not.
     */
    public static boolean isPhoneBound() {
        if (LoginState.getInstance().getLoginErrorCode() != 7
                && LoginState.getInstance().getLoginErrorCode() != 17
                && LoginState.getInstance().getLoginErrorCode() != 30) {
            String bindCode = PassportSdk.getUserInfo().getLoginResponse().bind_type;
            return "1".equals(bindCode) || "2".equals(bindCode);
        } else {
            return false;
        }
    }

    /**
     * Needs both a non-empty dfp in the passport context and the master-device switch from the
     * callback registry.
     */
    public static boolean isMasterDeviceOpen() {
        return !TextUtils.isEmpty(PassportSdk.getPassportContext().getDfp())
                && PassportSdk.getCallbackRegistry().isOpenMasterDevice();
    }

    /**
     * Focus is requested first so that, if the view can take it, this view is the current focus
     * when the keyboard is asked to show.
     */
    public static void showSoftInput(final View view, final Activity activity) {
        view.requestFocus();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    /**
     * Each missing package throws NameNotFoundException, which is logged. The result is true only
     * above API 14 (Ice Cream Sandwich) and when com.facebook.katana or com.facebook.wakizashi is
     * installed; on API 21 with only wakizashi present it returns true.
     */
    public static boolean isFacebookInstalled(Context context) {
        boolean foundFBKatana = false;
        boolean foundFBWakizashi = false;
        PackageManager mgr = context.getPackageManager();
        try {
            mgr.getPackageInfo("com.facebook.katana", 0);
            foundFBKatana = true;
        } catch (PackageManager.NameNotFoundException e) {
            LogBuffer.log("PassportHelper--> ", e.getMessage());
        }
        try {
            mgr.getPackageInfo("com.facebook.wakizashi", 0);
            foundFBWakizashi = true;
        } catch (PackageManager.NameNotFoundException e) {
            LogBuffer.log("PassportHelper--> ", e.getMessage());
        }
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH || (!foundFBKatana && !foundFBWakizashi)) ? false
                : true;
    }

    public static String buildUserH5Url(String redirectUrl) {
        StringBuilder sb = new StringBuilder("https://m.video-portal.example/user.html?from=videoapp");
        String cookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        if (!TextUtils.isEmpty(cookie)) {
            sb.append("&overwrite=1&authcookie=").append(URLEncoder.encode(cookie));
        } else {
            sb.append("&logout=1");
        }
        sb.append("&redirect_url=").append(URLEncoder.encode(redirectUrl));
        return sb.toString();
    }

    /**
     * Registers the app id with the WeChat SDK, then shows a toast instead of sending when WeChat
     * is missing or its supported API is below MIN_SDK_INT. The auth reply comes back through the
     * WeChat SDK callbacks, not from this method.
     */
    public static void loginWithWeixin(Activity activity) {
        String weixinAppid = PassportSdk.getAccountManager().sdkLogin().getWeixinAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAppid, true);
        api.registerApp(weixinAppid);
        if (!api.isWXAppInstalled()) {
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_weixin_dialog_msg_no_weixin_app);
        } else if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_weixin_dialog_msg_weixin_not_support);
        } else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state string is sent with the request and returned with the reply.
            req.state = "videoapp";
            api.sendReq(req);
        }
    }

    /**
     * A login retry count of exactly 2 picks the cucc protocol text; every other count, 0
     * included, uses the cmcc text. The colour is chosen as in setProtocolText.
     */
    public static void setCmccProtocolText(Activity activity, TextView tv) {
        int loginRetryCount = LoginState.getInstance().getLoginRetryCount();
        String text;
        if (loginRetryCount == 2) {
            text = activity.getString(R.string.psdk_default_protocol_witi_cucc);
        } else {
            text = activity.getString(R.string.psdk_default_protocol_witi_cmcc);
        }

        String themeColor = PassportSdk.getCallbackRegistry().getTextColorPrimary();
        int color = Color.parseColor(TextUtils.isEmpty(themeColor) ? "#0bbe06" : themeColor);
        ConfigProvider.setHtmlText(tv, text, color);
    }

    public static boolean isAccountProtectOpen() {
        return isMasterDeviceOpen() && PassportSdk.getCallbackRegistry().isOpenAccountProtect(); // 账号保护检测
    }

    public static boolean isEditPhoneOpen() {
        return isMasterDeviceOpen() && PassportSdk.getCallbackRegistry().isOpenEditPhone(); // 变更手机开关
    }

    public static boolean isEditPwdOpen() {
        return isMasterDeviceOpen() && PassportSdk.getCallbackRegistry().isOpenEditPwd(); // 变更密码开关
    }

    /**
     * The null check comes first so deviceState is read only when device info exists; the lock
     * counts as on when the password-edit switch is open and deviceState is 1.
     */
    public static boolean isDeviceLockOnPwd() {
        return MdeviceState.getInstance().getMdeviceInfo() != null &&
                isEditPwdOpen() &&
                MdeviceState.getInstance().getMdeviceInfo().deviceState == 1;
    }

    /**
     * Same as isDeviceLockOnPwd, but gated on the phone-edit switch instead of the password one.
     */
    public static boolean isDeviceLockOn() {
        return MdeviceState.getInstance().getMdeviceInfo() != null &&
                isEditPhoneOpen() &&
                MdeviceState.getInstance().getMdeviceInfo().deviceState == 1;
    }

    public static boolean isAppealSysOpen() {
        return PassportSdk.getCallbackRegistry().isOpenAppealSys(); //申诉系统是否开通
    }

    public static boolean isSmsLoginDefault() {
        return PassportSdk.getCallbackRegistry().isSmsLoginDefault(); //短信登录开关
    }

}

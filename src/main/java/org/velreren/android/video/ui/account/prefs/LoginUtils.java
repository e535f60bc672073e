/*
 * Static login helpers for the account screens. They map SNS login types to title strings and show
 * or hide the soft keyboard. They open the phone account screen and check whether Facebook is
 * installed. They also combine passport login state with callback-registry switches and
 * primary-device state into yes/no checks. The checks nest: each "WithX" variant is
 * isPhoneLoggedIn plus one switch, and the primary-device checks build on those variants.
 */
package org.velreren.android.video.ui.account.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.mdevice.MdeviceState;

import org.velreren.android.video.ui.account.R;

public class LoginUtils {
    /**
     * 根据不同登录方式显示不同的title
     */
    public static int getSnsTitleResId(int snsType) {
        // Codes with no branch fall through to the baidu title, so an unknown type and type 1 show
        // the same title.
        if (snsType == 22) {
            return R.string.psdk_sns_title_huawei;
        } else if (snsType == 28) {
            return R.string.psdk_sns_title_facebook;
        } else if (snsType == 2) {
            return R.string.psdk_sns_title_weibo;
        } else if (snsType == 5) {
            return R.string.psdk_sns_title_zfb;
        } else if (snsType == 4) {
            return R.string.psdk_sns_title_qq;
        } else if (snsType == 30) {
            return R.string.psdk_sns_title_xiaomi;
        } else if (snsType == 1) {
            return R.string.psdk_sns_title_baidu;
        } else if (snsType == 32) {
            return R.string.psdk_sns_title_google;
        }
        return R.string.psdk_sns_title_baidu;
    }

    /**
     * hide softinput
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Nothing happens without a focused view, because the window token is taken from the
        // current focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void startPhoneAccountActivity(Context context, int actionId) {
        Intent intent = new Intent();
        intent.setClass(context, org.velreren.android.video.ui.account.PhoneAccountActivity.class);
        // The receiving activity reads the action under the "actionid" extra key.
        intent.putExtra("actionid", actionId);
        context.startActivity(intent);
    }

    public static void showSoftKeyboard(View editText, Activity activity) {
        // Focus is requested first so that the current-focus check below can find this view. The
        // keyboard is shown for whatever view then holds focus; editText must be non-null.
        editText.requestFocus();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    /**
     * 根据登录返回的bind_type判断用户是否需要绑定手机号
     */
    public static boolean isBindAccount() {
        // Login types 7 and 17 never need binding. For the others, a bind_type of "1" or "2" from
        // the stored login response means the user must bind a phone number.
        if (LoginSession.getInstance().getLoginType() != 7 && LoginSession.getInstance().getLoginType() != 17) {
            String bind_type = PassportSdk.getUserInfo().getLoginResponse().bind_type;
            if (("1".equals(bind_type) || "2".equals(bind_type))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFacebookInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean fb = false;
        boolean fblite = false;
        try {
            // Each lookup throws NameNotFoundException when the package is absent, which leaves
            // its flag false; either package is enough.
            packageManager.getPackageInfo("com.facebook.katana", 0);
            fb = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            packageManager.getPackageInfo("com.facebook.wakizashi", 0);
            fblite = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // On API level 15 (ICE_CREAM_SANDWICH) or lower this returns false even when an app is
        // installed.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH || !(fb || fblite)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 手机号是否已登录
     */
    public static boolean isPhoneLoggedIn() {
        // Needs both a non-empty phone number and an active session. The variants below each
        // add one more switch on top.
        return !TextUtils.isEmpty(PassportUserHelper.getPhone())
                && PassportSdk.isLoggedIn();
    }

    /**
     * 是否行为保护
     */
    public static boolean isLoginProtectEnabled() {
        // Reads the account-protect switch alone, without the phone-login requirement that
        // isPhoneLoggedInWithAccountProtect adds.
        return PassportSdk.getCallbackRegistry().isOpenAccountProtect();
    }


    /**
     * True only for a phone login with account protect enabled.
     */
    public static boolean isPhoneLoggedInWithAccountProtect() {
        return  isPhoneLoggedIn() && PassportSdk.getCallbackRegistry().isOpenAccountProtect();
    }

    public static boolean isPhoneLoggedInWithEditPhone() {
        return  isPhoneLoggedIn() && PassportSdk.getCallbackRegistry().isOpenEditPhone();
    }

    public static boolean isPhoneLoggedInWithEditPwd() {
        return isPhoneLoggedIn() && PassportSdk.getCallbackRegistry().isOpenEditPwd();
    }

    /**
     * 是否设备行为保护
     */
    public static boolean isLoginGuardEnabled() {
        // Reads the master-device switch alone, with no login check.
        return PassportSdk.getCallbackRegistry().isOpenMasterDevice();
    }

    /**
     * 是否绑定常用设备
     */
    public static boolean isPrimaryDeviceBound() {
        // False when no device info is loaded. Otherwise it needs isPhoneLoggedInWithEditPhone and
        // status 1.
        return MdeviceState.getInstance().getMdeviceInfo() != null ?
                isPhoneLoggedInWithEditPhone() && MdeviceState.getInstance().getMdeviceInfo().deviceState == 1 :
                false;
    }

    /**
     * 是否已登录常用设备
     */
    public static boolean isPrimaryDeviceLoggedIn() {
        // Same as isPrimaryDeviceBound, but checks the edit-password switch instead of edit-phone.
        return MdeviceState.getInstance().getMdeviceInfo() != null ?
                isPhoneLoggedInWithEditPwd() && MdeviceState.getInstance().getMdeviceInfo().deviceState == 1 :
                false;
    }
}

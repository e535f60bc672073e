/*
 * Drives fingerprint login and fingerprint registration on top of the passport SDK, sharing state
 * such as the FIDO challenge and the kept UAF token through the PassportManager singleton. For
 * login, canFingerLogin gates tryFingerLogin; fingerLogin then checks the stored user,
 * startFingerAuth runs the authenticator, and sendFingerLogin sends its response. When the manager
 * asks for verification, an SMS check of type 33 comes before that last step. For registration,
 * guideFingerRegister opens FingerLoginActivity, and registerFinger runs the authenticator and
 * hands the response to enableFinger, or falls back to an SMS check of type 32 on one error code.
 * FingerSmsCallback opens the SMS page, and bindFinger or loginWithFinger resume the flow once the
 * code is verified.
 */
package org.velreren.android.video.ui.account.login.finger;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.account.SmsCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.VcodeEnterDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteReSmsLoginFragment;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.video.module.icommunication.ModuleCallback;

public class FingerLoginHelper {

    /**
     * JSON key under which sendFingerLogin and enableFinger wrap the authenticator response before
     * handing it to the SDK.
     */
    public static final String UAF_RESPONSE = "uafResponse";
    private static final String TAG = "FingerLoginHelper ";

    public static void tryFingerLogin(AccountBaseActivity activity) {
        tryFingerLogin(activity, false);
    }

    /**
     * 仅判断是否可以登录
     */
    public static boolean canFingerLogin() {
        // Checks run in order and only the first failing one is logged. The result is true only
        // when all five pass: dialog not yet auto-shown, finger available, fingerprint uid and
        // phone both non-empty, and finger still registered. Once startFingerAuth sets the
        // auto-show flag, this returns false for as long as the SDK reports it set.
        if (com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isAutoShowDialog()) {
            // 请求过一次就不请求
            LogBuffer.log(TAG, "finger login dialog has show already ");
        } else if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.checkFingerAvailable()) {
            LogBuffer.log(TAG, "requestFingerLogin not enable ");
        } else if (TextUtils.isEmpty(PassportUserHelper.getFingerprintUserId())) {
            LogBuffer.log(TAG, "uid is null , so return");
        } else if (TextUtils.isEmpty(PassportUserHelper.getFingerprintPhoneNum())) {
            LogBuffer.log(TAG, "lastUserPhoneNum is null , so return");
        } else if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerAlreadyRegistered()) {
            // 已经丢弃了该手机的指纹，不需要登录了
            LogBuffer.log(TAG, "current finger is not useful");
        } else {
            return true;
        }
        return false;
    }

    public static void refreshFingerState() {
        // Posted through the local store's asyncPost instead of running on the caller's thread;
        // the SDK is refreshed only when the availability check fails.
        PassportSdk.getLocalStore().asyncPost(new Runnable() {
            @Override
            public void run() {
                if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.checkFingerAvailable()) {
                    com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.refreshFingerLogin();
                }
            }
        });
    }

    /**
     * Does nothing when canFingerLogin is false, and the caller gets no signal either way.
     */
    public static void tryFingerLogin(final AccountBaseActivity activity, final boolean finish) {
        if (canFingerLogin()) {
            // 尝试指纹登录
            final String userId = PassportUserHelper.getFingerprintUserId();
            final String phoneNum = PassportUserHelper.getFingerprintPhoneNum();
            fingerLogin(activity, finish, userId, phoneNum);
        }
    }


    public static void fingerLogin(final AccountBaseActivity activity, final boolean finish, final String userId,
            final String phoneNum) {
        // Overload that never shows server error messages on failure.
        fingerLogin(activity, finish, userId, phoneNum, false);
    }

    public static void fingerLogin(final AccountBaseActivity activity, final boolean finish, final String userId,
            final String phoneNum, final boolean showError) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // The stored fingerprint uid goes in as login info, with an empty second argument. On
        // success the finish flag picks the next step: true runs the authenticator, false skips it
        // and opens the SMS re-login page.
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.loginByAccount(userId, "", new ResultCallback2() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                if (finish) {
                    // 调起指纹验证
                    startFingerAuth(activity, phoneNum);
                } else {
                    // 请求短信验证
                    resendSmsForFinger(activity);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                activity.dismissLoadingBar();
                // Without showError, a failure only removes the loading bar and leaves the user on
                // the current page.
                if (showError) {
                    AccountDialogs.showMessageDialog(activity, msg,
                            null);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
            }
        });
    }

    /**
     * 调起指纹验证，成功后登录或者请求短信验证
     */
    public static void startFingerAuth(final AccountBaseActivity activity, final String phoneNum) {
        // Set before the authenticator starts, so canFingerLogin reports the dialog as already
        // shown even if the user cancels.
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setAutoShowDialog(true);
        final PassportManager manager = PassportManager.getInstance();
        com.iqiyi.passportsdk.thirdparty.finger.SdkLoginLauncher.startPluginAuth(
                PassportManager.getInstance().getFidoChallenge(),
                PassportManager.getInstance().getFingerprintEnabled(),
                new ModuleCallback<String>() {
                    @Override
                    public void onResult(String uafResponse) {
                        // Three outcomes: an empty response means the authenticator failed, the
                        // literal "cancel" means the user backed out, and anything else is a UAF
                        // response to log in with.
                        if (TextUtils.isEmpty(uafResponse)) {
                            activity.dismissLoadingBar();
                            PassportSdk.getLocalStore().toast(activity, R.string.psdk_finger_auth_failed);
                            PassportPingback.sendSeatPingback("psprt_cncl", "finger_login");
                        } else if ("cancel".equals(uafResponse)) {
                            // 取消了
                            activity.dismissLoadingBar();
                            PassportPingback.sendSeatPingback("psprt_cncl", "check_finger");
                            PassportPingback.sendSeatPingback("psprt_cncl", "finger_login");
                        } else {
                            // Kept in the manager because, when an SMS check is needed,
                            // loginWithFinger sends it later from the SMS page.
                            PassportManager.getInstance().setUafToken(uafResponse);
                            if (manager.getNeedVerify()) {
                                PassportPingback.sendSeatPingback("get_sms", "sms_fingerchack");
                                // Type 33 makes FingerSmsCallback open the SMS page with page
                                // action 14, which resumes through loginWithFinger.
                                requestSmsVerify(activity, phoneNum, 33, "");
                            } else {
                                sendFingerLogin(activity, uafResponse, "");
                            }
                        }
                    }
                });
    }


    /**
     * The area code comes from the user helper. The FingerSmsCallback keeps phone, area code, type
     * and rpage so its outcome can open the right SMS page.
     */
    public static void requestSmsVerify(final AccountBaseActivity activity, final String phoneNum,
            final int type, String rpage) {
        String areaCode = PassportUserHelper.getAreaCode();
        PassportManager.getInstance().sendSmsCode(type, phoneNum, areaCode,
                new FingerSmsCallback(activity, phoneNum, areaCode, type, rpage));
    }

    /**
     * Same as the overload above, but also passes the encrypted phone, through
     * sendSmsCodeWithType.
     */
    public static void requestSmsVerify(final AccountBaseActivity activity, final String phoneNum,
            String encryptedPhone, final int type, String rpage) {
        String areaCode = PassportUserHelper.getAreaCode();
        PassportManager.getInstance().sendSmsCodeWithType(type, phoneNum, areaCode, encryptedPhone,
                new FingerSmsCallback(activity, phoneNum, areaCode, type, rpage));
    }

    /**
     * 用指纹验证的结果登录
     */
    public static void sendFingerLogin(final AccountBaseActivity activity, String uafResponse, String rpage) {
        // For example, a response R becomes {"uafResponse":"R"}, sent in the same slot where
        // fingerLogin sends the plain uid.
        Map<String, String> map = new HashMap<>();
        map.put(UAF_RESPONSE, uafResponse);
        String loginInfo = new JSONObject(map).toString();
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.loginByAccount(loginInfo, "",
                new ResultCallback2() {
                    @Override
                    public void onSuccess() {
                        PassportPingback.sendSeatPingback("", "finger_login0k");
                        // The saved login-way value is the same tag text FingerLoginActivity logs
                        // with.
                        LoginPreferences.saveLastLoginWay("PassportFingerLoginActivity: ");
                        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setFingerRegistered(true);
                        activity.dismissLoadingBar();
                        activity.finish();
                        LogBuffer.log(TAG, "login by finger success");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        activity.dismissLoadingBar();
                        // One error code gets the guard dialog with a fixed page name. Any other
                        // failure shows the server message in a plain dialog with no dismiss
                        // listener, so the activity stays open.
                        if ("P00908".equals(code)) {
                            AccountDialogs.showGuardMessage(activity, msg, "accguard_unprodevlogin");
                        } else {
                            AccountDialogs.showMessageDialog(activity, msg,
                                    null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        activity.dismissLoadingBar();
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
    }

    /**
     * Page action 13: enabling finger login asked for an SMS check of the account's phone (type
     * 32). Once the typed code is verified the finger is registered again.
     */
    public static void bindFinger(final AccountBaseActivity activity, String verifyCode) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Verifies against the account phone with an empty cookie. Success restarts registerFinger
        // with a null uid, as the guide's confirm button does.
        PassportManager.getInstance().verifyPhoneLogin(PassportUserHelper.getPhone(), verifyCode, "", 32,
                new SmsVerifiedCallback(activity) {
                    @Override
                    public void onSuccess() {
                        registerFinger(activity, null);
                    }
                });
    }

    /**
     * Page action 14: finger login asked for an SMS check (type 33). Once the typed code is
     * verified the login goes on with the UAF response kept by startFingerAuth.
     */
    public static void loginWithFinger(final AccountBaseActivity activity, String encryptedCookie, String verifyCode) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Verifies against the fingerprint phone rather than the account phone, and passes on the
        // encrypted cookie from the SMS page.
        PassportManager.getInstance().verifyPhoneLogin(PassportUserHelper.getFingerprintPhoneNum(), verifyCode,
                encryptedCookie, 33, new SmsVerifiedCallback(activity) {
                    @Override
                    public void onSuccess() {
                        // Reads back the token startFingerAuth saved before it asked for the SMS
                        // check.
                        sendFingerLogin(activity, PassportManager.getInstance().getUafToken(), "");
                    }
                });
    }

    /**
     * Failures of the SMS check: the server's message, or the network toast.
     */
    private abstract static class SmsVerifiedCallback implements ResultCallback2 {
        /**
         * Subclasses supply only onSuccess; this activity is used to dismiss the loading bar and
         * to host the dialog or toast.
         */
        final AccountBaseActivity activity;

        SmsVerifiedCallback(AccountBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(String code, String msg) {
            // Neither failure path finishes the activity, so the user can correct the code and try
            // again.
            activity.dismissLoadingBar();
            AccountDialogs.showMessageDialog(activity, msg, null);
        }

        @Override
        public void onNetworkError() {
            activity.dismissLoadingBar();
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
        }
    }

    private static void resendSmsForFinger(final AccountBaseActivity activity) {
        // The fingerprint phone number only gates the jump. If it
        // is empty, or the activity is neither host type, nothing happens.
        String phoneNum = PassportUserHelper.getFingerprintPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            // The bundle tells the SMS page that the jump came from finger login.
            // PhoneAccountActivity opens it as a page, LiteAccountActivity as a dialog fragment.
            Bundle bundle = new Bundle();
            bundle.putInt(FingerLoginActivity.KEY_FINGER_FROM, FingerLoginActivity.FROM_FINGER_LOGIN);
            if (activity instanceof PhoneAccountActivity) {
                ((PhoneAccountActivity) activity).showPage(PhoneAccountActivity.PageId.LOGIN_RESMS.ordinal(), true, bundle);
            } else if (activity instanceof LiteAccountActivity) {
                LiteReSmsLoginFragment.showDialog(activity, bundle);
            }
        }
    }

    /**
     * 是否是lite界面设置指纹的action
     */
    private static boolean isLiteSetFingerAction(Activity activity) {
        // 如果 state里面有记录，优先使用
        if (LoginState.getInstance().getLoginErrorCode() == 7
                || LoginState.getInstance().getLoginErrorCode() == 17
                || LoginState.getInstance().getLoginErrorCode() == 30) {
            // Any of these three login error codes is enough on its own, whatever the activity.
            return true;
        }
        // Without a matching error code, only a LiteAccountActivity started with actionid 17
        // counts. A missing actionid reads as 1, so it does not match.
        if (activity instanceof LiteAccountActivity) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                return ConfigProvider.getIntExtraSafe(intent, "actionid", 1) == 17;
            }
        }
        return false;
    }

    public static void guideFingerRegister(Activity activity) {
        // Overload that finishes the caller in every branch.
        guideFingerRegister(activity, true);
    }

    /**
     * 引导设置指纹
     */
    public static void guideFingerRegister(Activity activity, boolean finish) {
        // Every branch finishes the caller when finish is true. Only the last branch starts
        // FingerLoginActivity with the setup action, and it does so before finishing the caller.
        if (isLiteSetFingerAction(activity)) {
            finishActivityIf(activity, finish);
            LogBuffer.log(TAG, "login has callback so not register finger");
        } else if (!com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.isFingerLoginReady()) {
            finishActivityIf(activity, finish);
            LogBuffer.log(TAG, "login not macth finger, so not guide");
        } else {
            FingerLoginActivity.startFingerActivity(activity, FingerLoginActivity.ACTION_FINGER_SETUP);
            finishActivityIf(activity, finish);
        }
    }

    /**
     * 发送指纹结果广播
     */
    public static void sendFingerResultBroadcast(Context context, String action) {
        Intent intent = new Intent();
        // Receivers filter on this action and read the result, such as FINGER_SET_RESULT_SUCCESS,
        // from KEY_FINGER_RESULT. LocalBroadcastManager delivers only inside the app process.
        intent.setAction("IPassport.BroadCast.Finger.Register");
        intent.putExtra("KEY_FINGER_RESULT", action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void finishActivityIf(Activity activity, boolean finish) {
        if (finish && activity != null) {
            activity.finish();
        }
    }

    /**
     * 获取fido的数据，并开启app指纹绑定
     */
    public static void registerFinger(final AccountBaseActivity activity, final String uid) {
        // Most outcomes finish the activity. The exceptions are the SMS fallback and a successful
        // authenticator run, which keep it open for the next step.
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.loginByUid(uid, new ResultCallback2() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                com.iqiyi.passportsdk.thirdparty.finger.SdkLoginLauncher.startPluginAuth(
                        PassportManager
                                .getInstance().getFidoChallenge(),
                        PassportManager
                                .getInstance().getFingerprintEnabled(),
                        new ModuleCallback<String>() {
                            @Override
                            public void onResult(String uafResponse) {
                                if (TextUtils.isEmpty(uafResponse)) {
                                    activity.dismissLoadingBar();
                                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_finger_set_failed);
                                    activity.finish();
                                } else if ("cancel".equals(uafResponse)) {
                                    // 取消了
                                    PassportPingback.sendSeatPingback("psprt_cncl", "check_finger");
                                    activity.dismissLoadingBar();
                                    activity.finish();
                                } else {
                                    enableFinger(activity, uafResponse);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(String code, String msg) {
                // This one error code switches to an SMS check of the account phone with type 32.
                // The loading bar stays up until FingerSmsCallback dismisses it.
                if ("P01100".equals(code)) {
                    String email = PassportUserHelper.getPhone();
                    PassportPingback.sendSeatPingback("get_sms", "sms_fingerchack");
                    requestSmsVerify(activity, email, 32, "");
                } else {
                    activity.dismissLoadingBar();
                    AccountDialogs.showMessageDialog(activity, msg,
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.finish();
            }
        });
    }

    /**
     * 使用本地的数据开启指纹
     */
    private static void enableFinger(final AccountBaseActivity activity, final String uafResponse) {
        // The bar is shown again because registerFinger dismissed it before the authenticator ran.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        Map<String, String> map = new HashMap<>();
        map.put(UAF_RESPONSE, uafResponse);
        String loginInfo = new JSONObject(map).toString();
        // The wrapped response goes through loginBySavedUid, not loginByAccount as in
        // sendFingerLogin.
        com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.loginBySavedUid(loginInfo, new ResultCallback2() {
            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                PassportPingback.sendSeatPingback("", "open_fingerok");
                String userName = PassportUserHelper.getUserName();
                // The user name fills the format argument of the success string.
                String tips = activity.getString(R.string.psdk_set_finger_success, userName);
                PassportSdk.getLocalStore().toast(activity, tips);
                com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper.setFingerRegistered(true);
                // This is the same success broadcast that FingerLoginActivity sends when the
                // support query succeeds.
                sendFingerResultBroadcast(activity, "FINGER_SET_RESULT_SUCCESS");
                activity.finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                activity.dismissLoadingBar();
                AccountDialogs.showMessageDialog(activity, msg,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activity.finish();
                            }
                        });
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                activity.finish();
            }
        });
    }

    /**
     * One instance per SMS request. It keeps the image-code dialog across callbacks so a repeated
     * image check reuses it. onSuccess, onFailure, onError and onOverLimit dismiss the dialog;
     * onNeedSecureVerify leaves it.
     */
    private static class FingerSmsCallback implements SmsCallback {
        AccountBaseActivity activity;
        String phoneNum;
        String areaCode;
        int type;
        String rpage;
        /**
         * Null until the server first asks for an image check.
         */
        VcodeEnterDialog dialog;

        public FingerSmsCallback(AccountBaseActivity activity, String phoneNum,
                String areaCode, int type, String rpage) {
            this.activity = activity;
            this.phoneNum = phoneNum;
            this.areaCode = areaCode;
            this.type = type;
            this.rpage = rpage;
        }

        @Override
        public void onSuccess() {
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.dismissLoadingBar();
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            AccountActions.hideSoftInput(activity);

            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNum);
            bundle.putString("areaCode", areaCode);
            // Type 32 gives page action 13 (resumed by bindFinger) and type 33 gives 14 (resumed
            // by loginWithFinger); any other type leaves the key out.
            if (type == 32) {
                bundle.putInt("page_action_vcode", 13);
            } else if (type == 33) {
                bundle.putInt("page_action_vcode", 14);
            }
            LoginState.getInstance().setLoggedIn(false);
            activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
            // Only FingerLoginActivity is finished after the jump; any other calling activity
            // stays open.
            if (activity instanceof FingerLoginActivity) {
                activity.finish();
            }
        }

        @Override
        public void onNeedImageVerify(String msg) {
            activity.dismissLoadingBar();
            // A repeated image check shows the message as an error in the open dialog. The first
            // one creates the dialog, with rpage also used as its fragment tag.
            if (dialog != null) {
                dialog.showError(msg);
            } else {
                dialog = VcodeEnterDialog.newInstance(TAG, rpage);
                dialog.show(activity.getSupportFragmentManager(), rpage);
            }
        }

        @Override
        public void onFailure(String code, String msg) {
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.dismissLoadingBar();
            AccountDialogs.showSimpleMessage(activity, msg, code, rpage);
        }

        @Override
        public void onError() {
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.dismissLoadingBar();
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onOverLimit() {
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_P00174", rpage);
            PassportSdk.getLocalStore().toast(activity, R.string.psdk_sms_over_limit_tips);
        }

        @Override
        public void onNeedSecureVerify() {
            activity.dismissLoadingBar();
            PassportPingback.sendSeatPingback("psprt_P00107", rpage);
            // Type 33 gives 30001, type 32 gives 30000, and any other type stays 0. The value is
            // handed to the captcha step with a null second argument.
            int from = 0;
            if (type == 33) {
                from = 30001;
            } else if (type == 32) {
                from = 30000;
            }
            AccountActions.startCaptchaVerify(activity, null, from);
        }


    }
}

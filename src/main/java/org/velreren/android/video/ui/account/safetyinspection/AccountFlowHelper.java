/*
 * Runs two account-security flows through the passport SDK and then moves the user to the next
 * account page. setPrimaryDevice asks PassportManager to make this device the master device, and
 * bindPhoneNumber sends a bind request for a phone number. Both handle failures the same way. For
 * code P00223, when the agent info has a phone, they call verifyCenterInit and store the account
 * info and user id it returns, then open the inspect-safe page through gotoInspectSafePage. Other
 * failure codes show a message dialog. Success either shows the primary-device dialog or saves the
 * phone number and opens the logged-in page.
 */
package org.velreren.android.video.ui.account.safetyinspection;

import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;

/**
 * Every member is static. Callers pass the PageActivity that hosts the loading bar, toasts,
 * dialogs and page switches for the whole flow.
 */
public class AccountFlowHelper {

    /**
     * 设置主设备流程
     *
     * @param activity          要显示的Activity
     * @param vcodeType         验证码模板类型
     * @param phoneNumber       手机号
     * @param areaCode          区号
     * @param email             邮箱
     * @param isShowLoadingBar  是否显示LoadingBar
     * @param pingbackPage      用户统计页面
     */
    public static void setPrimaryDevice(final PageActivity activity, final int vcodeType, final String phoneNumber,
                                        final String areaCode, final String email, final boolean isShowLoadingBar, final String pingbackPage) {
        // Every callback path of this flow calls dismissLoadingBar before it leaves, so the bar
        // shown here is always closed, whichever result arrives.
        if (isShowLoadingBar) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }

        // The callback is only built here. The request starts when it is handed to setMasterDevice
        // at the end of the method.
        ResultCallback2 sessionTokenCallback = new ResultCallback2() {
            @Override
            public void onFailure(String code, String message) {
                // The pingback is sent before branching, so every failure is counted, including
                // the P00223 case that goes on to the inspect page.
                PassportPingback.sendEventPingback(pingbackPage, new String[]{code});
                if ("P00223".equals(code)) {
                    // verifyCenterInit runs only when the agent info exists and has a non-blank
                    // phone. Otherwise the flow goes straight to the inspect-safe page without
                    // fresh account info.
                    if (LoginState.getInstance().getAgentInfo() != null && !ConfigProvider.isBlank(LoginState.getInstance().getAgentInfo().getPhone())) {
                        PassportApi.verifyCenterInit(phoneNumber, areaCode, new ApiCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The result object is cast to AccountInfo2 and handled by the
                                // helper below.
                                onAccountInfo((AccountInfo2) data);
                            }

                            @Override
                            public void onFailure(Object error) {
                                activity.dismissLoadingBar();
                                // Shows the message and code of the original setMasterDevice
                                // failure, not the verifyCenterInit error.
                                AccountDialogs.showSimpleMessage(activity, message, code, pingbackPage);
                            }

                            // This helper is not a callback override. Both branches end with the
                            // same gotoInspectSafePage call. Only code A00000 first stores the
                            // account info, picks a user id and clears the slide token.
                            public void onAccountInfo(AccountInfo2 accountInfo) {
                                String verifyCenterInitCode = accountInfo.getCode();
                                if ("A00000".equals(verifyCenterInitCode)) {
                                    activity.dismissLoadingBar();
                                    PassportManager.getInstance().setAccountInfo(accountInfo);
                                    AccountInfo agentInfo = LoginState.getInstance().getAgentInfo();
                                    // The user id comes from getUserId only when the agent account
                                    // type is 2 and its status is 3. Any other case, including
                                    // null agent info, uses getUid.
                                    if (agentInfo != null && agentInfo.getAccountType() == 2 && agentInfo.getStatus() == 3) {
                                        PassportManager.getInstance().setUserId(accountInfo.getUserId());
                                    } else {
                                        PassportManager.getInstance().setUserId(accountInfo.getUid());
                                    }
                                    // The slide token is cleared after the new account info and
                                    // user id are stored.
                                    PassportManager.getInstance().setSlideToken(null);
                                    gotoInspectSafePage(activity, phoneNumber, areaCode, email, vcodeType);
                                } else {
                                    activity.dismissLoadingBar();
                                    gotoInspectSafePage(activity, phoneNumber, areaCode, email, vcodeType);
                                }
                            }
                        });
                    } else {
                        activity.dismissLoadingBar();
                        gotoInspectSafePage(activity, phoneNumber, areaCode, email, vcodeType);
                    }
                } else {
                    activity.dismissLoadingBar();
                    AccountDialogs.showSimpleMessage(activity, message, code, pingbackPage);
                }
            }

            @Override
            public void onSuccess() {
                activity.dismissLoadingBar();
                // 展示提示信息
                if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                    // A pwdModifyType of "1" selects the change-device text. Any other value,
                    // including null, selects the set-device text. showPrimaryDeviceDialog repeats
                    // the same check.
                    PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_inspect_change_main_device_success));
                } else {
                    PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_inspect_set_main_device_success));
                }
                // The dialog opens after the toast. Navigation to the primary-device page waits
                // until the dialog is dismissed.
                showPrimaryDeviceDialog(activity, phoneNumber, areaCode);
            }

            @Override
            public void onTimeout() {
                activity.dismissLoadingBar();
                // Timeouts are counted under the fixed event psprt_timeout, not under the failure
                // code.
                PassportPingback.sendEventPingback("psprt_timeout", pingbackPage);
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        };
        PassportManager.getInstance().setMasterDevice(sessionTokenCallback);
    }

    /**
     * 绑定手机号流程
     *
     * @param activity         要显示的Activity
     * @param phoneNumber      手机号
     * @param areaCode         区号
     * @param loginType        登录类型
     * @param isShowLoadingBar 是否显示loading
     * @param pingbackPage     用户统计页面
     */
    public static void bindPhoneNumber(final PageActivity activity, final String phoneNumber, final String areaCode,
                                       final int loginType, final boolean isShowLoadingBar, final String pingbackPage) {
        if (isShowLoadingBar) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // The current uid is passed as the bden argument of sendLoginRequest, next to the device
        // id and the mapped login type.
        String bden = PassportManager.getInstance().getUid();

        PassportManager.getInstance().sendLoginRequest(PassportManager.getInstance().getDeviceId(), phoneNumber, areaCode,
                bden, LoginTypeMapper.mapLoginTypeToId(loginType), new ResultCallback2() {
                    @Override
                    public void onFailure(String code, String message) {
                        // Unlike setPrimaryDevice, this flow dismisses the loading bar and hides
                        // the keyboard once at the start of any failure, before branching. The
                        // later dismiss in the A00000 branch is a second call.
                        activity.dismissLoadingBar();
                        PassportPingback.sendEventPingback(pingbackPage, new String[]{code});
                        AccountActions.hideSoftInput(activity);
                        if ("P00223".equals(code)) {
                            if (LoginState.getInstance().getAgentInfo() != null && !ConfigProvider.isBlank(LoginState.getInstance().getAgentInfo().getPhone())) {
                                PassportApi.verifyCenterInit(phoneNumber, areaCode, new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        onAccountInfo((AccountInfo2) data);
                                    }

                                    @Override
                                    public void onFailure(Object error) {
                                        // The dialog shows the code and message of the bind
                                        // failure, not the verifyCenterInit error.
                                        AccountDialogs.showSimpleMessage(activity, message, code, pingbackPage);
                                    }

                                    public void onAccountInfo(AccountInfo2 accountInfo) {
                                        String verifyCenterInitCode = accountInfo.getCode();
                                        if ("A00000".equals(verifyCenterInitCode)) {
                                            activity.dismissLoadingBar();
                                            PassportManager.getInstance().setAccountInfo(accountInfo);
                                            AccountInfo agentInfo = LoginState.getInstance().getAgentInfo();
                                            if (agentInfo != null && agentInfo.getAccountType() == 2 && agentInfo.getStatus() == 3) {
                                                PassportManager.getInstance().setUserId(accountInfo.getUserId());
                                            } else {
                                                PassportManager.getInstance().setUserId(accountInfo.getUid());
                                            }
                                            PassportManager.getInstance().setSlideToken(null);
                                            // The login type is passed as the vcode type, so
                                            // gotoInspectSafePage maps it through its switch. The
                                            // email comes from PassportUserHelper because this
                                            // method has no email parameter.
                                            gotoInspectSafePage(activity, phoneNumber, areaCode, PassportUserHelper.getEmail(), loginType);
                                        } else {
                                            gotoInspectSafePage(activity, phoneNumber, areaCode, PassportUserHelper.getEmail(), loginType);
                                        }
                                    }
                                });
                            } else {
                                gotoInspectSafePage(activity, phoneNumber, areaCode, PassportUserHelper.getEmail(), loginType);
                            }
                        } else {
                            AccountDialogs.showSimpleMessage(activity, message, code, pingbackPage);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // 手机账号绑定成功
                        savePhoneNumber(phoneNumber);
                        // The phone number is written into the stored user info before the UI is
                        // updated, so the logged-in page opened below can read the new number.
                        activity.dismissLoadingBar();
                        AccountActions.hideSoftInput(activity);
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_bind_success);
                        // 跳入手机账号一级页面
                        activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
                    }

                    @Override
                    public void onTimeout() {
                        activity.dismissLoadingBar();
                        AccountActions.hideSoftInput(activity);
                        PassportPingback.sendEventPingback("psprt_timeout", pingbackPage);
                        PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
                    }
                });
    }

    /**
     * 保存手机号
     *
     * @param phoneNumber 手机号
     */
    private static void savePhoneNumber(String phoneNumber) {
        // The phone number is set on the login response of the returned UserInfo. The change is
        // kept only because the object is then passed back to saveUserInfo.
        UserInfo userInfo = PassportSdk.getUserInfoCopy();
        userInfo.getLoginResponse().phone = phoneNumber;
        PassportSdk.saveUserInfo(userInfo);
    }

    /**
     * 显示主设备设置成功的Dialog
     *
     * @param activity    要显示的Activity
     * @param phoneNumber 手机号
     * @param areaCode    区号
     */
    private static void showPrimaryDeviceDialog(final PageActivity activity, final String phoneNumber, final String areaCode) {
        String title;
        String message;
        // Title and message come from the same pwdModifyType check as the success toast: "1" uses
        // the edit texts.
        if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        // The next page opens from the dismiss listener, so the user must close the dialog before
        // the primary-device page appears.
        AccountDialogs.showTitledMessageDialog(activity, title, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", areaCode);
                bundle.putString("phoneNumber", phoneNumber);
                // The primary page receives action 11 for the change case ("1") and 14 otherwise.
                // pwdModifyType is read again at dismiss time, not when the dialog opens.
                if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                    bundle.putInt("page_action_primary", 11);
                } else {
                    bundle.putInt("page_action_primary", 14);
                }
                activity.showPage(PhoneAccountActivity.PageId.PRIMARYDEVICE.ordinal(), true, bundle);
            }
        });
    }

    /**
     * 跳入设备保护页
     *
     * @param activity      要显示的Activity
     * @param phoneNumber   手机号
     * @param areaCode      区号
     * @param email         邮箱
     * @param vcodeType     验证码模板类型
     * */
    private static void gotoInspectSafePage(final PageActivity activity, String phoneNumber, String areaCode, String email, int vcodeType) {
        // The raw vcodeType is also stored under page_action_vcode, so the target page gets both
        // the type and the UI_ACTION mapped from it.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", vcodeType);
        int action = 0;
        // Only four types have an action. For example, 7 gives UI_ACTION 204 and 11 gives 200. An
        // unlisted type such as 5 keeps action 0.
        switch (vcodeType) {
            case 2:
                action = 203;
                break;
            case 7:
                action = 204;
                break;
            case 8:
                action = 201;
                break;
            case 11:
                action = 200;
                break;
            default:
                break;
        }
        bundle.putInt("UI_ACTION", action);
        activity.showPage(PhoneAccountActivity.PageId.INSPECT_SAFE_PAGE.ordinal(), true, bundle);
    }
}

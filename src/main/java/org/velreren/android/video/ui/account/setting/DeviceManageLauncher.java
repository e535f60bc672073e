package org.velreren.android.video.ui.account.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.util.PassportUtils;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.page.PageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.safetyinspection.JsSdkWebActivity;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * 常用(主)设备，将此设备关联到手机号下
 */
public class DeviceManageLauncher extends PageFragment {

    /**
     * Selects which of the switch cases in updateView is drawn. 0 means no state has been loaded,
     * and updateView then stops after the top-right button.
     */
    int pageAction;

    String phoneNumber;
    String areaCode;

    View rootView = null;

    TextView submitButton;
    TextView accountLabel;
    TextView primaryText1;
    TextView primaryText2;
    TextView removeButton;
    TextView bottomTip;
    CharSequence bottomTipDefault;
    LinearLayout bottomUnbindLayout;

    LinearLayout canDoLayout;
    TextView notVerifyModifyPhone;
    TextView notVerifyModifyPwd;
    TextView manageOnlineDevice;
    View dividerBelowPhone;
    View dividerBelowPwd;
    View dividerBelowDevice;

    LinearLayout modifyDeviceLayout;
    TextView modPhoneText;
    TextView modPwdText;
    TextView manageDeviceText;
    ImageView phoneImage;
    ImageView pwdImage;
    ImageView manageDeviceImage;
    TextView attentionText;

    /**
     * 静态方法统一入口，启动主设备页面
     */
    public static void launch(final PageActivity activity, @NonNull MdeviceInfo info) {

        // A rooted device never opens this page. The same check is repeated in setPrimaryDevice
        // because that path starts from a button on this page.
        if (PassportUtils.isRooted()) {
            AccountDialogs.showServerErrorDialog(activity,
                    activity.getString(R.string.psdk_account_phonenumber_root), null, "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("areaCode", info.areaCode);
            // The phone number comes from the logged-in user, not from info, so it can be empty
            // even when info carries an area code.
            bundle.putString("phoneNumber", UserHelper.getPhone());

            // The in-process state is checked before deviceState. A pending change or unbind
            // overrides whatever the device's own state is.
            if (info.accountInProcess != null && info.accountInProcess.status == 1) {
                //手机号变更中
                bundle.putInt("page_action_primary", 11);
            } else if (info.accountInProcess != null && info.accountInProcess.status == 2) {
                //主设备变更中
                if (info.deviceState == 1) {
                    //被申请人发起设置(包括协助登录状态)，界面一样：撤销按钮
                    bundle.putInt("page_action_primary", 12);
                } else {
                    //当前设备是申请人，界面一样：撤销按钮
                    bundle.putInt("page_action_primary", 13);
                }

            } else if (info.accountInProcess != null && info.accountInProcess.status == 3) {
                //解绑申请中(包括协助登录状态)
                if (info.deviceState == 1) {
                    //申请人在当前设备发起，解绑申请成功后进入解绑成功提示页，再依次进入其他页面
                    bundle.putInt("page_action_primary", 6);
                } else  {
                    //异端登录协助登录或当前设备未登录，界面一样，后续逻辑一样
                    bundle.putInt("page_action_primary", 7);
                }

            } else {

                // This branch is reached only when accountInProcess is null or its state is not 1,
                // 2 or 3.
                if (info.deviceState == 1) {
                    //当前设备是常用(主)设备
                    bundle.putInt("page_action_primary", 3);
                } else if (info.deviceState == 2) {
                    //协助登录进个人中心常用(主)设置模块显示信息
                    bundle.putInt("page_action_primary", 4);
                } else {
                    //当前设备非常用设备
                    if (TextUtils.isEmpty(UserHelper.getPhone())) {
                        // With no bound phone this page is never opened. The dialog offers the
                        // bind-phone page instead, flagged so that page knows it was reached from
                        // here.
                        AccountDialogs.showConfirmDialog(activity,
                                activity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
                                activity.getString(R.string.psdk_btn_cancel),
                                null,
                                activity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isSetPrimaryDeviceToBind", true);
                                        activity.showPage(PageId.BIND_PHONE_NUMBER.ordinal(),
                                                bundle);
                                    }

                                });
                        // Skips openUIPage below, so no bundle with a page action is ever
                        // delivered for this case.
                        return;
                    } else {
                        // The token stored here is what setPrimaryDevice later passes to
                        // checkMdeviceCondition, so it must be set before the page opens.
                        if (info.accountState == 2) {
                            //异地登录情况一样弹窗2次确认，界面一样
                            MdeviceState.getInstance().setPwdModifyType("1");
                            bundle.putInt("page_action_primary", 5);
                        } else {
                            //申请人在当前设备发起,协助登录进个人中心常用(主)设置模块显示信息
                            MdeviceState.getInstance().setPwdModifyType("2");
                            bundle.putInt("page_action_primary", 2);
                        }

                    }

                }
            }
            // The bundle becomes the transform data read back by loadTransformData. Its keys must
            // match the ones read there and in onSaveInstanceState.
            activity.showPage(PageId.PRIMARYDEVICE.ordinal(), bundle);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A fragment that is hidden and then shown again is not recreated. Transform data is
        // reloaded first so that updateView draws the latest page action, not the one from the
        // last display.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadTransformData();
            updateView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the same as the transform-data keys, so a restored fragment reads back
        // the same three values.
        outState.putInt("page_action_primary", pageAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews reads from rootView, so rootView must be assigned before it runs, and
        // bindViews must run before updateView.
        rootView = view;
        bindViews();
        // Saved state takes precedence over transform data. After recreation the activity's
        // transform data may belong to another page.
        if (savedInstanceState != null) {
            pageAction = savedInstanceState.getInt("page_action_primary");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            loadTransformData();
        }
        updateView();
        AccountViewHelper.applyTheme(activity);
    }

    String maskPhone(String areaCode, String phoneNumber) {
        return AccountMaskUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    /**
     * 模块化规则和全屏的“!”图标
     */
    void initTopRightButton() {
        // The cast requires the host activity to be a PhoneAccountActivity. This runs on every
        // updateView, including when pageAction is 0.
        ImageView imgTopRight = ((PhoneAccountActivity) activity).getQuestionIcon();
        imgTopRight.setVisibility(View.VISIBLE);
        imgTopRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url_rule = getString(R.string.psdk_account_verify_qr_what);
                JsSdkWebActivity.startWithTitle(activity, "https://www.passport.example/kszt/mainDevice.html", url_rule);
            }
        });
    }

    void bindViews() {
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        accountLabel = (TextView) rootView.findViewById(R.id.tv_shoujihao);
        primaryText1 = (TextView) rootView.findViewById(R.id.tv_primarydevice_text1);
        primaryText2 = (TextView) rootView.findViewById(R.id.tv_primarydevice_text2);
        removeButton = (TextView) rootView.findViewById(R.id.tv_primarydevice_remove);
        bottomTip = (TextView) rootView.findViewById(R.id.tv_tip_bottom);
        bottomTipDefault = bottomTip.getText();
        bottomUnbindLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_unbind_mdevice);

        canDoLayout = (LinearLayout) rootView.findViewById(R.id.ll_mdev_cando);
        notVerifyModifyPhone = (TextView) rootView.findViewById(R.id.tv_not_verify_modify_phone);
        notVerifyModifyPwd = (TextView) rootView.findViewById(R.id.tv_not_verify_modify_pwd);
        manageOnlineDevice = (TextView) rootView.findViewById(R.id.tv_manage_online_device);
        dividerBelowPhone = rootView.findViewById(R.id.divi_below_phone);
        dividerBelowPwd = rootView.findViewById(R.id.divi_below_pwd);
        dividerBelowDevice = rootView.findViewById(R.id.divi_below_device);

        modifyDeviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_mdevice_cando_hide);
        modPhoneText = (TextView) rootView.findViewById(R.id.tv_mod_phone);
        modPwdText = (TextView) rootView.findViewById(R.id.tv_mod_pwd);
        manageDeviceText = (TextView) rootView.findViewById(R.id.tv_manage_device);
        phoneImage = (ImageView) rootView.findViewById(R.id.img_phone);
        pwdImage = (ImageView) rootView.findViewById(R.id.img_pwd);
        manageDeviceImage = (ImageView) rootView.findViewById(R.id.ima_manage_device);
        attentionText = (TextView) rootView.findViewById(R.id.tv_attention);
    }

    /**
     * 刷新主设备显示界面
     */
    void updateView() {
        initTopRightButton();
        // With pageAction 0 nothing below runs. The views keep whatever state they last had, or
        // the layout defaults on first display.
        if (pageAction == 0) {
            return;
        }
        // Every view is reset to a common default before the switch. The same views are redrawn
        // when the page action changes in place, so each case only changes what differs from this
        // baseline.
        accountLabel.setVisibility(View.VISIBLE);
        accountLabel.setText(R.string.psdk_account_primarydevice_account);

        primaryText1.setVisibility(View.VISIBLE);
        primaryText1.setText(null);
        primaryText2.setVisibility(View.VISIBLE);
        primaryText2.setText(null);

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(null);
        attentionText.setVisibility(View.GONE);
        canDoLayout.setVisibility(View.GONE);
        // Must come before any case calls layoutModifyItems, which only hides items and never
        // re-shows them.
        showModifyViews();
        removeButton.setVisibility(View.VISIBLE);
        bottomUnbindLayout.setVisibility(View.GONE);

        // Page action values with no case here keep the baseline above. In that state the submit
        // button has empty text and no new click listener.
        switch (pageAction) {

            case 2:// 第一次设置主(常用)设备
                primaryText1.setText(R.string.psdk_phone_my_account_primarydevice_notset);
                accountLabel.setText(R.string.psdk_account_primarydevice_account2);
                primaryText2.setText(maskPhone(areaCode, phoneNumber));
                submitButton.setText(R.string.psdk_phone_my_account_primarydevice_set);
                submitButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setPrimaryDevice();
                    }
                });
                layoutModifyItems();
                break;

            case 3:// 当前设备是常用(主)设备

                primaryText1.setText(R.string.psdk_account_primarydevice_your_mdevice);
                accountLabel.setText(R.string.psdk_account_primarydevice_account2);
                primaryText2.setText(maskPhone(areaCode, phoneNumber));

                // Only case 3 shows canDoLayout. Every other case leaves it hidden from the
                // baseline.
                submitButton.setVisibility(View.GONE);
                modifyDeviceLayout.setVisibility(View.GONE);

                // 用户登录的情况才会显示“不验证旧手机号/密码则可进行一下模块操作”
                updateCanDoLayout();

                // Listeners are attached only when the matching login condition holds.
                // updateCanDoLayout decides visibility from different checks, so a visible row may
                // have no listener of its own.
                if (AccountActions.isDeviceLockOn()) {
                    notVerifyModifyPhone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isMdeviceChangePhone", true);
                            bundle.putString("areaCode", areaCode);
                            bundle.putString("phoneNumber", phoneNumber);
                            activity.showPage(PageId.CHANGE_PHONE.ordinal(), bundle);

                        }
                    });
                }
                if (AccountActions.isDeviceLockOnPwd()) {
                    notVerifyModifyPwd.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginSession.getInstance().setCancelled(true);
                            Bundle bundle = new Bundle();
                            bundle.putString("areaCode", areaCode);
                            bundle.putString("phoneNumber", phoneNumber);
                            activity.showPage(PageId.MODIFY_PWD_APPLY.ordinal(), bundle);
                        }
                    });
                }

                if (AccountActions.isMasterDeviceOpen()) {
                    manageOnlineDevice.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            manageOnlineDevice();
                        }
                    });
                }

                bottomUnbindLayout.setVisibility(View.VISIBLE);
                bottomTip.setText(bottomTipDefault);
                removeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountDialogs.showConfirmDialog(activity,
                                getString(R.string.psdk_account_primarydevice_unbindtext),
                                getString(R.string.psdk_btn_cancel),
                                null,
                                getString(R.string.psdk_btn_OK), 
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unbindPrimaryDevice();

                                    }
                                });
                    }
                });
                break;

            case 4:// 当前设备非常用(主)设备

                primaryText1.setText(R.string.psdk_account_primarydevice_device_is_other);
                accountLabel.setText(R.string.psdk_account_primarydevice_please_login);
                primaryText2.setVisibility(View.GONE);
                submitButton.setText(R.string.psdk_account_primarydevice_chg_account);
                submitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs out before replacing the page. Replacing leaves the login page as
                        // the only entry on the back stack.
                        PassportSdk.logout();

                        // replace页面，返回堆栈没有别的界面了
                        activity.showPage(PageId.LOGIN_PHONE.ordinal(), true, null);

                    }
                });

                modifyDeviceLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                bottomTip.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;

            case 5:// -   被常用(主)设备申请人弹窗确定后设置当前设备

                primaryText1.setText(R.string.psdk_account_primarydevice_one_device_account);
                accountLabel.setVisibility(View.GONE);
                primaryText2.setVisibility(View.GONE);
                submitButton.setText(R.string.psdk_account_primarydevice_otherdeivceset);
                submitButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AccountDialogs.showConfirmDialog(activity,
                                getString(R.string.psdk_account_primarydevice_otherdeivcetext),
                                getString(R.string.psdk_btn_cancel),
                                null,
                                getString(R.string.psdk_account_primarydevice_otherdeivcetext_do),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setPrimaryDevice();
                                    }
                                });

                    }
                });

                layoutModifyItems();
                attentionText.setVisibility(View.VISIBLE);
                break;

            case 6:// 解绑申请中，显示撤销按钮，申请成功

                primaryText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                primaryText2.setText(maskPhone(areaCode, phoneNumber));

                submitButton.setVisibility(View.VISIBLE);
                submitButton.setText(R.string.psdk_account_primarydevice_cancel_op);
                submitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOperation();
                    }
                });
                layoutModifyItems();
                attentionText.setVisibility(View.VISIBLE);
                break;

            case 7:// 异端登录协助登录或当前设备未登录解绑申请成功

                primaryText1.setText(R.string.psdk_account_primarydevice_unbinding_device);
                primaryText2.setText(maskPhone(areaCode, phoneNumber));

                submitButton.setVisibility(View.GONE);

                modifyDeviceLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                bottomTip.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;

            case 11:// 手机号变更中

                primaryText1.setText(R.string.psdk_account_primarydevice_settingthis_mdevice);
                primaryText2.setText(maskPhone(areaCode, phoneNumber));

                submitButton.setVisibility(View.GONE);
                layoutModifyItems();
                attentionText.setVisibility(View.VISIBLE);
                break;

            case 12:// 主设备变更中

                primaryText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                primaryText2.setText(maskPhone(areaCode, phoneNumber));

                submitButton.setText(R.string.psdk_account_primarydevice_cancel_op);
                submitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOperation();
                    }
                });

                modifyDeviceLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                bottomTip.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;

            case 13://主设备变更中,请等待其他设备确认

                primaryText1.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);
                primaryText2.setText(maskPhone(areaCode, phoneNumber));

                submitButton.setVisibility(View.GONE);

                modifyDeviceLayout.setVisibility(View.GONE);
                bottomUnbindLayout.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                bottomTip.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
                break;
            // This case draws nothing itself. refreshPrimaryDevice redraws with pageAction 3 on
            // success or 0 on failure. Neither result is 14, so the refresh is not repeated.
            case 14:
                refreshPrimaryDevice();
                break;
        }

    }

    //设置主设备
    void setPrimaryDevice() {
        // 判断当前设备是否已经root
        if (PassportUtils.isRooted()) {

            // Repeats the root check from start, since this can be reached from a confirm dialog
            // long after the page opened.
            AccountDialogs.showServerErrorDialog(activity, getString(R.string.psdk_account_phonenumber_root), null, "");
        } else {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            // Sends the token stored in start. The device verification page opens only after the
            // server accepts this condition check.
            MdeviceRequests.checkMdeviceCondition(MdeviceState.getInstance().getPwdModifyType(), new ApiCallback<Void>() {
                @Override
                public void onFailure(Object error) {
                    // The response can arrive after the fragment is detached. activity and
                    // getString are then not usable, so the callback returns before touching them.
                    if (!isAdded()) {
                        return;
                    }
                    activity.dismissLoadingBar();

                    // A String failure is a server message and is shown as-is. Null or any other
                    // error falls back to the generic network toast.
                    if (error != null && error instanceof String) {
                        AccountDialogs.showServerErrorDialog(activity, (String) error, null, "");
                    } else {
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                    }
                }

                @Override
                public void onSuccess(Void data) {
                    if (!isAdded()) {
                        return;
                    }

                    activity.dismissLoadingBar();
                    // The verification page receives the same phone and area code, flagged as a
                    // primary-device setup.
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNumber", phoneNumber);
                    bundle.putString("areaCode", areaCode);
                    bundle.putBoolean("isSetPrimaryDevice", true);
                    activity.showPage(PageId.VERIFY_DEVICE.ordinal(), bundle);
                }
            });
        }
    }

    //解绑主设备
    void unbindPrimaryDevice() {

        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceRequests.unbindDevice(new ApiCallback<Void>() {
            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if (error != null && error instanceof String) {
                    AccountDialogs.showServerErrorDialog(activity, (String) error, null, "");
                } else {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }

            }

            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();

                AccountDialogs.showAlertWithTitle(activity,
                        getString(R.string.psdk_account_primarydevice_unbindoktitle),
                        getString(R.string.psdk_account_primarydevice_unbindoktext),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The page switches to the unbind-pending state only when the
                                // success dialog is dismissed, not when the request returns.
                                pageAction = 6;
                                updateView();
                            }
                        });
            }

        });
    }

    //撤销操作，主设备变更或者解绑申请。
    void cancelOperation() {

        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceRequests.undoModifyDevice(new ApiCallback<Void>() {
            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if (error != null && error instanceof String) {
                    AccountDialogs.showServerErrorDialog(activity, (String) error, null, "");
                } else {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }

            }

            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // After an undo succeeds, the page is redrawn as the current primary device
                // without querying the server again.
                pageAction = 3;
                updateView();

            }
        });
    }

    //读取页面传入的数据
    void loadTransformData() {
        Object data = activity.getData();
        // The fields are overwritten only when the transform data is a Bundle. Otherwise they keep
        // their previous values.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            // A missing key yields 0, which makes updateView draw nothing.
            pageAction = bundle.getInt("page_action_primary");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_primarydevice;
    }

    //查看在线设备
    void manageOnlineDevice() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceRequests.getOnlineDevices(new ApiCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo data) {
                // A null body is handled as a failure, so the same toast is shown and the loading
                // bar is dismissed.
                if (data == null) {
                    onFailure(null);
                    return;
                }
                // The online-device info is stored before the isAdded check. It is cached even if
                // the fragment is gone and no page opens.
                MdeviceState.getInstance().setOnlineDevices(data);
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNeedRefreshData", true);
                bundle.putString("areaCode", areaCode);
                bundle.putString("phoneNumber", phoneNumber);
                activity.showPage(PageId.ACCOUNT_PROTECT.ordinal(), bundle);
            }

            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                // Unlike the other requests, this failure always shows the generic toast and never
                // a server message.
                PassportSdk.getLocalStore().toast(activity,
                        getString(R.string.psdk_tips_network_fail_and_try));
            }

        });
    }

    //默认加载修改布局。
    void showModifyViews() {
        // Resets the three modify items to visible before layoutModifyItems hides the unavailable
        // ones.
        modifyDeviceLayout.setVisibility(View.VISIBLE);
        modPhoneText.setVisibility(View.VISIBLE);
        modPwdText.setVisibility(View.VISIBLE);
        manageDeviceText.setVisibility(View.VISIBLE);
        phoneImage.setVisibility(View.VISIBLE);
        pwdImage.setVisibility(View.VISIBLE);
        manageDeviceImage.setVisibility(View.VISIBLE);
    }

    //修改布局
    void layoutModifyItems() {
        // 用户登录的情况才会显示“不验证旧手机号/密码则可进行一下模块操作”
        if (!AccountActions.isMasterDeviceOpen() && !AccountActions.isEditPhoneOpen() && !AccountActions.isEditPwdOpen()) {
            // The whole row is hidden only when none of its three items would be shown.
            modifyDeviceLayout.setVisibility(View.GONE);

        } else {
            // Each item is hidden when its condition fails. The first item still visible gets a
            // zero left margin so the row starts flush. For example, with phone modification
            // disabled and password enabled, the password item's margin becomes 0. Margins are
            // only ever set to 0 here and are not restored on a later pass.
            boolean isPhoneShown = false;
            boolean isPwdShown = false;
            if (!AccountActions.isEditPhoneOpen()) {
                modPhoneText.setVisibility(View.GONE);
                phoneImage.setVisibility(View.GONE);
            } else {
                isPhoneShown = true;
            }
            if (!AccountActions.isEditPwdOpen()) {
                modPwdText.setVisibility(View.GONE);
                pwdImage.setVisibility(View.GONE);
            } else {
                isPwdShown = true;
                if (!isPhoneShown) {
                    // The casts require these views to sit directly inside a RelativeLayout in
                    // psdk_primarydevice.
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) pwdImage.getLayoutParams();
                    imageParams.leftMargin = 0;
                    pwdImage.setLayoutParams(imageParams);

                    RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) modPwdText.getLayoutParams();
                    textParams.leftMargin = 0;
                    modPwdText.setLayoutParams(textParams);
                }

            }
            if (!AccountActions.isMasterDeviceOpen()) {
                manageDeviceText.setVisibility(View.GONE);
                manageDeviceImage.setVisibility(View.GONE);
            } else {
                // The device item moves to the left edge only when both the phone and the password
                // items are hidden.
                if (!isPhoneShown && !isPwdShown) {
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) manageDeviceImage
                            .getLayoutParams();
                    imageParams.leftMargin = 0;
                    manageDeviceImage.setLayoutParams(imageParams);

                    RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) manageDeviceText.getLayoutParams();
                    textParams.leftMargin = 0;
                    manageDeviceText.setLayoutParams(textParams);
                }
            }
        }
    }

    //更新用户文本信息
    void updateCanDoLayout() {
        // 用户登录的情况才会显示“不验证旧手机号/密码则可进行一下模块操作”
        if (!AccountActions.isMasterDeviceOpen() && !AccountActions.isEditPhoneOpen() && !AccountActions.isEditPwdOpen()) {
            // This uses the same three-way condition as layoutModifyItems, so the two sections
            // agree on when nothing is shown.
            canDoLayout.setVisibility(View.GONE);

        } else {
            // Rows and dividers are only hidden here, never re-shown. Anything hidden on an
            // earlier pass stays hidden.
            canDoLayout.setVisibility(View.VISIBLE);
            if (!AccountActions.isEditPhoneOpen()) {
                notVerifyModifyPhone.setVisibility(View.GONE);
                dividerBelowPhone.setVisibility(View.GONE);
            }
            if (!AccountActions.isEditPwdOpen()) {
                notVerifyModifyPwd.setVisibility(View.GONE);
                dividerBelowPwd.setVisibility(View.GONE);
            }
            if (!AccountActions.isMasterDeviceOpen()) {
                manageOnlineDevice.setVisibility(View.GONE);
                dividerBelowDevice.setVisibility(View.GONE);
            }
        }
    }

    //重新获取主设备信息并刷新界面
    void refreshPrimaryDevice() {
        // Used by page action 14 to reload state from the server instead of taking it from the
        // bundle.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceRequests.queryMdeviceInfo(new ApiCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data) {
                if (data == null) {
                    onFailure(null);
                    return;
                }
                // The device info is cached before the isAdded check, so it is updated even when
                // the fragment is gone.
                MdeviceState.getInstance().setMdeviceInfo(data);
                if (!isAdded()) {
                    return;
                }

                activity.dismissLoadingBar();

                // The phone number is again taken from the logged-in user rather than from the
                // response, the same as in start.
                areaCode = data.areaCode;
                phoneNumber = UserHelper.getPhone();
                // A successful refresh always shows the current-device-is-primary layout, whatever
                // the returned deviceState is.
                pageAction = 3;
                updateView();

            }

            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);

                // Setting 0 makes updateView stop after the top-right button. The page then keeps
                // the view state it had before the refresh.
                pageAction = 0;
                updateView();

            }

        });
    }

}

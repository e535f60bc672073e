/*
 * Account settings page for a logged-in user: it fills the header with name and avatar, then
 * decides which security rows (primary device, password, bound phone, login protection, email,
 * fingerprint) are shown and what each tap does. Control enters through onViewCreated and
 * onHiddenChanged, both of which call refreshView, and refreshView branches on whether the
 * master-device feature is open. Device info and online-device lists are cached in the shared
 * MdeviceState singleton, so a tap first checks the cache and, if it is empty, fetches with a
 * numeric code that lets the request callback resume the tapped action. The protect status fetched
 * by loadDeviceProtectStatus is stored in deviceStatus, which handleProtectAction reads to pick a
 * page or a dialog. A counter keeps one loading bar up across overlapping requests, and a local
 * broadcast receiver, registered on view creation and removed on view destruction, updates the
 * fingerprint switch.
 */
package org.velreren.android.video.ui.account.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.login.finger.FingerLoginActivity;
import org.velreren.android.video.ui.account.page.PageFragment;
import org.velreren.android.video.ui.account.safetyinspection.JsSdkWebActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.video.module.event.userinfo.UserInfoListener;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Fragment is itself the click listener for the info, third-party, logout and fingerprint rows,
 * and onClick tells them apart by view id; the device, password, phone, protect and email rows get
 * their own anonymous listeners instead.
 */
public class AccountSettingFragment extends PageFragment implements View.OnClickListener {

    // root view
    private View rootView = null;
    // user name
    private TextView usernameText;
    // avatar view
    private PDraweeView avatarView;
    // phone view
    private TextView bindPhoneText;
    /**
     * Its click listener is replaced in refreshView, in the loadDeviceInfo success path and in its
     * failure path, so whichever of these ran last decides what a tap on the phone row does.
     */
    private LinearLayout bindPhoneLayout;
    // pwd view
    private View pwdLayout;
    // device protect view
    private View protectLayout;
    // arrow view
    private View bindPhoneArrow;
    // pwd set view
    private TextView pwdSetText;
    // device protect view
    private TextView protectStatusText;
    // device set view
    private View deviceLayout;
    // device set text
    private TextView deviceSetText;
    // email view
    private View emailLayout;
    // email set text
    private TextView emailSetText;
    // device line
    private View deviceLine;
    // login protect line
    private PTextView loginProtectLine;
    // login protect view
    private PLinearLayout loginProtectLayout;
    // finger enable switch
    private PLinearLayout fingerSwitchLayout;
    // finger enabled text
    private PTextView fingerText;
    // user info listener
    private UserInfoListener userInfoListener;
    // loading count
    private AtomicInteger loadingCount = new AtomicInteger();
    // finger receiver
    private FingerResultReceiver fingerReceiver;

    // device protection status
    private int deviceStatus;

    /**
     * Must run after rootView is stored in onViewCreated and before refreshView, because
     * refreshView and the request callbacks use these fields without null checks. Always returns
     * false.
     */
    public boolean initViews() {

        // init views
        usernameText = (TextView) rootView.findViewById(R.id.tv_username);
        avatarView = (PDraweeView) rootView.findViewById(R.id.iv_phone_avatar);
        bindPhoneText = (TextView) rootView.findViewById(R.id.tv_bind_phone);
        bindPhoneLayout = (LinearLayout) rootView.findViewById(R.id.bind_phone_layout);
        pwdLayout = rootView.findViewById(R.id.ll_user_pwd);
        protectLayout = rootView.findViewById(R.id.ll_user_protect);
        bindPhoneArrow = rootView.findViewById(R.id.tv_bind_phone_arrow);
        pwdSetText = (TextView) rootView.findViewById(R.id.tv_pwdset);
        protectStatusText = (TextView) rootView.findViewById(R.id.tv_open_protect);
        deviceLayout = rootView.findViewById(R.id.ll_user_device);
        deviceSetText = (TextView) rootView.findViewById(R.id.tv_mdset);
        emailLayout = rootView.findViewById(R.id.ll_user_email);
        emailSetText = (TextView) rootView.findViewById(R.id.tv_emailset);
        deviceLine = rootView.findViewById(R.id.line_mdevice);
        // These casts expect the layout to declare these ids with the PTextView and PLinearLayout
        // types; a different view type would throw ClassCastException here.
        loginProtectLine = (PTextView) rootView.findViewById(R.id.line_login_protect);
        loginProtectLayout = (PLinearLayout) rootView.findViewById(R.id.ll_login_protect);
        fingerSwitchLayout = (PLinearLayout) rootView.findViewById(R.id.ll_login_finger_switch);
        fingerText = (PTextView) rootView.findViewById(R.id.ll_login_finger_text);

        return false;
    }

    /**
     * Sends taps on the info and third-party rows to onClick; the logout row gets a listener only
     * when the callback registry allows it, and is hidden otherwise. Always returns false.
     */
    public boolean setupClickListeners() {

        // account info click listener
        setClickListenerById(R.id.edit_info_layout);
        // sns list click listener
        setClickListenerById(R.id.bind3rd_layout);
        // logout button click listener
        if (PassportSdk.getCallbackRegistry().isShowSafePageLogout()) {
            setClickListenerById(R.id.phone_my_setting_exit_login);
        } else {
            // The null check covers a call before onViewCreated has stored the root view.
            if (rootView != null) {
                rootView.findViewById(R.id.phone_my_setting_exit_login).setVisibility(View.GONE);
            }
        }

        return false;
    }

    /**
     * Runs when the view is created and each time the fragment is shown again, so every listener
     * set here replaces the one from the previous run, and the device and protect requests are
     * sent again each time.
     */
    public void refreshView() {

        // Closes any soft keyboard left open by the page shown before this one.
        AccountActions.hideSoftInput(activity);

        // Returning right after finish keeps the rest of the method from reading user info for a
        // logged-out user.
        if (!PassportSdk.isLoggedIn()) {
            activity.finish();
            return;
        }

        // show account info
        refreshAccountInfo();

        // load bind type from server
        loadBindType();

        // With the master-device feature open, the device row is shown and the phone row is filled
        // later by the loadDeviceInfo callback; with it closed, the phone row is filled right here
        // from the locally stored phone number.
        if (AccountActions.isMasterDeviceOpen()) {

            // device layout
            deviceLayout.setVisibility(View.VISIBLE);
            deviceLine.setVisibility(View.VISIBLE);
            // A cached MdeviceInfo opens device management straight away; without one,
            // loadDeviceInfo(3) fetches it and its success switch launches the manager once the
            // info arrives.
            deviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MdeviceState.getInstance().getMdeviceInfo() == null) {
                        loadDeviceInfo(3);
                    } else {
                        DeviceManageLauncher.launch(activity, MdeviceState.getInstance().getMdeviceInfo());
                    }
                }
            });
            // Code 0 matches no case in the loadDeviceInfo switch, so this preload only updates
            // the device label and the phone row.
            loadDeviceInfo(0);

            // pwd layout
            pwdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MdeviceState.getInstance().getMdeviceInfo() == null) {
                        // Code 4 makes loadDeviceInfo call openPwdInspect once the device info is
                        // cached, so the password page always opens with device state available.
                        loadDeviceInfo(4);
                    } else {
                        openPwdInspect();
                    }
                }
            });

        } else {

            // device layout
            deviceLayout.setClickable(false);
            // Clickable is turned off as well as the view hidden, so a stale listener from an
            // earlier refresh with the feature open cannot fire.
            deviceLayout.setVisibility(View.GONE);
            // line view
            deviceLine.setVisibility(View.GONE);

            // pwd layout
            pwdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPwdInspect();
                }
            });

            // bind phone layout
            if (TextUtils.isEmpty(PassportUserHelper.getPhone())) {
                // An empty phone shows the not-bound text with an arrow, and the tap goes to email
                // verification rather than phone verification.
                bindPhoneText.setText(activity.getString(R.string.psdk_phone_my_account_user_not_bind));
                bindPhoneArrow.setVisibility(View.VISIBLE);
                bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendSeatPingback("setting_account_phone", getPageName());
                        openEmailVerify();
                    }
                });
            } else {
                // The area code comes from the stored user info. setClickable(false) follows any
                // listener set by an earlier run, because setOnClickListener turns clickable back
                // on.
                bindPhoneText.setText(formatPhoneNumber(PassportSdk.getUserInfo().getAreaCode(),
                        PassportUserHelper.getPhone()));
                bindPhoneLayout.setClickable(false);
                bindPhoneArrow.setVisibility(View.GONE);
            }

        }

        // account protect
        updateLoginProtect();

        // hide email set
        if (!PassportSdk.getCallbackRegistry().isOpenEditEmail() || !PassportSdk.getAccountManager().isTaiwanMode()) {
            // The email row and its divider stay only when isOpenEditEmail and isTaiwanMode both
            // return true; otherwise both are hidden by id on every refresh.
            rootView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_email).setVisibility(View.GONE);
        }

        // show finger switch
        if (FingerLoginHelper.isFingerLoginReady()) {
            // The row is shown first and refreshFingerSwitch may hide it again if its query hits a
            // network error.
            fingerSwitchLayout.setVisibility(View.VISIBLE);
            refreshFingerSwitch();
            fingerSwitchLayout.setOnClickListener(this);
        }

    }

    /**
     * Back closes the whole activity instead of returning to an earlier page. Returning true
     * consumes the key; any other key returns false so the caller can handle it.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        // back button click
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendSeatPingback("settings_account_back", getPageName());
            if (activity != null) {
                activity.finish();
            }
            return true;
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_under_login_new;
    }

    /**
     * Order matters here: rootView must be stored before any helper runs because all of them read
     * it, and the login check comes before initViews so a logged-out user never reaches the view
     * setup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // save root view
        rootView = view;

        // exit due to user has not login
        if (!PassportSdk.isLoggedIn()) {
            activity.finish();
            return;
        }

        // init views, listeners and user info listener
        initViews();
        setupClickListeners();
        // Runs after setupClickListeners, so the third-party row already has a listener when it is
        // hidden, and a tap on it cannot reach onClick while it stays gone.
        hideThirdPartyLayouts();
        refreshView();
        initUserInfoListener();

        // send pingback
        PassportPingback.sendPagePingback(getPageName());

        AccountViewHelper.applyTheme(activity);

        // The receiver is registered last and removed in onDestroyView, so it only lives as long
        // as this view.
        registerFingerReceiver();
    }

    /**
     * Pages opened from here are shown by hiding this fragment, so coming back triggers
     * refreshView to pick up any change in phone, email, protect status or fingerprint state made
     * on those pages.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshView();
            // A new listener object is created on each show; the hide branch below unregisters and
            // nulls the previous one.
            initUserInfoListener();
        } else {
            releaseUserInfoListener();
        }
    }

    /**
     * Mirrors onViewCreated: the user info listener is released and the fingerprint receiver
     * unregistered once the view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releaseUserInfoListener();

        unregisterFingerReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each branch returns after handling its id, so one tap triggers at most one action. Page ids
     * are passed as PageId ordinals, so the activity must map the same ordinal numbers back to
     * pages.
     */
    @Override
    public void onClick(View v) {

        int vId = v.getId();

        if (vId == R.id.edit_info_layout) {
            // go to edit info page
            PassportPingback.sendSeatPingback("setting_account_info", getPageName());
            activity.switchToPage(PhoneAccountActivity.PageId.EDIT_PERSONAL_INFO.ordinal());
            return;
        }

        if (vId == R.id.bind3rd_layout) {
            // show sns list page
            activity.switchToPage(PhoneAccountActivity.PageId.SNSBINDLIST.ordinal());
            return;
        }

        if (vId == R.id.phone_my_setting_exit_login) {
            // This seat pingback uses the fixed page name settings instead of getPageName().
            PassportPingback.sendSeatPingback("settings_logout", "settings");
            logout();
            return;
        }

        if (vId == R.id.ll_login_finger_switch) {
            onFingerSwitchClick();
            return;
        }

    }

    /**
     * set this fragment as click listener of the view with the given id
     */
    private void setClickListenerById(int id) {
        // A missing id is skipped silently, so a layout without one of these rows causes no error.
        if (rootView != null && rootView.findViewById(id) != null) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Shared page name for the page pingback and most seat pingbacks sent from this fragment.
     */
    private String getPageName() {
        return "setting_account";
    }

    /**
     * hide third party binding entrance
     */
    private void hideThirdPartyLayouts() {
        // No null check on rootView; it is only called from onViewCreated after rootView has been
        // stored.
        rootView.findViewById(R.id.bind3rd_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.line_snslist).setVisibility(View.GONE);
    }

    /**
     * logout
     */
    private void logout() {
        // Request 214 is sent with the activity as context; module is final so the callback can
        // reuse it for the second request.
        final ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
            PassportExBean passportExBean = PassportExBean.obtain(214);
            passportExBean.context = activity;
            // Whatever result object comes back, the page closes, and LoginState source and code
            // type are set before request 201 is sent, so that second request can read them.
            module.sendDataToModule(passportExBean, new ModuleCallback<Object>() {
            @Override
            public void onResult(Object result) {
                // close current page
                activity.finish();

                // goto login page
                LoginState.getInstance().setSource("wd_settings");
                LoginState.getInstance().setCodeType("settings_logout");
                module.sendDataToModule(PassportExBean.obtain(201));
            }
        });
    }

    /**
     * load device info, then run the given action
     */
    private void loadDeviceInfo(final int clickType) {

        // Codes for clickType: 0 preload, 1 and 7 protect actions, 2 phone-row retry, 3 device
        // management, 4 password, 6 login-protect refresh. The phone text is hidden while the
        // request is in flight and shown again on success.
        showLoading();

        // query mdevice info from server
        bindPhoneText.setVisibility(View.GONE);
        // For example, tapping the device row with no cache calls this with 3: the callback stores
        // the info, sets the label from deviceState, fills the phone row, then launches device
        // management.
        MdeviceRequests.queryMdeviceInfo(new ApiCallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo info) {

                // A null body goes through the failure path, so the loading bar is hidden and the
                // phone row gets a retry listener.
                if (info == null) {
                    this.onFailure(null);
                    return;
                }

                // Stored before the isAdded check, so the info stays cached for the next visit
                // even if the fragment was detached while the request was running.
                MdeviceState.getInstance().setMdeviceInfo(info);

                // Views and the follow-up action are only touched while the fragment is still
                // attached to its activity.
                if (isAdded()) {

                    // hide loading
                    hideLoading();

                    // deviceState 1, 2 and 3 each pick a label; any other value leaves the
                    // previous text in place.
                    if (MdeviceState.getInstance().getMdeviceInfo().deviceState == 1) {
                        deviceSetText.setText(R.string.psdk_account_primarydevice_benji);
                    } else if (MdeviceState.getInstance().getMdeviceInfo().deviceState == 2) {
                        deviceSetText.setText(R.string.psdk_account_primarydevice_nobenji);
                    } else if (MdeviceState.getInstance().getMdeviceInfo().deviceState == 3) {
                        deviceSetText.setText(R.string.psdk_phone_my_account_user_set);
                    }

                    bindPhoneText.setVisibility(View.VISIBLE);

                    // get phone number from sdk
                    String phone = PassportUserHelper.getPhone();
                    if (TextUtils.isEmpty(phone)) {
                        bindPhoneText.setText(activity.getString(R.string.psdk_phone_my_account_user_not_bind));
                        bindPhoneArrow.setVisibility(View.VISIBLE);
                        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PassportPingback.sendSeatPingback("setting_account_phone", getPageName());
                                openEmailVerify();
                            }
                        });
                    } else {
                        // The area code here comes from the fetched MdeviceInfo, not from the
                        // stored user info used by refreshView.
                        bindPhoneText.setText(formatPhoneNumber(info.areaCode, phone));
                        bindPhoneArrow.setVisibility(View.VISIBLE);
                        // A bound phone can only be changed when isEditPhoneOpen() is true;
                        // otherwise the row is made inert and its arrow hidden.
                        if (AccountActions.isEditPhoneOpen()) {
                            bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendSeatPingback("setting_account_phone", getPageName());
                                    openPhoneVerify();
                                }
                            });
                        } else {
                            bindPhoneLayout.setClickable(false);
                            bindPhoneArrow.setVisibility(View.GONE);
                        }
                    }

                    // continue with the action that needed the device info
                    switch (clickType) {
                        // Resumes the action that needed the info. Because the info is now cached,
                        // the methods called here take their non-fetching branch, so the request
                        // is not repeated in a loop.
                        case 1:
                            handleProtectAction(1);
                            break;
                        case 2:
                            // Code 2 comes from the failure retry; it picks email verification
                            // when no phone is stored and phone verification otherwise.
                            if (TextUtils.isEmpty(phone)) {
                                openEmailVerify();
                            } else {
                                openPhoneVerify();
                            }
                            break;
                        case 3:
                            DeviceManageLauncher.launch(activity, MdeviceState.getInstance().getMdeviceInfo());
                            break;
                        case 4:
                            openPwdInspect();
                            break;
                        // Code 6 comes from updateLoginProtect, which is called again now that the
                        // info exists and so moves on to the deviceState checks.
                        case 6:
                            updateLoginProtect();
                            break;
                        case 7:
                            handleProtectAction(7);
                            break;
                        // Code 0 from the preload and any unknown code stop after the label and
                        // phone-row updates.
                        default:
                            break;
                    }

                }

            }

            // Only the phone row gets a retry path here; the device and password rows keep their
            // own listeners, which fetch again on their next tap because the cache is still empty.
            @Override
            public void onFailure(Object error) {
                if (isAdded()) {
                    // hide loading
                    hideLoading();

                    bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendSeatPingback("setting_account_phone", getPageName());
                            // Code 2 asks the next successful load to open phone or email
                            // verification straight away.
                            loadDeviceInfo(2);
                        }
                    });
                }
            }
        });

    }

    /**
     * init user info listener
     */
    private void initUserInfoListener() {
        // The handler closes the activity when the change leaves the user logged out, so the page
        // never shows a signed-out account.
        userInfoListener = new UserInfoListener() {
            @Override
            protected void handleUserInfoChange(UserInfo oldUserInfo, UserInfo userInfo) {
                if (!PassportSdk.isLoggedIn()) {
                    activity.finish();
                }
            }
        };
    }

    /**
     * release user info listener
     */
    private void releaseUserInfoListener() {
        // The null check and the nulling let this run on both hide and destroy without
        // unregistering twice.
        if (userInfoListener != null) {
            userInfoListener.unregister();
            userInfoListener = null;
        }
    }

    /**
     * open pwd verify page
     */
    private void openPwdInspect() {
        // ModifyPwdCall is stored in the shared MdeviceState before the page opens, so the page
        // can read it; the bundle carries phone, email, area code and action code 11.
        MdeviceState.getInstance().setModifyPwdCall(ModifyPwdCall.withValue(4));
        Bundle args = new Bundle();
        args.putString("phoneNumber", PassportUserHelper.getPhone());
        args.putString("email", PassportUserHelper.getEmail());
        args.putString("areaCode", PassportUserHelper.getAreaCode());
        args.putInt("page_action_vcode", 11);
        activity.showPage(PhoneAccountActivity.PageId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    /**
     * load bind type
     */
    private void loadBindType() {
        // The result is not awaited by refreshView. On success it overwrites bind_type in the
        // cached login response; on failure the old value stays.
        PassportApi.getUserBindInfo(new ApiCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo info) {
                PassportSdk.getUserInfo().getLoginResponse().bind_type = info.bind_type;
            }

            @Override
            public void onFailure(Object error) {
                // do nothing
            }
        });
    }

    /**
     * open email verify
     */
    private void openEmailVerify() {
        // Opens the same inspect page as openPwdInspect and openPhoneVerify, with only the email
        // and action code 2; the action code is what tells these three apart.
        Bundle args = new Bundle();
        args.putString("email", PassportUserHelper.getEmail());
        args.putInt("page_action_vcode", 2);
        activity.showPage(PhoneAccountActivity.PageId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    /**
     * open phone verify page
     */
    private void openPhoneVerify() {
        // Same inspect page with phone, area code, email and action code 7.
        Bundle args = new Bundle();
        args.putString("phoneNumber", PassportUserHelper.getPhone());
        args.putString("areaCode", PassportUserHelper.getAreaCode());
        args.putString("email", PassportUserHelper.getEmail());
        args.putInt("page_action_vcode", 7);
        activity.showPage(PhoneAccountActivity.PageId.INSPECT_SAFE_PAGE.ordinal(), args);
    }

    /**
     * format phone number
     */
    private String formatPhoneNumber(String areaCode, String phone) {
        return AccountFormatUtils.formatPhoneNumber(areaCode, phone);
    }

    /**
     * show loading
     */
    private void showLoading() {
        // Only the request that raises the count from 0 shows the bar. With two requests: 0 to 1
        // shows it, 1 to 2 does nothing.
        if (loadingCount.getAndIncrement() == 0) {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
    }

    /**
     * hide loading
     */
    private void hideLoading() {
        // Only the last outstanding request dismisses the bar. Continuing the example, 2 to 1
        // keeps it, 1 to 0 dismisses it.
        if (loadingCount.decrementAndGet() == 0) {
            activity.dismissLoadingBar();
        }
    }

    /**
     * show account info
     */
    private void refreshAccountInfo() {
        // Falls back to the account string when the user name is blank; if both are blank, the
        // text keeps whatever it had before.
        String username = PassportUserHelper.getUserName();
        if (!ConfigProvider.isBlank(username)) {
            usernameText.setText(username);
        } else if (!ConfigProvider.isBlank(PassportSdk.getUserInfo().getUserAccount())) {
            usernameText.setText(PassportSdk.getUserInfo().getUserAccount());
        }

        String avatarUrl = PassportUserHelper.getUserIcon();
        if (!ConfigProvider.isBlank(avatarUrl)) {
            // A blank icon URL shows the bundled default drawable instead of an empty image view.
            avatarView.setImageURI(Uri.parse(avatarUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        String email = PassportUserHelper.getEmail();
        if (!ConfigProvider.isBlank(email)) {

            // A bound email is shown masked, and the tap opens the web verify page with f set to
            // CHANGEMAIL; with no email the row shows the set label and the same page opens with f
            // set to BINDMAIL.
            emailSetText.setText(AccountFormatUtils.maskEmail(email));

            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendSeatPingback("setting_account_mail", getPageName());
                    JsSdkWebActivity.start(activity,
                            "https://m.account.example/m5/security/verifyMode.html?isHideNav=1&f=CHANGEMAIL");
                }
            });

        } else {

            emailSetText.setText(R.string.psdk_phone_my_account_user_set);

            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendSeatPingback("setting_account_mail", getPageName());
                    JsSdkWebActivity.start(activity,
                            "https://m.account.example/m5/security/verifyMode.html?isHideNav=1&f=BINDMAIL");
                }
            });

        }

    }

    /**
     * With the protect feature closed, both protect rows and the divider are hidden. With it open
     * and no cached device info, loadDeviceInfo(6) fetches it and calls this method again from its
     * callback.
     */
    private void updateLoginProtect() {

        if (AccountActions.isAccountProtectOpen()) {

            if (MdeviceState.getInstance().getMdeviceInfo() == null) {

                // mdevice info is null, load first
                loadDeviceInfo(6);

            } else {

                // deviceState 2 hides both protect entries. 1 fetches the live protect status. Any
                // other value is shown as not open without a request.
                if (MdeviceState.getInstance().getMdeviceInfo().deviceState == 2) {

                    // hide protect entries
                    protectLayout.setClickable(false);
                    protectLayout.setVisibility(View.GONE);
                    loginProtectLayout.setClickable(false);
                    loginProtectLayout.setVisibility(View.GONE);
                    loginProtectLine.setVisibility(View.GONE);

                } else {

                    // show protect entries
                    protectLayout.setVisibility(View.VISIBLE);
                    loginProtectLayout.setVisibility(View.VISIBLE);
                    loginProtectLine.setVisibility(View.VISIBLE);
                    // If no online-device list is cached, the status is fetched first with
                    // jumpPage true so the page opens after the fetch; otherwise
                    // handleProtectAction runs at once with the deviceStatus already stored.
                    protectLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendSeatPingback("setting_account_accguard", getPageName());
                            if (MdeviceState.getInstance().getOnlineDevices() == null) {
                                loadDeviceProtectStatus(true, 1);
                            } else {
                                handleProtectAction(1);
                            }
                        }
                    });
                    // Same flow as the row above with action 7; its pingback is sent inside
                    // handleProtectAction.
                    loginProtectLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MdeviceState.getInstance().getOnlineDevices() == null) {
                                loadDeviceProtectStatus(true, 7);
                            } else {
                                handleProtectAction(7);
                            }
                        }
                    });

                    // deviceState 1 fetches with jumpPage false and which -1, so only the status
                    // text, retry count and deviceStatus change and no page opens.
                    if (MdeviceState.getInstance().getMdeviceInfo().deviceState == 1) {

                        // load device protect status
                        loadDeviceProtectStatus(false, -1);

                    } else {

                        // primary is not benji, account protect is not open
                        protectStatusText.setText(R.string.psdk_device_management_not_open);
                        // Uses the same fixed colour as the not-protected status in
                        // loadDeviceProtectStatus. The retry count set below mirrors the
                        // deviceStatus value.
                        protectStatusText.setTextColor(Color.parseColor("#eb3f25"));

                        // status of device protect is not open
                        MdeviceState.getInstance().setRetryCount(2);

                        // set device status info
                        deviceStatus = 2;
                    }
                }
            }
        } else {
            // Clickable is turned off as well as hidden, so listeners set by an earlier refresh
            // cannot fire.
            protectLayout.setClickable(false);
            protectLayout.setVisibility(View.GONE);
            loginProtectLine.setVisibility(View.GONE);
            loginProtectLayout.setClickable(false);
            loginProtectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * jumpPage says whether to run handleProtectAction(which) after the fetch. Example:
     * deviceState 1, protect row tapped with no cache: this runs with true and 1; openProtect true
     * sets deviceStatus and retry count to 1, then the account-protect page opens.
     */
    private void loadDeviceProtectStatus(final boolean jumpPage, final int which) {

        showLoading();

        MdeviceRequests.getOnlineDevices(new ApiCallback<OnlineDeviceInfo>() {

            @Override
            public void onSuccess(OnlineDeviceInfo info) {

                // A null body is treated like a failed request.
                if (info == null) {
                    this.onFailure(null);
                    return;
                }

                // Cached even when the fragment is detached, so later taps skip the fetch.
                MdeviceState.getInstance().setOnlineDevices(info);

                if (isAdded()) {

                    hideLoading();

                    // The status text and deviceStatus are updated from the fetched list, except
                    // when jumpPage is true and deviceStatus is 2, which was set without a request.
                    if (!jumpPage || deviceStatus != 2) {
                        // openProtect true maps to status 1 and false to status 3, and the same
                        // number is stored as the MdeviceState retry count.
                        if (MdeviceState.getInstance().getOnlineDevices().openProtect) {
                            // device protect is opened
                            protectStatusText.setText(R.string.psdk_device_management_protect);
                            protectStatusText.setTextColor(Color.parseColor("#0bbe06"));
                            // status of device protect is opened
                            MdeviceState.getInstance().setRetryCount(1);
                            // save device status
                            deviceStatus = 1;
                        } else {
                            // device protect is closed
                            protectStatusText.setText(R.string.psdk_device_management_not_protect);
                            protectStatusText.setTextColor(Color.parseColor("#eb3f25"));
                            // status of device protect is closed
                            MdeviceState.getInstance().setRetryCount(3);
                            // save device status
                            deviceStatus = 3;
                        }
                    }

                    // Runs after the status update so handleProtectAction reads the freshly stored
                    // deviceStatus.
                    if (jumpPage) {
                        handleProtectAction(which);
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                // A failed fetch changes no status and opens no page; deviceStatus keeps its
                // previous value.
                if (isAdded()) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * action is 1 for the account-protect row and 7 for the login-protect row, and it selects both
     * the pingback and the target page.
     */
    private void handleProtectAction(final int action) {

        if (action == 1) {
            // account security guard
            PassportPingback.sendSeatPingback("dev_admin", getPageName());
        }

        if (action == 7) {
            // trusted device security guard
            PassportPingback.sendSeatPingback("dev_protin", getPageName());
        }

        // Without device info, the action is handed to loadDeviceInfo, whose success switch calls
        // this method again with the same action once the info is cached.
        if (MdeviceState.getInstance().getMdeviceInfo() == null) {
            // load device info first
            loadDeviceInfo(action);
        } else {

            Bundle bundle = new Bundle();

            // deviceStatus is 1 (protect on) or 3 (protect off) after loadDeviceProtectStatus, and
            // 2 when deviceState is neither 1 nor 2. Its starting value 0 falls to default, so
            // nothing opens until one of those has run.
            switch (deviceStatus) {

                // Protect on and protect off open the same pages; isNeedRefreshData is false
                // because the status was just fetched or taken from the cache.
                case 1:
                case 3:

                    // target page need not refresh data
                    bundle.putBoolean("isNeedRefreshData", false);

                    if (action == 1) {
                        activity.showPage(PhoneAccountActivity.PageId.ACCOUNT_PROTECT.ordinal(), bundle);
                    } else if (action == 7) {
                        activity.showPage(PhoneAccountActivity.PageId.TRUST_DEVICE.ordinal(), bundle);
                    }

                    break;

                // Checked in order: a rooted device only gets a message, a phone failing
                // isValidPhone goes to binding a phone, and any other case gets a dialog that
                // leads to phone verification.
                case 2:

                    // protect not open, guide the user to verify phone
                    if (ConfigProvider.isRooted()) {
                        AccountDialogs.showSimpleMessage(activity, getString(R.string.psdk_account_phonenumber_root), null, "");
                    } else if (!ConfigProvider.isValidPhone(PassportUserHelper.getAreaCode(), PassportUserHelper.getPhone())) {
                        activity.showPageNoBack(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), null);
                    } else {
                        PassportPingback.sendPagePingback("dev_verify");
                        AccountDialogs.buildTwoButtonDialog(activity,
                                getString(R.string.psdk_frequent_operation_tip),
                                getString(R.string.psdk_device_management_tip),
                                getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PassportPingback.sendSeatPingback("dev_verifycncl", "dev_verify");
                                    }
                                },
                                getString(R.string.psdk_please_verify_phone), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // MdeviceState state is set to 1 for action 1 and to 5 for
                                        // anything else before the verification entrance opens, so
                                        // that page can tell which row started it.
                                        PassportPingback.sendSeatPingback("dev_verifygo", "dev_verify");
                                        if (action == 1) {
                                            MdeviceState.getInstance().setState(1);
                                        } else {
                                            MdeviceState.getInstance().setState(5);
                                        }
                                        Bundle args = new Bundle();
                                        args.putString("phoneNumber", PassportUserHelper.getPhone());
                                        activity.showPageNoBack(PhoneAccountActivity.PageId
                                                .VERIFICATION_PHONE_ENTRANCE.ordinal(), args);
                                    }
                                }

                        );
                    }
                    break;

                default:
                    break;

            }

        }

    }

    /**
     * register finger state receiver
     */
    private void registerFingerReceiver() {
        // The receiver object is created once and reused. LocalBroadcastManager only delivers
        // broadcasts sent through it inside this process.
        if (fingerReceiver == null) {
            fingerReceiver = new FingerResultReceiver();
        }
        final IntentFilter filter = new IntentFilter("IPassport.BroadCast.Finger.Register");
        LocalBroadcastManager.getInstance(activity).registerReceiver(fingerReceiver, filter);
    }

    /**
     * unregister finger state receiver
     */
    private void unregisterFingerReceiver() {
        // Unregisters with the same LocalBroadcastManager used for registration; fingerReceiver is
        // kept, so a later register reuses it.
        if (fingerReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(fingerReceiver);
        }
    }

    /**
     * on finger switch click type
     */
    private void onFingerSwitchClick() {

        // fingerText's selected state stands for fingerprint login being on: selected offers to
        // turn it off, unselected starts setup, whose outcome comes back through
        // FingerResultReceiver.
        if (!isAdded()) {
            return;
        }

        if (fingerText.isSelected()) {

            showFingerLogoutDialog();

        } else {

            startFingerSetting();

        }
    }

    /**
     * start finger setting activity
     */
    private void startFingerSetting() {
        FingerLoginActivity.startFingerActivity(activity, FingerLoginActivity.ACTION_FINGER_SETUP);
    }

    /**
     * show finger logout dialog
     */
    private void showFingerLogoutDialog() {

        if (!isAdded()) {
            return;
        }

        // Empty title; the cancel button does nothing beyond closing the dialog.
        AccountDialogs.buildTwoButtonDialog(activity,
                "",
                activity.getString(R.string.psdk_confirm_logout_finger),
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                },
                activity.getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This bar is shown and dismissed directly, outside the loadingCount
                        // counter used by showLoading and hideLoading.
                        activity.showLoginLoadingBar(null);
                        // Success clears the switch, shows a toast and marks the fingerprint as
                        // not registered; failure keeps the switch selected; a network error only
                        // shows a toast and leaves the switch as it was.
                        FingerLoginHelper.loginWithFinger(new ResultCallback2() {
                            @Override
                            public void onSuccess() {
                                if (isAdded()) {
                                    activity.dismissLoadingBar();
                                    // post queues the view update on the UI thread that owns
                                    // fingerText.
                                    fingerText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            fingerText.setSelected(false);
                                            PassportSdk.getLocalStore().toast(PassportSdk.getContext()
                                                    , activity.getString(R.string.psdk_logout_finger_success));
                                            FingerLoginHelper.setFingerRegistered(false);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                if (isAdded()) {
                                    activity.dismissLoadingBar();
                                    fingerText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            fingerText.setSelected(true);
                                            PassportSdk.getLocalStore().toast(PassportSdk.getContext()
                                                    , activity.getString(R.string.psdk_logout_finger_failed));
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNetError() {
                                if (isAdded()) {
                                    activity.dismissLoadingBar();
                                    PassportSdk.getLocalStore().toast(PassportSdk.getContext()
                                            , activity.getString(R.string.psdk_net_err));
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * refresh finger switch
     */
    private void refreshFingerSwitch() {
        // Query type 1 is used when fingerprint is enabled locally and 2 otherwise. Success
        // selects the switch, failure shows it unselected, and a network error hides the whole
        // row.
        final int type = PassportManager.getInstance().getFingerprintEnabled() ? 1 : 2;
        PassportManager.getInstance().queryFingerprintSupport(type, new ResultCallback2() {
            @Override
            public void onSuccess() {
                fingerSwitchLayout.setVisibility(View.VISIBLE);
                fingerText.setSelected(true);
            }

            @Override
            public void onFailure(String code, String msg) {
                fingerSwitchLayout.setVisibility(View.VISIBLE);
                fingerText.setSelected(false);
            }

            @Override
            public void onNetError() {
                fingerSwitchLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * finger state receiver
     */
    private class FingerResultReceiver extends BroadcastReceiver {
        /**
         * Returns early when the fragment is detached, the activity is gone or no intent arrived;
         * only the FINGER_SET_RESULT_SUCCESS result selects the switch, and any other value leaves
         * it as it was.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isAdded() || activity == null || intent == null) {
                return;
            }

            try {
                final String fingerResult = intent.getStringExtra("KEY_FINGER_RESULT");
                if ("FINGER_SET_RESULT_SUCCESS".equals(fingerResult)) {
                    fingerText.setSelected(true);
                }
            } catch (Exception e) {
                // Any exception while reading the extra is logged, so a bad broadcast cannot crash
                // the page.
                LogBuffer.log("PhoneUnderLoginUI: ", e.getMessage());
            }
        }
    }

}

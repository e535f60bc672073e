/*
 * Shows the signed-in user's account settings page: name, avatar, masked email, bound phone, and
 * entries for device management, password change, security center and logout. onViewCreated and
 * onHiddenChanged call updateUi, which fills views from the current user and, for primary-device
 * logins, queries the device info in the background through MdeviceInfoCallback. That callback
 * caches the reply in the MdeviceState singleton, rewires the phone row's click listener, and then
 * runs the follow-up action given to fetchMdeviceInfo; a click handler that finds no cached info
 * fetches first and is re-entered once the data arrives. A shared counter keeps one loading bar
 * across overlapping requests, and a user observer closes the page when the user is no longer
 * logged in.
 */
package org.velreren.android.video.ui.account.phone;

import static com.iqiyi.passportsdk.util.Pingback.sendPingback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BaseUIPageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.user.observer.UserObserver;

/**
 * Serves as the click listener for views bound through bindClickById. The nested static listener
 * and callback classes reach this fragment through an explicit outer reference rather than being
 * inner classes.
 */
public class AccountSettingFragment extends BaseUIPageFragment implements View.OnClickListener {
    /**
     * 页面的根节点view
     */
    View rootView = null;

    /**
     * Counts device-info requests that are waiting for a reply. showLoading and hideLoading change
     * it so the bar appears on the 0→1 step and is dismissed on the 1→0 step.
     */
    AtomicInteger loadingCount = new AtomicInteger();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the observer so user changes stop reaching this fragment once its views are
        // gone.
        releaseUserInfoListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on becoming visible, because login, phone or email state may have changed
        // while hidden. The observer is only kept while the page is shown.
        if (!hidden) {
            updateUi();
            initUserInfoListener();
        } else {
            releaseUserInfoListener();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // Finishes before findViews when nobody is logged in, so no view field is touched on that
        // path.
        if (!PassportSdk.isLoggedIn()) {
            pageActivity.finish();
        } else {
            // findViews must run first, because setupLogoutButton is followed by updateUi and
            // fillUserInfo, which dereference the fields it assigns.
            findViews();
            setupLogoutButton();
            hideSnsBind();
            updateUi();
            initUserInfoListener();
            sendPingback(getStatPage());
            AccountViewHelper.setupTitleBar(pageActivity);
        }
    }

    /**
     * Page name that tags every pingback sent from this page and its listeners.
     */
    String getStatPage() {
        return "setting_account";
    }

    String formatPhoneNumber(String areaCode, String phoneNumber) {
        return AccountMaskUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    void openPhoneEntry(MdeviceInfo mdeviceInfo) {
        // The change-phone page opens only when the feature is enabled and deviceState is 1.
        // Otherwise the phone-number page opens with the area code, the current phone and
        // page_action_number 2. mdeviceInfo must be non-null; ChangePhoneClickListener reads it
        // from the cache, which onMdeviceLoaded fills before installing that listener.
        if (LoginUtils.isChangePhoneEnabled() && mdeviceInfo.deviceState == 1) {
            Bundle args = new Bundle();
            args.putBoolean("isMdeviceChangePhone", true);
            pageActivity.openUIPage(PageType.CHANGE_PHONE.ordinal(), args);
        } else {
            Bundle args = new Bundle();
            args.putString("areaCode", mdeviceInfo.areaCode);
            args.putString("phoneNumber", UserHelper.getPhone());
            args.putInt("page_action_number", 2);
            pageActivity.openUIPage(PageType.PHONENUMBER.ordinal(), args);
        }
    }

    @Override
    public boolean onPageKeyEvent(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the back key is handled here: it sends a pingback, finishes the activity and
        // returns true. Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendPingback("settings_account_back", getStatPage());
            if (pageActivity != null) {
                pageActivity.finish();
            }
            ret = true;
        }

        return ret;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_under_login_new;
    }

    /**
     * 绑定特定id与对应的点击事件
     */
    void bindClickById(int id) {
        // Ids missing from the layout are skipped, so binding never throws on a layout variant
        // without that view.
        if (rootView != null && rootView.findViewById(id) != null) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Of these ids, setupLogoutButton binds only the logout row to this listener. hideSnsBind
        // also hides the bind-management row.
        int v_id = v.getId();
        // 编辑资料
        if (v_id == R.id.edit_info_layout) {
            sendPingback("setting_account_info", getStatPage());
            // Passes the int 0 where other calls pass a Bundle or nothing.
            pageActivity.openUIPage(PageType.EDIT_PERSONAL_INFO.ordinal(), 0);
        }
        // 绑定管理
        else if (v_id == R.id.bind3rd_layout) {
            pageActivity.openUIPage(PageType.SNSBINDLIST.ordinal());
        }
        // 安全中心
        else if (v_id == R.id.phone_my_setting_security_center_layout) {
            sendPingback("setting_account_lgnrec", getStatPage());
            PassportSdk.getAccountManager().openSecurityCenter((Context) pageActivity);
        }
        // 退出登录
        else if (v_id == R.id.phone_my_setting_exit_login) {
            sendPingback("settings_logout", "settings");
            logout();
        }
    }

    /**
     * Null while the page is hidden or destroyed; set by initUserInfoListener and cleared by
     * releaseUserInfoListener.
     */
    UserObserver userInfoListener;

    void initUserInfoListener() {
        userInfoListener = new UserInfoListener(this);
    }

    void releaseUserInfoListener() {
        // The null check and reset let release run twice safely, for example onHiddenChanged(true)
        // followed by onDestroyView.
        if (userInfoListener != null) {
            userInfoListener.unregister();
            userInfoListener = null;
        }
    }

    static class UserInfoListener extends UserObserver {
        final AccountSettingFragment outer;

        UserInfoListener(AccountSettingFragment outer) {
            this.outer = outer;
        }

        @Override
        protected void handleUserChanged(UserInfo prev, UserInfo current) {
            // Any user change that leaves nobody logged in closes the host activity.
            if (!PassportSdk.isLoggedIn()) {
                outer.pageActivity.finish();
            }
        }
    }

    /**
     * View references assigned by findViews; they are null until onViewCreated has run for a
     * logged-in user.
     */
    TextView userNameView;
    PDraweeView avatar;
    TextView bindPhoneText;
    LinearLayout bindPhoneLayout;
    View bindPhoneArrow;
    TextView mdeviceSetText;
    TextView emailSetText;
    TextView pwdSetText;
    TextView openProtectText;
    View deviceLayout;
    View emailLayout;
    View protectLayout;
    View mdeviceLine;
    View protectLine;

    /**
     * 控件的初始化
     */
    public boolean findViews() {
        userNameView = (TextView) rootView.findViewById(R.id.tv_username);
        avatar = (PDraweeView) rootView.findViewById(R.id.iv_phone_avatar);
        bindPhoneText = (TextView) rootView.findViewById(R.id.tv_bind_phone);
        bindPhoneLayout = (LinearLayout) rootView.findViewById(R.id.bind_phone_layout);
        protectLayout = rootView.findViewById(R.id.ll_user_protect);
        bindPhoneArrow = rootView.findViewById(R.id.tv_bind_phone_arrow);
        pwdSetText = (TextView) rootView.findViewById(R.id.tv_pwdset);
        openProtectText = (TextView) rootView.findViewById(R.id.tv_open_protect);
        deviceLayout = rootView.findViewById(R.id.ll_user_device);
        mdeviceSetText = (TextView) rootView.findViewById(R.id.tv_mdset);
        //邮箱文字
        emailLayout = rootView.findViewById(R.id.ll_user_email);
        emailSetText = (TextView) rootView.findViewById(R.id.tv_emailset);
        mdeviceLine = rootView.findViewById(R.id.line_mdevice);
        protectLine = rootView.findViewById(R.id.line_protect);
        return false;
    }

    /**
     * 退出登录按钮事件的初始化
     */
    public boolean setupLogoutButton() {
        bindClickById(R.id.phone_my_setting_exit_login);
        return false;
    }

    int deviceState;

    void onDeviceManagementClick() {
        sendPingback("dev_admin", getStatPage());
        // Reads the shared cache. If it is empty, the fetch uses action 1, so a successful reply
        // calls this method again with the cache filled and takes the else branch. A failed fetch
        // only turns the phone row into a retry button.
        MdeviceInfo mdeviceInfo = MdeviceState.getInstance().getMdeviceInfo();
        if (mdeviceInfo == null) {
            fetchMdeviceInfo(1);
        } else {
            Bundle bundle = new Bundle();
            // States 1 and 3 both open the account-protect page with isNeedRefreshData false.
            // State 2 shows a dialog, and any other value does nothing.
            switch (mdeviceInfo.deviceState) {
                case 1:
                    bundle.putBoolean("isNeedRefreshData", false);
                    pageActivity.openUIPage(PageType.ACCOUNT_PROTECT.ordinal(), bundle);
                    break;
                case 2:
                    // root手机给出提示框
                    if (PassportUtils.isRooted()) {
                        AccountDialogs.showServerErrorDialog(pageActivity,
                                getString(R.string.psdk_account_phonenumber_root), null, "");
                    } else {
                        sendPingback("dev_verify");
                        AccountDialogs.createTwoButtonDialog(pageActivity, getString(R.string.psdk_frequent_operation_tip),
                                getString(R.string.psdk_device_management_tip),
                                getString(R.string.psdk_btn_cancel), new DevVerifyCancelListener(this),
                                getString(R.string.psdk_please_verify_phone), new DevVerifyConfirmListener(this));
                    }
                    break;
                case 3:
                    bundle.putBoolean("isNeedRefreshData", false);
                    pageActivity.openUIPage(PageType.ACCOUNT_PROTECT.ordinal(), bundle);
                default:
                    break;
            }
        }
    }

    static class DevVerifyCancelListener implements View.OnClickListener {
        final AccountSettingFragment outer;

        DevVerifyCancelListener(AccountSettingFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            // Cancel only records a pingback; nothing else changes.
            sendPingback("dev_verifycncl", "dev_verify");
        }
    }

    static class DevVerifyConfirmListener implements View.OnClickListener {
        final AccountSettingFragment outer;

        DevVerifyConfirmListener(AccountSettingFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            sendPingback("dev_verifygo", "dev_verify");
            // Sets mode 1 on the shared device state before the verification page opens. This path
            // uses replaceUIPage, where the rest of this file uses openUIPage.
            MdeviceState.getInstance().setMode(1);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", UserHelper.getPhone());
            outer.pageActivity.replaceUIPage(PageType.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
        }
    }

    void onModifyPwdClick() {
        // The mode is set before either page opens. For a phone login that can edit the phone, the
        // login session is also marked cancelled and the apply page opens instead of the entrance
        // page.
        MdeviceState.getInstance().setMode(ModifyPwdCall.fromValue(4));
        if (LoginUtils.isPhoneLoggedInWithEditPhone()) {
            LoginSession.getInstance().setCancelled(true);
            pageActivity.openUIPage(PageType.MODIFY_PWD_APPLY.ordinal());
        } else {
            pageActivity.openUIPage(PageType.MODIFY_PWD_ENTRANCE.ordinal());
        }
    }

    static class PrimaryDeviceClickListener implements View.OnClickListener {
        final AccountSettingFragment outer;

        PrimaryDeviceClickListener(AccountSettingFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            MdeviceInfo mdeviceInfo = MdeviceState.getInstance().getMdeviceInfo();
            // Same fetch-then-continue pattern with action 3. On success onMdeviceLoaded starts
            // PrimaryDeviceFragment itself, using the freshly cached info.
            if (mdeviceInfo == null) {
                outer.fetchMdeviceInfo(3);
            } else {
                PrimaryDeviceFragment.start(outer.pageActivity, MdeviceState.getInstance().getMdeviceInfo());
            }
        }
    }

    public void updateUi() {
        // LoginUtils is initialised before the login and primary-device checks that rely on it.
        LoginUtils.init(pageActivity);
        if (!PassportSdk.isLoggedIn()) {
            pageActivity.finish();
        } else {
            fillUserInfo();
            loadBindInfo();
            // For a primary-device login the device row stays hidden but gets its listener, and
            // the fetch uses action 0, so the reply only refreshes the device text and phone row.
            // The other branch fills the phone row at once, and it is never clickable there.
            if (LoginUtils.isPrimaryDeviceLoggedIn()) {
                deviceLayout.setVisibility(View.GONE);
                mdeviceLine.setVisibility(View.GONE);
                deviceLayout.setOnClickListener(new PrimaryDeviceClickListener(this));
                fetchMdeviceInfo(0);
            } else {
                deviceLayout.setClickable(false);
                deviceLayout.setVisibility(View.GONE);
                mdeviceLine.setVisibility(View.GONE);
                String phone = UserHelper.getPhone();
                // An empty phone shows the not-bound text; a bound phone is shown formatted with
                // the current user's area code.
                if (TextUtils.isEmpty(phone)) {
                    bindPhoneText.setText(pageActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
                    bindPhoneArrow.setVisibility(View.GONE);
                    bindPhoneLayout.setClickable(false);
                } else {
                    bindPhoneText.setText(formatPhoneNumber(PassportSdk.getCurrentUser().getAreaCode(), phone));
                    bindPhoneLayout.setClickable(false);
                    bindPhoneArrow.setVisibility(View.GONE);
                }
            }

            // The email rows are only ever hidden here and never made visible again, so after one
            // update with no email bound they stay hidden for this view.
            if (!PassportSdk.getSessionApi().isEmailBound()) {
                rootView.findViewById(R.id.ll_user_email).setVisibility(View.GONE);
                rootView.findViewById(R.id.line_email).setVisibility(View.GONE);
            }
        }
    }

    /**
     * action is the action run after the device info loads: 0 none, 1 device management, 2 phone
     * entry, 3 primary device page, 4 modify password. The phone text stays hidden until a reply
     * shows it again.
     */
    void fetchMdeviceInfo(final int action) {
        // The counter goes up before the request starts, so a fast reply cannot dismiss the bar
        // before it is shown.
        showLoading();
        bindPhoneText.setVisibility(View.GONE);
        MdeviceRequests.queryMdeviceInfo(new MdeviceInfoCallback(this, action));
    }

    /**
     * Carries the follow-up action from fetchMdeviceInfo, so one request type serves every entry
     * point that needs device info.
     */
    static class MdeviceInfoCallback implements ResponseCallback<MdeviceInfo> {
        final AccountSettingFragment outer;
        final int action;

        MdeviceInfoCallback(AccountSettingFragment outer, int action) {
            this.outer = outer;
            this.action = action;
        }

        @Override
        public void onSuccess(MdeviceInfo data) {
            onMdeviceLoaded(data);
        }

        @Override
        public void onFailure(Object data) {
            onMdeviceFailed(data);
        }

        public void onMdeviceLoaded(MdeviceInfo data) {
            // A null reply is handled exactly like a request failure.
            if (data == null) {
                onMdeviceFailed(null);
            } else {
                // The reply is cached even when the fragment is detached, so later pages and
                // clicks can use it. Only the UI work is skipped.
                MdeviceState.getInstance().setMdeviceInfo(data);
                if (!outer.isAdded()) {
                    return;
                }

                outer.hideLoading();
                // accountState values 1, 2 and 3 each pick a text. Any other value leaves the
                // device text as it was.
                if (MdeviceState.getInstance().getMdeviceInfo().accountState == 1) {
                    outer.mdeviceSetText.setText(R.string.psdk_account_primarydevice_benji);
                } else if (MdeviceState.getInstance().getMdeviceInfo().accountState == 2) {
                    outer.mdeviceSetText.setText(R.string.psdk_account_primarydevice_nobenji);
                } else if (MdeviceState.getInstance().getMdeviceInfo().accountState == 3) {
                    outer.mdeviceSetText.setText(R.string.psdk_phone_my_account_user_set);
                }

                outer.bindPhoneText.setVisibility(View.VISIBLE);
                // assign user phone info
                String phone = UserHelper.getPhone();
                // With no phone, the arrow shows and a click opens the bind-phone page. With a
                // phone, the row leads to phone entry when change-phone is enabled, and otherwise
                // is made unclickable with its arrow hidden.
                if (TextUtils.isEmpty(phone)) {
                    outer.bindPhoneText.setText(
                            outer.pageActivity.getString(R.string.psdk_phone_my_account_user_not_bind));
                    outer.bindPhoneArrow.setVisibility(View.VISIBLE);
                    outer.bindPhoneLayout.setOnClickListener(new BindPhoneClickListener(this));
                } else {
                    outer.bindPhoneText.setText(outer.formatPhoneNumber(data.areaCode, phone));
                    outer.bindPhoneArrow.setVisibility(View.VISIBLE);
                    if (LoginUtils.isChangePhoneEnabled()) {
                        outer.bindPhoneLayout.setOnClickListener(new ChangePhoneClickListener(this));
                    } else {
                        outer.bindPhoneLayout.setClickable(false);
                        outer.bindPhoneArrow.setVisibility(View.GONE);
                    }
                }

                // The follow-up runs after the row is refreshed. Action 2 comes from
                // RetryClickListener, so a retry that succeeds goes straight to openPhoneEntry
                // with the new data.
                switch (action) {
                    case 1:
                        outer.onDeviceManagementClick();
                        break;
                    case 2:
                        outer.openPhoneEntry(data);
                        break;
                    case 3:
                        PrimaryDeviceFragment.start(outer.pageActivity, MdeviceState.getInstance().getMdeviceInfo());
                        break;
                    case 4:
                        outer.onModifyPwdClick();
                        break;
                    default:
                        break;
                }
            }
        }

        public void onMdeviceFailed(Object data) {
            // After a failure the phone row becomes a retry button. Clicking it fetches again with
            // action 2.
            if (outer.isAdded()) {
                outer.hideLoading();
                outer.bindPhoneLayout.setOnClickListener(new RetryClickListener(this));
            }
        }
    }

    static class BindPhoneClickListener implements View.OnClickListener {
        final MdeviceInfoCallback parent;

        BindPhoneClickListener(MdeviceInfoCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            // Shown only when no phone is bound, so the click leads straight to binding a phone.
            sendPingback("setting_account_phone", parent.outer.getStatPage());
            parent.outer.pageActivity.openUIPage(PageType.BIND_PHONE_NUMBER.ordinal());
        }
    }

    static class ChangePhoneClickListener implements View.OnClickListener {
        final MdeviceInfoCallback parent;

        ChangePhoneClickListener(MdeviceInfoCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            sendPingback("setting_account_phone", parent.outer.getStatPage());
            // Reads the cache at click time rather than keeping the reply, so a later successful
            // fetch is what it uses.
            parent.outer.openPhoneEntry(MdeviceState.getInstance().getMdeviceInfo());
        }
    }

    static class RetryClickListener implements View.OnClickListener {
        final MdeviceInfoCallback parent;

        RetryClickListener(MdeviceInfoCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            sendPingback("setting_account_phone", parent.outer.getStatPage());
            // Each retry calls showLoading again, so the counter still pairs with the hideLoading
            // in the next reply.
            parent.outer.fetchMdeviceInfo(2);
        }
    }

    void loadBindInfo() {
        // Requested again on every updateUi. The reply only overwrites bind_type on the current
        // login response and changes no view.
        PassportApi.fetchBindInfo(new BindInfoCallback(this));
    }

    static class BindInfoCallback implements ResponseCallback<UserBindInfo> {
        final AccountSettingFragment outer;

        BindInfoCallback(AccountSettingFragment outer) {
            this.outer = outer;
        }

        @Override
        public void onSuccess(UserBindInfo data) {
            saveBindType(data);
        }

        @Override
        public void onFailure(Object data) {
            // fail to request the interface, will not do anything for it
        }

        public void saveBindType(UserBindInfo userBindInfo) {
            PassportSdk.getCurrentUser().getLoginResponse().bind_type = userBindInfo.bind_type;
        }
    }

    void showLoading() {
        // Worked example: two overlapping fetches take the count 0→1 (bar shown) and 1→2 (no
        // change). The replies go 2→1 (bar kept) and 1→0 (bar dismissed).
        if (loadingCount.getAndIncrement() == 0) {
            pageActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
    }

    void hideLoading() {
        if (loadingCount.decrementAndGet() == 0) {
            pageActivity.dismissLoadingBar();
        }
    }

    /**
     * 设置用户名、头像和邮箱等信息数据
     */
    void fillUserInfo() {
        // user name
        String username = UserHelper.getUsername();
        // Falls back to the account name when the username is blank. If both are blank, the view
        // keeps its layout text.
        if (!PassportUtils.isBlank(username)) {
            userNameView.setText(username);
        } else if (!PassportUtils.isBlank(PassportSdk.getCurrentUser().getUserAccount())) {
            userNameView.setText(PassportSdk.getCurrentUser().getUserAccount());
        }

        // avatar
        String icon = UserHelper.getIcon();
        // A blank icon URL shows the bundled default avatar instead of loading a URI.
        if (!PassportUtils.isBlank(icon)) {
            avatar.setImageURI(Uri.parse(icon));
        } else {
            avatar.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        // email address
        String email = UserHelper.getEmail();
        // A non-blank email is shown masked; otherwise a "set" prompt is shown in the same view.
        if (!PassportUtils.isBlank(email)) {
            emailSetText.setText(AccountMaskUtils.maskEmail(email));
        } else {
            emailSetText.setText(R.string.psdk_phone_my_account_user_set);
        }
    }

    /**
     * 隐藏第三方绑定入口
     */
    void hideSnsBind() {
        // Hides the third-party binding row and its divider every time the view is created.
        rootView.findViewById(R.id.bind3rd_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.line_snslist).setVisibility(View.GONE);
    }

    void logout() {
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        // Builds message 214 with this page as its context. The passport module reports the result
        // through LogoutCallback, which keeps the same module reference for its follow-up message.
        PassportExBean bean = PassportExBean.obtain(214);
        bean.context = pageActivity;
        module.sendMessage(bean, new LogoutCallback(this, module));
    }

    static class LogoutCallback extends ModuleCallback<Object> {
        final AccountSettingFragment outer;
        final ModuleCommunication module;

        LogoutCallback(AccountSettingFragment outer, ModuleCommunication module) {
            this.outer = outer;
            this.module = module;
        }

        @Override
        public void onLogoutSuccess(Object ret) {
            // The page finishes first. Then the login session is tagged with the settings channel
            // and logout model, and message 201 is sent through the same module.
            outer.pageActivity.finish();

            LoginSession.getInstance().setChannel("wd_settings");
            LoginSession.getInstance().setModel("settings_logout");
            module.sendMessage(PassportExBean.obtain(201));
        }
    }
}

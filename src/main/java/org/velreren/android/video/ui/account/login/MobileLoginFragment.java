/*
 * Shows a one-tap login screen for the account name held by LoginState, using the SDK's stored
 * avatar only when the formatted number from UserInfo matches that name. onViewCreated runs its
 * steps in order: it stores rootView, builds the ThirdPartyLogin presenter with this fragment as
 * listener, binds and fills the views, reports UI creation and the page view, then starts mobile
 * authorization and a fingerprint attempt. OtherWayView receives forwarded activity results and
 * drops queued Xiaomi messages when the view is destroyed. proceedToNext picks the next step from
 * the launching intent's "actionid" extra.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyContract;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLogin;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;

/**
 * One-tap login page for the last-used mobile account. The back key and the "change login" link
 * both leave for the SMS page if isSmsLoginDefault() holds, otherwise for the password page.
 */
public class MobileLoginFragment extends BaseLoginView implements View.OnClickListener, ThirdPartyContract.LoginListener {

    private PDraweeView avatarView;
    private TextView accountView;
    private TextView protocolView;
    private ThirdPartyLogin presenter;
    private OtherWayView otherWayView;

    private void tryFingerLogin(PhoneAccountActivity activity) {
        FingerLoginHelper.tryFingerLogin(activity, true);
    }

    /**
     * Compares the formatted area code and account with LoginState's account name. When they are
     * equal, a non-blank last icon is loaded from its URI. A blank icon or any mismatch shows the
     * default login drawable. The name text always comes from LoginState, not UserInfo. This
     * method writes to avatarView, accountView and protocolView, so initViews must have run first.
     */
    private void refreshUserInfo() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        String lastLoginMobileNum = AccountFormatUtils.formatPhoneNumber(userInfo.getAreaCode(), userInfo
                .getUserAccount());
        String relateInfo = LoginState.getInstance().getAccountName();
        if (lastLoginMobileNum.equals(relateInfo)) {
            if (!ConfigProvider.isBlank(userInfo.getLastIcon())) {
                avatarView.setImageURI(Uri.parse(userInfo.getLastIcon()));
            } else {
                avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
            }
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        accountView.setText(relateInfo);
        AccountActions.setCmccProtocolText(activity, protocolView);
    }

    @Override
    public void showLoading() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives before initViews has assigned otherWayView.
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            // Argument 0 marks the quick-login button; the back key sends 1 for the same event.
            PassportPingback.sendQuickLoginClick(0);
            // Login runs through the presenter, which was built with this fragment as its listener
            // in onViewCreated.
            presenter.loginWithMobile(activity);

        } else if (id == R.id.tv_chg_login) {
            PassportPingback.sendEventPingback("psprt_other", getPageName());
            if (AccountActions.isSmsLoginDefault()) {
                activity.showPage(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.showPage(PhoneAccountActivity.PageId.LOGIN_PHONE.ordinal(), true, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (otherWayView != null) {
            // Drops pending Xiaomi login messages once the view is gone. The null check covers a view
            // that was never initialised.
            otherWayView.removeXiaomiCallbacksAndMessages();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // This must be set before initViews, which looks up every view from it.
        this.rootView = rootView;
        presenter = new ThirdPartyLogin(this);
        initViews();
        refreshUserInfo();
        PassportSdk.getAccountManager().listener()
                .onLoginUiCreated(activity.getIntent(), LoginState.getInstance().getLoginTag());
        trackPageShown();
        // Authorization starts only after the views are filled and the page view is tracked.
        PassportSdk.getAccountManager().sdkLogin().mobileAuthorize(activity, null);
        // The cast requires a PhoneAccountActivity host; any other host throws ClassCastException
        // here.
        tryFingerLogin((PhoneAccountActivity) activity);
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendQuickLoginClick(1);
            if (AccountActions.isSmsLoginDefault()) {
                if (activity != null) {
                    activity.showPage(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal(), true, null);
                }
            } else {
                if (activity != null) {
                    activity.showPage(PhoneAccountActivity.PageId.LOGIN_PHONE.ordinal(), true, null);
                }
            }
            // Returns true for every back press, even when activity is null and no page is shown.
            return true;
        }
        return false;
    }

    public void initViews() {
        avatarView = (PDraweeView) rootView.findViewById(R.id.phone_avatar_icon);
        accountView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        TextView quickLoginBtn = (TextView) rootView.findViewById(R.id.tv_submit);
        TextView changeLoginTextView = (TextView) rootView.findViewById(R.id.tv_chg_login);
        protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        quickLoginBtn.setOnClickListener(this);
        // Enabled from the start because no input on this page gates it.
        quickLoginBtn.setEnabled(true);
        changeLoginTextView.setOnClickListener(this);

        otherWayView = (OtherWayView) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
    }

    @Override
    protected int getLayoutId() {
        // Getting the layout id also records this page's tag as the LoginState token. The literal
        // matches getPageTag().
        LoginState.getInstance().setToken("LoginByMobileUI");
        return R.layout.psdk_login_mobile;
    }

    @Override
    protected String getPageTag() {
        return "LoginByMobileUI";
    }

    @Override
    protected String getPageName() {
        // Request code 1 gives quick_login2, 2 gives quick_login3 and 3 gives quick_login4. Any
        // other value, including 0, gives quick_login1.
        int type = LoginState.getInstance().getLoginRequestCode();
        if (type == 1) {
            return "quick_login2";
        }
        return type == 2 ? "quick_login3"
                : type == 3 ? "quick_login4" : "quick_login1";
    }

    @Override
    protected void proceedToNext() {
        // The extra defaults to 1 when absent, so only an explicit 0 opens the UNDERLOGIN page.
        // Any other value, for example 2, shows the fingerprint registration guide.
        int actionId = activity.getIntent().getIntExtra("actionid", 1);
        if (actionId == 0) {
            activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerRegister(activity);
        }
    }
}

/*
 * Re-login page that sends a verification code to the previously used account fetched from the
 * passport module, instead of asking for a phone number. On view creation it binds its views, then
 * reads the saved user info. That info sets the avatar and formatted number and fills the phone
 * and area code fields the base verify fragment uses. Clicks send the code, switch to another
 * login page or open online help, each first sending a pingback.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.verify.BasePhoneVerifyFragment;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

public class ResmsLoginFragment extends BasePhoneVerifyFragment implements OnClickListener {

    @Override
    protected int getActionCode() {
        return 4;
    }

    /**
     * The code goes to the stored number; this page has no phone field.
     */
    @Override
    protected String getInputPhone() {
        return phoneNumber;
    }

    private void submit() {
        sendVerifyCode(true);
    }

    PDraweeView avatarIcon;
    TextView reloginName, changeLoginButton;
    protected TextView helpButton;
    OtherWayView otherWayView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // otherWayView is only assigned in initViews, so a result arriving before the view is
        // built is just passed to super.
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.sendSeatPingback("sl_login", getPageName());
            submit();
        } else if (id == R.id.tv_chg_login) {
            PassportPingback.sendSeatPingback("psprt_other", getPageName());
            // Goes to the SMS login page when that is the configured default, otherwise to the
            // phone login page.
            if (AccountActions.isSmsLoginDefault()) {
                activity.showPage(PageId.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.showPage(PageId.LOGIN_PHONE.ordinal(), true, null);
            }
        } else if (id == R.id.tv_help) {
            // This branch only fires when initViews attached the listener, that is, when help
            // feedback is enabled.
            PassportPingback.sendSeatPingback("psprt_help", getPageName());
            PassportSdk.getAccountManager().startOnlineServiceActivity(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same guard as in onActivityResult, since initViews may not have run.
        if (otherWayView != null) {
            otherWayView.removeXiaomiCallbacksAndMessages();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView must be set before initViews, which looks up every child through it. initViews
        // must run before loadUserInfo, which writes into the avatar and name views.
        rootView = view;
        initViews();
        loadUserInfo();
        PassportSdk.getAccountManager().listener().onLoginUiCreated(activity.getIntent(), getPageName());
        trackPageShown();
    }

    void loadUserInfo() {
        // Fetches the saved user info through the module manager. The phone number and area code
        // read here become what getInputPhone returns and what getDisplayAccount formats.
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(101));

        // A blank icon address falls back to the bundled default avatar.
        if (!ConfigProvider.isBlank(info.getLastIcon())) {
            avatarIcon.setImageURI(Uri.parse(info.getLastIcon()));
        } else {
            avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        phoneNumber = info.getUserAccount();
        areaCode = info.getAreaCode();
        reloginName.setText(getDisplayAccount());
    }

    String getDisplayAccount() {
        return AccountFormatUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    @Override
    protected void initViews() {
        avatarIcon = (PDraweeView) rootView.findViewById(R.id.phone_avatar_icon);
        reloginName = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        changeLoginButton = (TextView) rootView.findViewById(R.id.tv_chg_login);
        helpButton = (TextView) rootView.findViewById(R.id.tv_help);
        submitButton.setOnClickListener(this);
        changeLoginButton.setOnClickListener(this);

        // With help feedback off, both the button and its divider are hidden and the button gets
        // no listener.
        if (PassportSdk.getCallbackRegistry().isShowHelpFeedback()) {
            helpButton.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
        }
        otherWayView = (OtherWayView) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
    }

    @Override
    protected int getLayoutId() {
        // Side effect: each call sets the login state token to this page's tag.
        LoginState.getInstance().setToken("LoginByResmsUI");
        return R.layout.psdk_login_resms;
    }

    @Override
    protected String getPageTag() {
        // Same string that getLayoutId writes as the login state token.
        return "LoginByResmsUI";
    }

    @Override
    protected String getRpage() {
        return "re_sms_login";
    }

}

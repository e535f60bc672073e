package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.phone2.PhoneEntranceBaseUI;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Login page for an account used before. It shows the stored avatar and masked account, and
 * submits with the stored number rather than typed input.
 */
public class ReSmsLoginFragment extends PhoneEntranceBaseUI implements OnClickListener {

    @Override
    protected int getLoginType() {
        return 5;
    }

    @Override
    protected String getAccount() {
        return phoneNumber;
    }

    PDraweeView avatarIcon;
    TextView reloginName, changeLoginButton;
    protected TextView helpButton;
    OtherWayView otherWayView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            Pingback.sendPingback("sl_login", getSourceTag());
            submit();
        } else if (id == R.id.tv_chg_login) {
            Pingback.sendPingback("psprt_other", getSourceTag());
            // With login protection on, this goes to the SMS page instead of the phone login page.
            if (LoginUtils.isLoginProtectEnabled()) {
                activity.replaceUIPage(PageType.LOGIN_SMS.ordinal(), true, null);
            } else {
                activity.replaceUIPage(PageType.LOGIN_PHONE.ordinal(), true, null);
            }
        } else if (id == R.id.tv_help) {
            Pingback.sendPingback("psprt_help", getSourceTag());
            PassportSdk.getAccountManager().openHelp(activity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before initViews, because initViews looks up every view through rootView.
        rootView = view;
        initViews();
        // Must follow initViews, since it writes to avatarIcon and reloginName. It also sets
        // phoneNumber and areaCode, which getAccount and submit rely on.
        loadUserInfo();
        PassportSdk.getAccountManager().getPageTracker().trackPage(activity.getIntent(), getSourceTag());
        initLoginPage();
    }

    void loadUserInfo() {
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().execute(
                PassportExBean.obtain(101));

        // An empty last icon falls back to the default drawable.
        if (!PassportUtils.isEmpty(info.getLastIcon())) {
            avatarIcon.setImageURI(Uri.parse(info.getLastIcon()));
        } else {
            avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        phoneNumber = info.getUserAccount();
        areaCode = info.getAreaCode();
        reloginName.setText(getDisplayAccount());
    }

    String getDisplayAccount() {
        return AccountMaskUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    @Override
    public void initViews() {
        avatarIcon = (PDraweeView) rootView.findViewById(R.id.phone_avatar_icon);
        reloginName = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        changeLoginButton = (TextView) rootView.findViewById(R.id.tv_chg_login);
        helpButton = (TextView) rootView.findViewById(R.id.tv_help);
        submitButton.setOnClickListener(this);
        changeLoginButton.setOnClickListener(this);

        // With help disabled, both the button and its divider line are hidden, and no click
        // listener is attached.
        if (PassportSdk.getSessionApi().isHelpEnabled()) {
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
        // Side effect: each call records this page name as the session's last error.
        LoginSession.getInstance().setLastError("LoginByResmsUI");
        return R.layout.psdk_login_resms;
    }

    @Override
    protected String getSourceTag() {
        return "re_sms_login";
    }

    @Override
    protected String getPageName() {
        return "LoginByResmsUI";
    }

}

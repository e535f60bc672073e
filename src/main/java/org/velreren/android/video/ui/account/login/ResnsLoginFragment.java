/*
 * Re-login page for an account whose last login used a social platform. bindUserInfo reads the
 * stored user through the passport module, then shows the avatar and account name. It turns the
 * remembered login way into one submit button and stores a Byte tag on it. A click hands that tag
 * to performLoginByTag, which starts the matching login in OtherWayView. When no way is
 * remembered, the code is not known, or the platform is unavailable, the page switches to SMS
 * login. initViews must run before bindUserInfo, and activity results are passed on to
 * OtherWayView.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.login.LoginState;

import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

public class ResnsLoginFragment extends AccountPage {

    private TextView submitText;
    /**
     * Holds the Byte platform tag that bindUserInfo sets and performLoginByTag reads; it stays
     * untagged when the page jumps to SMS login.
     */
    private View submitLayout;
    private PDraweeView avatarIcon;
    private TextView reloginNameText;
    private OtherWayView otherWayView;

    @Override
    protected int getLayoutId() {
        // Each time the layout id is asked for, this also sets the shared LoginState token, using
        // the same string that getPageTag returns.
        LoginState.getInstance().setToken("LoginByResnsUI");
        return R.layout.psdk_login_resns;
    }

    @Override
    protected String getPageTag() {
        return "LoginByResnsUI";
    }

    @Override
    protected String getPageName() {
        return "re_sns_login";
    }

    private void bindUserInfo(){
        // The result is cast straight to UserInfo, so the module is expected to return one for
        // this request.
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));

        // With no last icon, the bundled default login image is shown instead.
        if (!ConfigProvider.isBlank(info.getLastIcon())) {
            avatarIcon.setImageURI(Uri.parse(info.getLastIcon()));
        } else {
            avatarIcon.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        reloginNameText.setText(info.getUserAccount());
        String lastLoginWay = LoginPreferences.getLastLoginWay();
        if (ConfigProvider.isNotEmpty(lastLoginWay)) {
            // Stays 0 when the stored way is not a number; 0 reaches the default branch and jumps
            // to SMS login.
            int loginType = 0;
            try{
                loginType = Integer.parseInt(lastLoginWay);
            }catch (Exception e){}
            boolean jump = false;

            // tag: 1 wechat, 2 qq, 3 weibo, 4 baidu
            switch (loginType) {
                // Stored login-way codes differ from the tag values: way 2 gives tag 3 (weibo), 1
                // gives 4 (baidu), 4 gives 2 (qq) and 29 gives 1 (wechat). For example, a stored
                // "29" shows the WeChat button only if WeChat is available.
                case 2:
                    if (otherWayView.isWeiboLoginAvailable()) {
                        submitLayout.setTag((byte) 3);
                        submitText.setText(R.string.psdk_resns_wb);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wb, 0, 0, 0);
                    } else {
                        jump = true;
                    }
                    break;
                // This case has no availability check, so it always sets the Baidu button.
                case 1:
                    submitLayout.setTag((byte) 4);
                    submitText.setText(R.string.psdk_resns_bd);
                    submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_bd,0,0,0);
                    break;
                case 4:
                    if (otherWayView.isQqLoginAvailable()) {
                        submitLayout.setTag((byte) 2);
                        submitText.setText(R.string.psdk_resns_qq);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                    } else {
                        jump = true;
                    }
                    break;
                case 29:
                    if (otherWayView.isWeixinAvailable(false)) {
                        submitLayout.setTag((byte) 1);
                        submitText.setText(R.string.psdk_resns_wx);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                    } else {
                        jump = true;
                    }
                    break;
                default:
                    jump = true;
            }
            // An unavailable platform or an unknown way replaces this page with the SMS login
            // page.
            if (jump) {
                activity.showPage(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal(), true, null);
            }
        } else {
            // If no login way was remembered at all, the page also goes to SMS login.
            activity.showPage(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal(), true, null);
        }
    }

    /**
     * Runs on each click of the submit layout. It starts the login for the tagged platform through
     * OtherWayView, using this fragment's activity.
     */
    private void performLoginByTag() {
        Object tag = submitLayout.getTag();

        // A missing tag, as after a jump to SMS login, makes the click do nothing; a byte outside
        // 1 to 4 also matches no case.
        if (!(tag instanceof Byte)) {
            return;
        }

        switch ((byte)tag) {
            case 1: {
                otherWayView.doWechatLogin(activity, false);
                break;
            }
            case 2:{
                otherWayView.doQqLogin(activity);
                break;
            }
            case 3:{
                otherWayView.startWeiboLogin(activity);
                break;
            }
            case 4:{
                otherWayView.doBaiduLogin(activity);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so that logins OtherWayView started can finish; the null check covers
        // results that arrive before initViews has run.
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            // Once the view is destroyed, pending Xiaomi callbacks and messages held by
            // OtherWayView are removed.
            otherWayView.removeXiaomiCallbacksAndMessages();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The register button is set up again each time the page is shown after being hidden.
        if (!hidden) {
            setupRegisterButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Must come before bindUserInfo, which writes into the views found here.
        initViews();
        bindUserInfo();
        // Tells the account manager's listener that this login UI was created, passing the
        // launching intent and the page name.
        PassportSdk.getAccountManager().listener().onLoginUiCreated(activity.getIntent(), getPageName());
        trackPageShown();
        guideFingerRegister(activity);
    }

    public void initViews(){
        TextView protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        AccountActions.setProtocolText(activity, protocolView);
        avatarIcon = (PDraweeView) rootView.findViewById(R.id.phone_avatar_icon);
        reloginNameText = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        submitLayout = rootView.findViewById(R.id.rl_submit);
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLoginByTag();
            }
        });
        otherWayView = (OtherWayView) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        setupRegisterButton();
    }

    protected void guideFingerRegister(Activity activity) {
        // The activity is cast to PhoneAccountActivity, so this page expects to be hosted by one.
        FingerLoginHelper.guideFingerRegister((PhoneAccountActivity) activity);
    }
}

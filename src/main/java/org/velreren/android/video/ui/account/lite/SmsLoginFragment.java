/*
 * Login screen that adds WeChat, QQ and Weibo sign-in rows to the base login form and is shown
 * through the activity's support fragment manager. initViews hides the QQ and Weibo rows, with
 * their dividers, when the login config disables them or their app is not installed. It then gives
 * each visible row a click listener and creates the presenter those listeners share before handing
 * over to the base class. fillAccountInfo pre-fills the account and area code from the current
 * user and otherwise falls back to the base behaviour.
 */
package org.velreren.android.video.ui.account.lite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.PluginLifecycleListener;
import com.iqiyi.passportsdk.thirdparty.PluginMarker;

import org.velreren.android.video.ui.account.dialog.WeChatLogin;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.R;

public class SmsLoginFragment extends BaseLoginFragment
        implements PluginMarker {
    /**
     * Package-visible so the row click listeners can call it; it is null until initViews runs, and
     * the listeners read it only when clicked.
     */
    PluginLifecycleListener presenter;

    public static void launch(final FragmentActivity activity) {
        final SmsLoginFragment fragment = new SmsLoginFragment();
        // "LiteSmsLoginUI" is the tag under which the fragment manager records this instance.
        fragment.show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    @Override
    protected View inflateView() {
        return View.inflate(activity, R.layout.psdk_lite_login_sms, null);
    }

    void alignLeftTo(ViewGroup parent, int id) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_LEFT, id);
        lp.leftMargin = 60;
    }

    @Override
    protected void initViews() {
        RelativeLayout wechatLayout = (RelativeLayout) rootView.findViewById(R.id.rl_one);
        RelativeLayout qqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qq);
        RelativeLayout weiboLayout = (RelativeLayout) rootView.findViewById(R.id.rl_two);

        // A row is hidden when either the config flag is off or the install check fails, so QQ
        // enabled but not installed is still hidden.
        boolean hideQQLogin = !PassportSdk.getAccountManager().getLoginConfig().isQqEnabled()
                || !PassportSdk.getAccountManager().getLoginConfig().isQqInstalled(activity);
        boolean hideWeiboLogin = !PassportSdk.getAccountManager().getLoginConfig().isWeiboEnabled()
                || !PassportSdk.getAccountManager().getLoginConfig().isWeiboInstalled(activity);

        if (LoginPreferences.getLastLoginWayCode() == 29)
            alignLeftTo(wechatLayout, R.id.img_one);

        // The WeChat row has no config or install check here, so it always gets a listener.
        wechatLayout.setOnClickListener(new WechatClickListener(this));
        if (hideQQLogin) {
            qqLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            if (LoginPreferences.getLastLoginWayCode() == 4)
                alignLeftTo(qqLayout, R.id.img_qq);
            qqLayout.setOnClickListener(new QqClickListener(this));
        }
        if (hideWeiboLogin) {
            weiboLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_wb).setVisibility(View.GONE);
        } else {
            if (LoginPreferences.getLastLoginWayCode() == 2)
                alignLeftTo(weiboLayout, R.id.img_two);
            weiboLayout.setOnClickListener(new WeiboClickListener(this));
        }

        // Assigned before super.initViews(), so the presenter is already set while the base setup
        // runs.
        presenter = new WeChatLogin(this);
        super.initViews();
    }

    @Override
    protected int getLoginType() {
        return 4;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    protected void fillAccountInfo() {
        UserInfo info = PassportSdk.getCurrentUser();

        // Only a non-empty area code triggers the pre-fill; with "86" the area field reads "+86"
        // and the cursor sits at the end of the account text.
        if (!TextUtils.isEmpty(info.getAreaCode())) {
            userAccount = info.getUserAccount();
            areaCode = info.getAreaCode();

            accountEdit.setText(userAccount);
            accountEdit.setSelection(accountEdit.length());

            areaCodeText.setText("+" + areaCode);
        } else {
            super.fillAccountInfo();
        }
    }

    @Override
    protected String getPingbackPage() {
        return "sms_login";
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }
}

/*
 * Runs the re-login page for a remembered account: only the password is typed, and the account
 * comes from the passport module. The avatar icon, account and area code are read from user info,
 * then shown as an avatar and a masked account name. Login is enabled whenever the password is
 * non-empty. An empty area code marks the account as email-based for pingback tags. A link
 * switches to SMS or phone login depending on whether login protection is enabled.
 */
package org.velreren.android.video.ui.account.login;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

public class LoginByRepwdFragment extends LoginBaseFragment {

    TextView switchLoginView;
    TextView nameView;
    PDraweeView avatarView;
    String lastIcon;
    String userAccount;
    String areaCode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loads the account before super.onViewCreated, so userAccount, areaCode and lastIcon are
        // already set when the base and initViews run.
        loadUserInfo();
        super.onViewCreated(view,savedInstanceState);
        initViews();
        initViews2();
    }

    @Override
    protected int getContentLayoutId() {
        LoginSession.getInstance().setLastError(getPageName());
        return R.layout.psdk_login_repwd;
    }

    @Override
    protected String getPageName() {
        return "LoginByRepwdUI";
    }

    @Override
    protected String getPingbackTag() {
        // A null or empty area code means the remembered account is an email, so the re-login
        // pingback uses the mail tag.
        return TextUtils.isEmpty(areaCode) ? "re_mail_login" : "re_account_login";
    }

    @Override
    protected String getAreaCode() {
        return areaCode;
    }

    @Override
    protected String getAreaName() {
        if ("86".equals(areaCode))
            return activity.getString(R.string.psdk_phone_my_setting_region_mainland);
        if ("886".equals(areaCode)) {
            return activity.getString(R.string.psdk_phone_my_setting_region_taiwan);
        }
        // Codes other than "86" and "886" fall back to the last region name stored by the phone
        // page.
        return LoginPreferences.getLastRegionName();
    }

    @Override
    protected String getPhoneNumber() {
        return userAccount;
    }

    @Override
    protected Fragment getOtherWayFragment() {
        return this;
    }

    public void initViews() {
        avatarView = (PDraweeView) rootView.findViewById(R.id.phone_avatar_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        switchLoginView = (TextView) rootView.findViewById(R.id.tv_chg_login);
        switchLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //account change
                Pingback.sendPingback("psprt_other", getPingbackTag());
                // With login protection enabled, switching accounts goes to SMS login instead of
                // phone-and-password login.
                if (LoginUtils.isLoginProtectEnabled()) {
                    activity.replaceUIPage(PhoneAccountActivity.PageType.LOGIN_SMS.ordinal(), true, null);
                } else {
                    activity.replaceUIPage(PhoneAccountActivity.PageType.LOGIN_PHONE.ordinal(), true, null);
                }
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
                // The account is fixed, so login depends only on the password being non-empty.
                loginView.setEnabled(editable.toString().length() != 0);
            }
        });
        // With no stored icon URL, the default login image is shown instead.
        if (!PassportUtils.isEmpty(lastIcon)) {
            avatarView.setImageURI(Uri.parse(lastIcon));
        } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }
        nameView.setText(getAccountDisplayName());
    }

    void loadUserInfo() {
        UserInfo info = (UserInfo) ModuleManager
                .getInstance().getPassportModule()
                .getUserInfo(PassportExBean.obtain(101));
        // These three fields are read once per view creation and then used by the getters and the
        // display name.
        lastIcon = info.getLastIcon();
        userAccount = info.getUserAccount();
        areaCode = info.getAreaCode();
    }

    String getAccountDisplayName() {
        // Masking uses the area code together with the account, so the same account string may be
        // shown differently for different regions.
        return AccountMaskUtils.formatPhoneNumber(areaCode, userAccount);
    }
}

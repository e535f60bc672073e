/*
 * Shows the password-recovery entrance with a phone route and an email route, each labelled with
 * the account's formatted phone number or masked email. The phone button goes to binding, goes to
 * phone entry, or calls the inherited resendVerifyCode, depending on login state and the stored
 * phone. The email button shows a notice or opens the email page with the inspect flag set and
 * page_action_vcode 8. When the call type is 5 and AccountActions.isDeviceLockOnPwd returns true,
 * onStart jumps straight to the apply page.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.verify.BasePhoneVerifyFragment;

public class ModifyPwdEntranceFragment extends BasePhoneVerifyFragment implements OnClickListener {
    private TextView tvPhoneEntrance;
    private TextView tvEmailEntrance;
    private TextView tvModifyText;
    private String accountPhone;
    private String accountAreaCode;

    @Override
    protected int getActionCode() {
        // Matches the page_action_vcode of 8 that the email route passes on.
        return 8;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_entrance;
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdEntranceUI";
    }


    @Override
    protected String getRpage() {
        return "al_findpwd";
    }

    private void setupEntranceText() {
        accountPhone = PassportUserHelper.getPhone();
        accountAreaCode = PassportUserHelper.getAreaCode();
        String email = PassportUserHelper.getEmail();
        // The phone label is filled only when both phone and area code are non-empty; otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(accountPhone )&& !TextUtils.isEmpty(accountAreaCode)) {
            String phone = AccountFormatUtils.formatPhoneNumber(accountAreaCode, accountPhone);
            tvPhoneEntrance.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_phone_full), phone));
        }
        if (!TextUtils.isEmpty(email)) {
            email = AccountFormatUtils.maskEmail(email);
            tvEmailEntrance.setText(String.format(getString(R.string.psdk_modify_pwd_entrance_email_full), email));
        }
    }

    @Override
    protected String getInputPhone() {
        return PassportUserHelper.getPhone();
    }

    /**
     * The ids tv_submit and tv_submit2 also serve as the keys that onClick dispatches on.
     */
    private void findViews() {
        tvPhoneEntrance = (TextView) rootView.findViewById(R.id.tv_submit);
        tvEmailEntrance = (TextView) rootView.findViewById(R.id.tv_submit2);
        tvModifyText = (TextView) rootView.findViewById(R.id.tv_modifypwd_text);
        tvPhoneEntrance.setOnClickListener(this);
        tvEmailEntrance.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.sendSeatPingback("psprt_go2sms", getRpage());
            // A logged-in user with no phone goes to binding. Otherwise a missing phone or area
            // code opens phone entry, and only when both are present is a code sent.
            if (PassportSdk.isLoggedIn() && TextUtils.isEmpty(PassportUserHelper.getPhone())) {
                //未绑定手机
                activity.switchToPage(PageId.BIND_PHONE_NUMBER.ordinal());
            } else if (TextUtils.isEmpty(PassportUserHelper.getPhone())
                    || TextUtils.isEmpty(PassportUserHelper.getAreaCode())){
                activity.switchToPage(PageId.MODIFY_PWD_PHONE.ordinal());
            } else {
                resendVerifyCode();
            }
        } else if (id == R.id.tv_submit2) {
            PassportPingback.sendSeatPingback("psprt_go2mil", getRpage());
            // Only a logged-in user without an activated email sees the notice. A logged-out user
            // goes to the email page without that check.
            if (PassportSdk.isLoggedIn() && !PassportUserHelper.isEmailActivated()) {
                //未绑定邮箱
                AccountDialogs.showSimpleMessage(activity,
                        getString(R.string.psdk_modify_pwd_entrance_noemail),
                        null, "");
            } else {
                Bundle args = new Bundle();
                args.putBoolean("KEY_INSPECT_FLAG", true);
                args.putInt("page_action_vcode", 8);
                activity.showPage(PageId.MODIFY_PWD_EMAIL.ordinal(), args);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The loading bar is dismissed in both branches. A true result also replaces this page
        // with the apply page.
        if (MdeviceState.getInstance().getModifyPwdCall().value == 5) {
            activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (AccountActions.isDeviceLockOnPwd()) {
                activity.dismissLoadingBar();
                activity.showPage(PageId.MODIFY_PWD_APPLY.ordinal(), true, null);
            } else {
                activity.dismissLoadingBar();
            }
        }

        // All three views are made visible on every start, after the possible jump to the apply
        // page.
        tvPhoneEntrance.setVisibility(View.VISIBLE);
        tvEmailEntrance.setVisibility(View.VISIBLE);
        tvModifyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before findViews, which looks up every view through rootView.
        rootView = view;
        findViews();
        setupEntranceText();
        trackPageShown();
    }
}

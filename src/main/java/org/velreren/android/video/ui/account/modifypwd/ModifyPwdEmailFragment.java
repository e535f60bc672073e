package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.page.AccountPage;

/**
 * Password reset by e-mail: sends the reset mail to the given address and opens the sent page,
 * which reads the address back from MdeviceState's device token.
 */
public class ModifyPwdEmailFragment extends AccountPage {
    private EditText emailInput;
    private TextView submitText;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_modifypwd_email;
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdEmailUI";
    }

    @Override
    protected String getPageName() {
        return "al_findpwd_mail";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        emailInput = (EditText) rootView.findViewById(R.id.et_email);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        if (PassportSdk.isLoggedIn()) {
            emailInput.setText(PassportUserHelper.getEmail());
        }
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail(emailInput.getText().toString().trim());
            }
        });
        trackPageShown();
    }

    private void sendEmail(final String email) {
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            AccountDialogs.showSimpleMessage(activity, getString(R.string.psdk_modify_pwd_entrance_noemail), null, "");
            return;
        }
        PassportPingback.sendSeatPingback("psprt_go2mil", getPageName());
        MdeviceState.getInstance().setEmail(email);
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.sendVerifyEmail(email, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                activity.showPage(PhoneAccountActivity.PageId.MODIFY_PWD_SENT.ordinal(), true, null);
            }

            @Override
            public void onFailure(Object data) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if (data instanceof String) {
                    AccountDialogs.showSimpleMessage(activity, (String) data, null, "");
                } else {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }
}

/*
 * Shows the first phone-verification step, where the user enters a phone number and taps submit to
 * request an SMS code. The base class does most of the work, and this class supplies the layout,
 * page tag, action code and pingback page name. In onViewCreated it binds the submit button, loads
 * the saved region, pre-fills any phone number passed through the activity's data Bundle, opens
 * the keyboard and tracks the page view.
 */
package org.velreren.android.video.ui.account.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.verify.BasePhoneVerifyFragment;

public class VerificationPhoneEntranceFragment extends BasePhoneVerifyFragment implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verification_phone_entrance;
    }

    @Override
    protected String getPageTag() {
        return "VerificationPhoneEntranceUI";
    }

    @Override
    protected String getRpage() {
        // A logged-in user gets the ol_ name; otherwise an enabled QR login gives the al_ name,
        // and anything else gives the plain name.
        if (LoginState.getInstance().isLoggedIn()) {
            return "ol_verification_phone";
        }
        return LoginState.getInstance().isQrLoginEnabled() ? "al_verification_phone" : "verification_phone";
    }

    @Override
    protected int getActionCode() {
        return 9;

    }

    private void setupViews() {
        super.initViews();
        submitButton.setOnClickListener(this);
    }

    private void readPageData(){
        Object data = activity.getData();
        if (data != null && data instanceof Bundle) {
            // A missing key gives an empty string, which the isEmpty check skips, so the field is
            // left unchanged.
            String phoneNumber = ((Bundle) data).getString("phoneNumber","");
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneInput.setText(phoneNumber);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            PassportPingback.sendSeatPingback("get_sms", getRpage());
            resendVerifyCode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        // Views must be bound before readPageData, which writes into phoneInput.
        setupViews();
        loadSavedRegion();
        readPageData();
        AccountActions.showSoftInput(phoneInput, activity);
        trackPageShown();

    }
}

package org.velreren.android.video.ui.account.auth;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.verify.BasePhoneVerifyFragment;

/**
 * Phone-number check before the number is changed (VERIFY_PHONE_NUM): the user types the number,
 * an SMS code is sent, and the code page VERIFY_SMS_CODE2 follows (see BasePhoneVerifyFragment's
 * "PhoneVerifyPhoneNum" tag).
 */
public class VerifyPhoneNumFragment extends BasePhoneVerifyFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_get_sms_code;
    }

    @Override
    protected int getActionCode() {
        return 3;
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyPhoneNum";
    }

    @Override
    protected String getRpage() {
        return "verify_phone_num";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();
        loadSavedRegion();
        AccountActions.showSoftInput(phoneInput, activity);
        trackPageShown();
    }

    @Override
    protected void initViews() {
        super.initViews();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.sendSeatPingback("get_sms", getRpage());
                requestSmsCode();
            }
        });
    }
}

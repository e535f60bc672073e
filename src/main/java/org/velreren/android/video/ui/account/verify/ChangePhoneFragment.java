/*
 * Page for entering a new phone number, built on BasePhoneVerifyFragment with action code 7. It
 * restores inspect mode, the change-phone flag and the page action code from activity data or
 * saved state before building views. In inspect mode, submit runs
 * AccountFlowHelper.bindPhoneNumber; otherwise it sends an SMS code, and the change-phone flag
 * reaches the next page through isMdeviceChangePhone. Because 7 is outside isOverLimit's codes, an
 * over-limit reply shows only a toast here unless the base inspectFlag is set.
 */
package org.velreren.android.video.ui.account.verify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.safetyinspection.AccountFlowHelper;
import org.velreren.android.video.ui.account.util.AccountActions;
import com.iqiyi.passportsdk.support.PassportPingback;

public class ChangePhoneFragment extends BasePhoneVerifyFragment{
    private boolean inspectMode;
    private boolean changePhoneFlag;
    private int pageActionVcode;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_get_sms_code;
    }

    @Override
    protected int getActionCode() {
        return 7;
    }

    @Override
    protected void loadSavedRegion() {
        // Keeps an area code the fragment already holds and shows the stored regionName;
        // preferences are read only when areaCode is empty.
        if (!TextUtils.isEmpty(areaCode)) {
            regionView.setText(regionName);
        } else {
            super.loadSavedRegion();
        }
    }

    @Override
    protected String getPageTag() {
        return "PhoneNumberChangeUI";
    }

    @Override
    protected String getRpage() {
        return "change_phone";
    }

    @Override
    protected boolean isMdeviceChangePhone() {
        return changePhoneFlag;
    }

    private void readPageData() {
        Object data = activity.getData();
        // Null or non-Bundle data leaves all three fields as they were.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            changePhoneFlag = bundle.getBoolean("isMdeviceChangePhone");
            inspectMode = bundle.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = bundle.getInt("page_action_vcode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectMode);
        outState.putBoolean("isMdeviceChangePhone", changePhoneFlag);
        outState.putInt("page_action_vcode", pageActionVcode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initViews, which looks up every view through rootView.
        rootView = view;
        if (savedInstanceState == null) {
            readPageData();
        } else {
            changePhoneFlag = savedInstanceState.getBoolean("isMdeviceChangePhone");
            inspectMode = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
        }
        // Called after the flags are restored, although the click listener reads inspectMode only
        // when tapped.
        initViews();
        loadSavedRegion();
        AccountActions.showSoftInput(phoneInput, activity);
        trackPageShown();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Takes over the submit button after the base wiring; inspect mode sends pageActionVcode
        // on to bindPhoneNumber, and the other path uses the base SMS flow.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassportPingback.sendSeatPingback("btn_change_phone", getRpage());
                if (inspectMode) {
                    submitButton.setText(R.string.psdk_inspect_change_phone);
                    AccountFlowHelper.bindPhoneNumber(activity, getInputPhone(), areaCode, pageActionVcode, true, getRpage());
                } else {
                    resendVerifyCode();
                }
            }
        });
    }
}

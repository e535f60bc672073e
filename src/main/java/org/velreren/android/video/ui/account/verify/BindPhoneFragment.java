/*
 * Page for binding a phone number, built on BasePhoneVerifyFragment with action code 2, so an
 * over-limit reply always gets the choice dialog. In inspect mode, submit hands the number to
 * AccountFlowHelper.bindPhoneNumber; otherwise it sends an SMS code through the base class. The
 * inspect mode and page action code come from the activity data on first creation and from saved
 * state after recreation.
 */
package org.velreren.android.video.ui.account.verify;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.safetyinspection.AccountFlowHelper;
import org.velreren.android.video.ui.account.util.AccountActions;

public class BindPhoneFragment extends BasePhoneVerifyFragment implements View.OnClickListener {
    /**
     * The page's own flag, separate from the base inspectFlag; it picks the submit path.
     */
    private boolean inspectMode;
    /**
     * Only passed on to bindPhoneNumber; the SMS request type comes from getActionCode instead.
     */
    private int pageActionVcode;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    private void setupViews() {
        super.initViews();
        // Set after initViews, because initViews assigns submitButton.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.sendSeatPingback("ar_register", getRpage());
            if (inspectMode) {
                submitButton.setText(R.string.psdk_inspect_bind_phone);
                startInspectBind();
            } else {
                resendVerifyCode();
            }
        }
    }

    private void readPageData() {
        Object data = activity.getData();
        // Fields stay unchanged if the data is not a Bundle; missing keys read as false and 0.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            inspectMode = bundle.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = bundle.getInt("page_action_vcode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectMode);
        outState.putInt("page_action_vcode", pageActionVcode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before setupViews, since initViews finds every view through rootView.
        rootView = view;
        setupViews();
        // Runs after the views exist because it writes to regionView.
        loadSavedRegion();
        if (savedInstanceState == null) {
            readPageData();
        } else {
            inspectMode = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
        }
        AccountActions.showSoftInput(phoneInput, activity);
        trackPageShown();
    }

    @Override
    protected int getActionCode() {
        return 2;
    }

    @Override
    protected String getPageTag() {
        return "PhoneBindPhoneNumberUI";
    }

    @Override
    protected String getRpage() {
        return "bind_number";
    }

    private void startInspectBind() {
        AccountFlowHelper.bindPhoneNumber(activity, getInputPhone(), areaCode, pageActionVcode, true, getRpage());
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back is consumed only when the login error code is 0, which moves to the UNDERLOGIN
        // page; otherwise false leaves back to the default handling, as it does for every other
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendSeatPingback("psprt_back", getRpage());
            int errorCode = LoginState.getInstance().getLoginErrorCode();
            if (errorCode == 0) {
                activity.showPage(PhoneAccountActivity.PageId.UNDERLOGIN.ordinal(), true, null);
                return true;
            }
        }
        return false;
    }



}

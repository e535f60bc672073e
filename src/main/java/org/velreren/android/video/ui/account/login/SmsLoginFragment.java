/*
 * SMS login page that also serves as the register page, built on the phone-verify base fragment.
 * onViewCreated first reads the region, area code and phone from the activity data, then finds the
 * views and fills the region and phone fields from those values, so the order matters. On submit
 * it either requests a code or, when the not-registered dialog was already shown for the same
 * valid number, resends with verifyFailed set. Help and feedback links appear as the callback
 * registry allows, activity results go on to OtherWayView, and the activity's right button is
 * hidden whenever the page shows.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.dialog.FeedbackDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.verify.BasePhoneVerifyFragment;
import com.iqiyi.passportsdk.login.LoginState;

public class SmsLoginFragment extends BasePhoneVerifyFragment implements View.OnClickListener {

    private OtherWayView otherWayView;
    private TextView protocolText;
    private boolean alreadyShowRegisterDialog;//是否已显示过手机未注册弹窗
    /**
     * The phone number passed in through the activity data; null when no Bundle was given. onClick
     * compares it with the typed number.
     */
    private String initialPhoneNumber;

    @Override
    protected int getLayoutId() {
        // Getting the layout id also sets the shared LoginState token to this page's tag.
        LoginState.getInstance().setToken("LoginBySMSUI");
        return R.layout.psdk_login_sms;
    }

    @Override
    protected int getActionCode() {
        return 4;
    }

    @Override
    protected String getRpage() {
        return "sms_login";
    }

    /**
     * The same page serves registration; there it takes the register page's tag, by which the
     * image code dialog finds it again.
     */
    @Override
    protected String getPageTag() {
        return getPageId() == PhoneAccountActivity.PageId.REGISTER.ordinal() ? "PhoneRegisterUI" : "LoginBySMSUI";
    }

    /**
     * Hook run at the end of onViewCreated that starts finger login; subclasses can override it.
     */
    protected void tryFingerLogin(AccountBaseActivity activity) {
        FingerLoginHelper.tryFingerLogin(activity);
    }

    /**
     * The right button belongs to the activity, so it is hidden from initViews and again each time
     * this page becomes visible.
     */
    @Override
    protected void setupRegisterButton() {
        ((PhoneAccountActivity) activity).getRightButton().setVisibility(View.GONE);
    }

    /**
     * Copies region, area code and phone from the activity data. If the data is not a Bundle,
     * these fields keep their current values. initialPhoneNumber keeps the passed-in number so onClick
     * can compare it with later input.
     */
    private void readPageData() {
        Object data = activity.getData();
        if (!(data instanceof Bundle)) return;
        Bundle bundle = (Bundle)data;
        regionName = bundle.getString("areaName");
        areaCode = bundle.getString("areaCode");
        phoneNumber = initialPhoneNumber = bundle.getString("phoneNumber");
        // A missing key reads as false, so the resend path in onClick needs the data to set it.
        alreadyShowRegisterDialog =
                bundle.getBoolean("is_already_show_register_dialog");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupRegisterButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.removeXiaomiCallbacksAndMessages();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Must run first, since loadSavedRegion uses the areaCode and phoneNumber set here.
        readPageData();
        initViews();
        loadSavedRegion();

        PassportSdk.getAccountManager().listener().onLoginUiCreated(activity.getIntent(), getPageName());

        // protocolText is found in initViews, so this call has to come after it.
        AccountActions.setProtocolText(activity, protocolText);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_icon_logo);
        imageView.setImageDrawable(PassportSdk.getCallbackRegistry().getLogoDrawable());

        trackPageShown();
        tryFingerLogin(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tvHelp = (TextView) rootView.findViewById(R.id.tv_help);
        TextView tvFeedback = (TextView) rootView.findViewById(R.id.tv_feedback);
        // Help and feedback each show only when the callback registry allows; a hidden link gets
        // no listener.
        if (PassportSdk.getCallbackRegistry().isShowHelpFeedback()) {
            tvHelp.setOnClickListener(this);
        } else {
            tvHelp.setVisibility(View.GONE);
        }
        if (PassportSdk.getCallbackRegistry().isShowFeedback()) {
            tvFeedback.setOnClickListener(this);
        } else {
            tvFeedback.setVisibility(View.GONE);
        }
        otherWayView = (OtherWayView) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        submitButton.setOnClickListener(this);
        protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        setupRegisterButton();
    }

    @Override
    protected void loadSavedRegion() {
        // An area code from the activity data takes priority: its region name is shown, and the
        // phone is filled in only when it is valid for that code. With no area code, the base
        // class loads the saved region.
        if (!TextUtils.isEmpty(areaCode)) {
            regionView.setText(regionName);
            if(ConfigProvider.isValidPhone(areaCode, phoneNumber)){
                phoneInput.setText(phoneNumber);
            }
        } else {
            super.loadSavedRegion();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            PassportPingback.sendSeatPingback("sl_login", getPageName());
            // All three must hold to take the resend path with verifyFailed set; editing even one
            // digit of the passed-in number sends a fresh code request instead.
            if (alreadyShowRegisterDialog
                    && ConfigProvider.isValidPhone(areaCode, initialPhoneNumber)
                    && initialPhoneNumber.equals(getInputPhone())) {
                verifyFailed = true;
                resendVerifyCode();
            } else {
                requestSmsCode();
            }
        }else if (id == R.id.tv_help) {
            // Sends the help pingback, then opens the online service screen.
            PassportPingback.sendSeatPingback("psprt_help", getPageName());
            PassportSdk.getAccountManager().startOnlineServiceActivity(activity);
        } else if (id == R.id.tv_feedback) {
            new FeedbackDialog().show(activity);
        }
    }
}

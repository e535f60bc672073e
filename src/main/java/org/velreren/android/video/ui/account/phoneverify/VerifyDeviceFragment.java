/*
 * Shows the masked bound phone number for device verification and handles two buttons. Submit
 * sends a verification SMS through the base class when no user is logged in. When a user is logged
 * in, it first shows a confirm dialog that can lead to the uplink-SMS page. Appeal opens the login
 * guard or feedback when InterflowClient.isSelfPackage or PassportUtils.isAppInstalled is true,
 * and otherwise shows an alert. Area code, number and the primary-device flag come from saved
 * state or the activity's transform data, with the session filling any empty number or area code.
 * The primary-device flag raises the SMS limit and swaps the notice text.
 */
package org.velreren.android.video.ui.account.phoneverify;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.interflow.InterflowClient;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.PassportUtils;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.phone2.PhoneEntranceBaseUI;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.prefs.LoginUtils;

/**
 * Device verification page: verifies the account's bound phone number.
 */
public class VerifyDeviceFragment extends PhoneEntranceBaseUI implements View.OnClickListener {
    TextView titleText;
    TextView phoneText;
    TextView newDeviceMsgText;
    TextView appealButton;

    /**
     * When true, the SMS limit rises from 3 to 6 and a must-verify notice replaces the layout's
     * default message.
     */
    boolean primaryDevice;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            Pingback.sendPingback("xsb_yzsjh_yz", getStatName());
            // For a logged-in session, submitting never sends an SMS directly. The user must
            // confirm, and only the confirm button moves to the uplink-SMS page.
            if (LoginSession.getInstance().isLoggedIn()) {
                Pingback.sendPingback("psprt_xsbgo2upsms");
                AccountDialogs.showConfirmDialog(pageActivity, getString(R.string.psdk_sms_over_limit_device_tip),
                        getString(R.string.psdk_btn_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Pingback.sendPingback("psprt_cncl", "psprt_xsbgo2upsms");
                            }
                        },
                        getString(R.string.psdk_sms_btn_sms_up_2),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Pingback.sendPingback("xsb_go2upsms", "psprt_xsbgo2upsms");
                                // The number and area code shown on this page travel in a Bundle
                                // to the uplink-SMS page, together with the page_action_upsms
                                // value 3.
                                Bundle data = new Bundle();
                                data.putString("phoneNumber", phoneNumber);
                                data.putString("areaCode", areaCode);
                                data.putInt("page_action_upsms", 3);
                                LoginSession.getInstance().setAuthorized(false);
                                pageActivity.openUIPage(PageType.VERIFY_UP_SMS.ordinal(), data);
                            }
                        });
            } else {
                // Without a login, the base class sends the verification SMS, subject to
                // getMaxSmsCount.
                sendVerifySms();
            }
        } else if (id == R.id.tv_submit2) {
            Pingback.sendPingback("psprt_appeal", getStatName());
            if (InterflowClient.isSelfPackage(pageActivity) || PassportUtils.isAppInstalled(pageActivity)) {
                if (LoginUtils.isLoginGuardEnabled()) {
                    PassportSdk.getAccountManager().openLoginGuard();
                } else {
                    Pingback.sendPingback("psprt_go2feedback", getStatName());
                    PassportSdk.getAccountManager().openFeedback(pageActivity);
                }
            } else {
                // The alert needs no follow-up, so its dismiss listener is left empty.
                AccountDialogs.showAlert(pageActivity, getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones loadTransformData reads, so a recreated page restores the same
        // values it was first given.
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("isSetPrimaryDevice", primaryDevice);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // Saved state takes priority, so after recreation the transform data is not read again.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            primaryDevice = savedInstanceState.getBoolean("isSetPrimaryDevice");
        } else {
            loadTransformData();
        }
        // bindViews must run before setupViews, because setupViews writes into the text views it
        // looks up.
        bindViews();
        setupViews();
        initPageState();
    }

    void setupViews() {
        // If neither saved state nor transform data supplied a number or area code, the logged-in
        // session's values are used instead.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = LoginSession.getInstance().getPhone();
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = LoginSession.getInstance().getAreaCode();
        }
        titleText.setText(getString(R.string.psdk_account_verify_phone));
        phoneText.setText(formatPhoneNumber());

        // Without the flag, the layout's own message text is left in place.
        if (primaryDevice) {
            newDeviceMsgText.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
        }
    }

    @Override
    protected int getMaxSmsCount() {
        // For example, a primary device allows 6 SMS requests, while any other device allows 3.
        int count = 3;
        if (primaryDevice) {
            count = 6;
        }
        return count;
    }

    @Override
    protected String getPhoneNumber() {
        return phoneNumber;
    }

    String formatPhoneNumber() {
        // The area code and number are passed to AccountMaskUtils to produce the masked text shown
        // in the prompt.
        return AccountMaskUtils.formatPhoneNumber(areaCode, phoneNumber);
    }

    void bindViews() {
        // submitButton is a field of the base class, so the base class can reach the same view.
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        appealButton = (TextView)contentView.findViewById(R.id.tv_submit2);
        newDeviceMsgText = (TextView) contentView.findViewById(R.id.tv_newdevice_msg);
        titleText = (TextView) contentView.findViewById(R.id.tv_prompt2);
        phoneText = (TextView) contentView.findViewById(R.id.tv_prompt3);
        submitButton.setOnClickListener(this);
        appealButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifyDeviceUI";
    }

    @Override
    protected String getStatName() {
        return "xsb_yzsjh";
    }

    void loadTransformData() {
        Object data = pageActivity.getTransformData();
        // Any other kind of transform data leaves the fields unset, and setupViews then falls back
        // to the session.
        if (data != null && data instanceof Bundle) {
            Bundle args = (Bundle) data;
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
            primaryDevice = args.getBoolean("isSetPrimaryDevice");
        }
    }
}

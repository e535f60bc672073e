package org.velreren.android.video.ui.account.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.verify.BasePhoneVerifyFragment;

/**
 * Device verification page (VERIFY_DEVICE): a login from a new device is confirmed with an SMS
 * code sent to the account's bound phone. The page data (a Bundle) may carry areaCode,
 * phoneNumber and isSetPrimaryDevice.
 */
public class VerifyDeviceFragment extends BasePhoneVerifyFragment implements View.OnClickListener {

    private boolean primaryDevice;

    /**
     * 6 sets this device as the primary one once the code is checked; 9 confirms a new device.
     */
    @Override
    protected int getActionCode() {
        return primaryDevice ? 6 : 9;
    }

    /**
     * The code goes to the bound number; this page has no phone field.
     */
    @Override
    protected String getInputPhone() {
        return phoneNumber;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyDeviceUI";
    }

    @Override
    protected String getRpage() {
        return "xsb_yzsjh";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Object data = activity.getData();
        if (data instanceof Bundle) {
            Bundle args = (Bundle) data;
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
            primaryDevice = args.getBoolean("isSetPrimaryDevice");
        }
        // Without page data the number bound to the account is used.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = PassportUserHelper.getPhone();
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = PassportUserHelper.getAreaCode();
        }
        initViews();
        trackPageShown();
    }

    @Override
    protected void initViews() {
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        TextView phoneText = (TextView) rootView.findViewById(R.id.tv_prompt3);
        phoneText.setText(AccountFormatUtils.formatPhoneNumber(areaCode, phoneNumber));
        // A primary device must be verified; its message replaces the new-device one.
        if (primaryDevice) {
            TextView newDeviceMsg = (TextView) rootView.findViewById(R.id.tv_newdevice_msg);
            newDeviceMsg.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            PassportPingback.sendSeatPingback("xsb_yzsjh_yz", getPageName());
            sendVerifyCode(true);
        }
    }
}

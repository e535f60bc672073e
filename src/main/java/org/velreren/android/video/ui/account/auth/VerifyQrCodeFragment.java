package org.velreren.android.video.ui.account.auth;

import android.os.Bundle;

import org.velreren.android.video.ui.account.login.QrLoginFragment;

/**
 * Device grant by QR (VERIFY_QR_CODE): a new device of an account is authorized by scanning its
 * QR code with a device where the account is logged in. The page data (a Bundle) may carry the
 * phoneNumber that was typed.
 */
public class VerifyQrCodeFragment extends QrLoginFragment {

    @Override
    protected String getPageTag() {
        return "PhoneVerifyQRCodeUI";
    }

    @Override
    protected String getPageName() {
        return "devauth_qr";
    }

    @Override
    protected String getNewDeviceAuth() {
        return "1";
    }

    @Override
    protected String getNewDeviceAuthPhone() {
        Object data = activity.getData();
        if (data instanceof Bundle) {
            String phone = ((Bundle) data).getString("phoneNumber");
            return phone != null ? phone : "";
        }
        return "";
    }
}

/*
 * Runs the page for changing the account's phone number on top of the shared phone-entry base. On
 * view creation it reads a device-change flag from the activity's transform data, then wires
 * listeners, shows the area, opens the keyboard and finishes setup. The base class reads the flag
 * through getDeviceChangePhone. The submit button sends a pingback before submitting.
 */
package org.velreren.android.video.ui.account.phone2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.R;

public class ChangePhoneFragment extends PhoneEntranceBaseUI {

    /**
     * False unless the transform Bundle carries a true value under "isMdeviceChangePhone".
     */
    boolean deviceChangePhone;

    @Override
    protected void showAreaInfo() {
        // A non-empty areaCode shows only the stored areaName; a null or empty code falls back to
        // the base display.
        if (!TextUtils.isEmpty(areaCode)) {
            areaText.setText(areaName);
        } else {
            super.showAreaInfo();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Parsed first so the flag is set before listeners are wired and before any submit can
        // read it.
        parseTransformData();
        initListeners();
        showAreaInfo();
        LoginUtils.showSoftKeyboard(phoneInput, pageActivity);
        finishSetup();
    }

    void parseTransformData() {
        Object transform = pageActivity.getTransformData();
        if (transform != null && transform instanceof Bundle) {
            // Bundle.getBoolean returns false when the key is absent.
            deviceChangePhone = ((Bundle)transform).getBoolean("isMdeviceChangePhone");
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Set after the base listeners, replacing any click listener they left on the submit
        // button.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendPingback("btn_change_phone", getBizTag());
                submit();
            }
        });
    }

    @Override
    protected int getPageType() {
        return 7;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_change_phone;
    }

    @Override
    protected String getPageName() {
        return "PhoneNumberChangeUI";
    }

    @Override
    protected String getBizTag() {
        return "change_phone";
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    @Override
    protected Boolean getDeviceChangePhone() {
        return deviceChangePhone;
    }
}

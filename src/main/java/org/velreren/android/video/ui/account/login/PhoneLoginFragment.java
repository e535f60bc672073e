/*
 * Runs a phone-and-password login page, enabling the login button only while the password is
 * non-empty and the phone number passes isInputValid for the current area code. Region state lives
 * in areaCode and regionView. initRegion fills them from LoginPreferences, or else from the SDK's
 * Taiwan mode, and a result from AreaCodeListActivity replaces and saves them. The base class
 * reads the current values back through getAreaCode, getAreaName and getPhoneNumber. In
 * onViewCreated, initViews must precede initRegion because initRegion writes to regionView.
 */
package org.velreren.android.video.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public class PhoneLoginFragment extends PwdLoginBaseView {

    private TextView regionView;
    /**
     * Dialing code without a plus sign, such as "86" or "886". isInputValid compares it as a
     * string.
     */
    private String areaCode;
    private EditText phoneInput;
    private ImageView clearButton;
    /**
     * Set only by the password watcher: true while pwdInput holds any text. Together with
     * isInputValid, it gates loginButton.
     */
    private boolean hasAccountInput;

    /**
     * A number that ConfigProvider.isValidPhone accepts always passes. Otherwise a length rule
     * applies: under 86 exactly 11 characters pass, under 886 exactly 10, and under any other code
     * any non-empty text. For example, "123" under area code 44 passes because it is non-empty,
     * while an empty field fails under every code.
     */
    private boolean isInputValid() {
        boolean isValid = true;
        if (phoneInput.length() == 0
            || !ConfigProvider.isValidPhone(phoneInput.getText().toString())) {
            if ("86".equals(areaCode)) {
                if (phoneInput.length() != 11) {
                    isValid = false;
                }
            } else if ("886".equals(areaCode)) {
                if (phoneInput.length() != 10) {
                    isValid = false;
                }
            } else {
                if (phoneInput.length() == 0) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * The saved region is used only when both code and name are non-empty. If either is missing,
     * the page falls back to Taiwan (886) in Taiwan mode and mainland (86) otherwise.
     */
    private void initRegion() {
        String regionCode = LoginPreferences.getLastRegionCode();
        String regionName = LoginPreferences.getLastRegionName();
        if (!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName)) {
            areaCode = regionCode;
            regionView.setText(regionName);
        } else {
            boolean isTw = PassportSdk.getAccountManager().isTaiwanMode();
            regionView.setText(isTw ? R.string.psdk_phone_my_setting_region_taiwan :
                                   R.string.psdk_phone_my_setting_region_mainland);
            areaCode = isTw ? "886" : "86";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one initViews uses to launch AreaCodeListActivity.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Region region = (Region) data.getParcelableExtra("region");

                // Only a non-null "region" extra changes state; otherwise the previous code and
                // name stay.
                if (region != null) {
                    areaCode = region.areaCode;
                    // Re-checked here because the length rule depends on areaCode. For example, a
                    // 10-character number that isValidPhone rejects becomes valid when switching
                    // from 86 to 886.
                    loginButton.setEnabled(hasAccountInput && isInputValid());
                    regionView.setText(region.name);
                    // Saved so initRegion restores this choice the next time the page is created.
                    LoginPreferences.saveLastRegionCode(areaCode);
                    LoginPreferences.saveLastRegionName(region.name);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Does nothing when the page is being hidden.
        if (!hidden) {
            // Shows the register button again whenever the page becomes visible.
            setupRegisterButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initRegion();
        ImageView logoView = (ImageView) rootView.findViewById(R.id.iv_icon_logo);
        logoView.setImageDrawable(PassportSdk.getCallbackRegistry().getLogoDrawable());
        // The logo comes from the SDK callback registry and is animated on each view creation.
        AccountViewHelper.animateFirstShow(logoView);
        trackPageShown();
    }

    @Override
    protected int getLayoutId() {
        // Supplying the layout id also records the page tag as the LoginState token.
        LoginState.getInstance().setToken(getPageTag());
        return R.layout.psdk_login_phone;
    }

    @Override
    protected String getPageTag() {
        return "LoginByPhoneUI";
    }

    @Override
    protected String getPageName() {
        return "account_login";
    }

    @Override
    protected String getAreaCode() {
        return areaCode;
    }

    @Override
    protected String getAreaName() {
        return regionView.getText().toString();
    }

    @Override
    protected String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    @Override
    protected Fragment getOtherWayFragment() {
        // This fragment itself serves as the other-way fragment the base class asks for.
        return this;
    }

    public void initViews() {
        regionView = (TextView) rootView.findViewById(R.id.phone_my_account_region_choice);
        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendEventPingback("psprt_region", getPageName());
                // Hides the keyboard before opening the picker. The choice returns through
                // onActivityResult with request code 0.
                AccountActions.hideSoftInput(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field fires afterTextChanged, which hides this button and re-checks
                // the login button.
                phoneInput.setText(null);
            }
        });
        TextView protocolView = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        AccountActions.setProtocolText(activity, protocolView);
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the phone field has text.
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Phone edits re-check validity but leave hasAccountInput as the password field
                // last set it.
                loginButton.setEnabled(hasAccountInput && isInputValid());
            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                // When s is null, neither hasAccountInput nor the button changes, although
                // deleteButton is still hidden.
                if (s != null) {
                    hasAccountInput = s.toString().length() != 0;
                    loginButton.setEnabled(hasAccountInput && isInputValid());
                }
            }
        });
        // Also called from onHiddenChanged each time the page becomes visible again.
        setupRegisterButton();
    }
}

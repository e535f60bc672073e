/*
 * Runs the phone-number-and-password login page with a selectable region. The region is restored
 * from preferences or defaulted to mainland or Taiwan. Choosing a region starts
 * AreaCodeListActivity, and the result updates the region, saves it to preferences and rechecks
 * the input. Login is enabled only when a password is present and the number length suits the
 * region: 11 digits for "86", 10 for "886", and non-empty otherwise. The host's right button is
 * reset to a register link on creation and each time the page is shown.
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
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public class LoginByPhoneFragment extends LoginBaseFragment {

    TextView regionView;
    ImageView clearButton;
    EditText phoneInput;
    /**
     * Holds the region's code, which isPhoneValid uses to choose the length rule and getAreaCode
     * hands to the base.
     */
    String regionCode;
    boolean hasPassword;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used by the region click handler. A cancelled pick, or
        // one without a region extra, leaves the current region unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Region region = data.getParcelableExtra("region");
            if (region != null) {
                regionCode = region.regionCode;
                regionView.setText(region.regionName);
                // The check is rerun because the length rule depends on the region. For example, a
                // 10-digit number valid under "886" becomes invalid after switching to "86".
                loginView.setEnabled(hasPassword && isPhoneValid());
                // The code and name are saved so restoreRegion picks them up the next time this
                // page is built.
                LoginPreferences.setLastRegionCode(regionCode);
                LoginPreferences.setLastRegionName(region.regionName);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupTopRightButton();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Must follow initViews, since it writes into regionView, which initViews looks up.
        // Setting the region does not fire the phone watcher.
        restoreRegion();
        ImageView logoView = (ImageView) rootView.findViewById(R.id.iv_icon_logo);
        logoView.setImageDrawable(PassportSdk.getSessionApi().getLogoDrawable());
        // Unlike the mail page, the logo here also gets the first-show animation.
        AccountViewHelper.animateFirstShow(logoView);
        initViews2();
    }

    @Override
    protected int getContentLayoutId() {
        LoginSession.getInstance().setLastError(getPageName());
        return R.layout.psdk_login_phone;
    }

    @Override
    protected String getPageName() {
        return "LoginByPhoneUI";
    }

    @Override
    protected String getPingbackTag() {
        return "account_login";
    }

    @Override
    protected String getAreaCode() {
        return regionCode;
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
        return this;
    }

    public void initViews() {
        regionView = (TextView) rootView.findViewById(R.id.phone_my_account_region_choice);
        clearButton = (ImageView) rootView.findViewById(R.id.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting null clears the field and fires the phone watcher, which hides this
                // button and disables login.
                phoneInput.setText(null);
            }
        });
        rootView.findViewById(R.id.phone_my_account_region_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendPingback("psprt_region", getPingbackTag());
                LoginUtils.hideSoftKeyboard(activity);
                Intent intent = new Intent(activity, AreaCodeListActivity.class);
                // The result arrives in onActivityResult under request code 0.
                startActivityForResult(intent, 0);
            }
        });
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // The number is rechecked on every edit against the current region's rule.
                loginView.setEnabled(hasPassword && isPhoneValid());
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    deleteView.setVisibility(View.GONE);
                }
                // Any non-empty password sets the flag; emptying the field clears it and disables
                // login.
                hasPassword = editable.toString().length() != 0;
                loginView.setEnabled(hasPassword && isPhoneValid());
            }
        });
        // The button is also set up here, because onHiddenChanged does not run for the first
        // display.
        setupTopRightButton();
    }

    void setupTopRightButton() {
        // The local variable shadows the inherited field only to get the PhoneAccountActivity
        // type. A host of any other type throws ClassCastException.
        PhoneAccountActivity activity = (PhoneAccountActivity) this.activity;
        activity.getRightButton().setVisibility(View.VISIBLE);
        activity.getRightButton().setText(R.string.psdk_phone_register);
        activity.getRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        activity.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pingback.sendPingback("psprt_reg", getPingbackTag());
                LoginUtils.hideSoftKeyboard(LoginByPhoneFragment.this.activity);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBaseLine", true);
                try {
                    LoginByPhoneFragment.this.activity.replaceUIPage(PhoneAccountActivity.PageType.REGISTER.ordinal(), true, bundle);
                } catch (Exception e) {
                    // Failures of the page switch are printed and swallowed, so the user stays on
                    // this page.
                    e.printStackTrace();
                }
            }
        });
    }

    // Mainland numbers need 11 digits, Taiwan numbers 10, other regions any non-empty input.
    boolean isPhoneValid() {
        // Only length is checked, not whether the characters are digits. For "86", "13800000000"
        // (11 characters) passes and "1380000000" (10) fails.
        if ("86".equals(regionCode)) {
            return phoneInput.length() == 11;
        } else if ("886".equals(regionCode)) {
            return phoneInput.length() == 10;
        } else {
            return phoneInput.length() != 0;
        }
    }

    void restoreRegion() {
        // These locals shadow the fields; the fields are assigned only when both stored values are
        // present.
        String regionCode = LoginPreferences.getLastRegionCode();
        String regionName = LoginPreferences.getLastRegionName();
        // The saved region is used only if both its code and its name are non-empty. Otherwise the
        // account manager's Taiwan flag chooses between Taiwan ("886") and mainland ("86"),
        // keeping the label and the code consistent.
        if (!TextUtils.isEmpty(regionCode) && !TextUtils.isEmpty(regionName)) {
            this.regionCode = regionCode;
            this.regionView.setText(regionName);
        } else {
            boolean taiwan = PassportSdk.getAccountManager().isTaiwan();
            regionView.setText(taiwan ? R.string.psdk_phone_my_setting_region_taiwan
                    : R.string.psdk_phone_my_setting_region_mainland);
            this.regionCode = taiwan ? "886" : "86";
        }
    }
}

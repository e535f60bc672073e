/*
 * Drives the phone registration page. onAttach keeps the host activity in pageActivity.
 * onViewCreated reads optional prefill data from the activity's transform Bundle and builds the
 * views: the protocol checkbox, protocol and help links, the activity's top-right login button and
 * the other-way login view. It then shows the area and prefilled number and sets the logo. The
 * submit button's enabled state depends on both valid input and the protocol checkbox. The
 * other-way view receives forwarded activity results and is released when the view is destroyed.
 * The base class reads the baseLine flag and the checkbox state through the overridden getters.
 */
package org.velreren.android.video.ui.account.phone2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public class RegisterPhoneFragment extends PhoneEntranceBaseUI implements View.OnClickListener {

    CheckBox protocolCheckBox;
    TextView protocolText;
    TextView helpText;
    OtherWayView otherWayView;

    boolean baseLine = false;

    @Override
    protected void showAreaInfo() {
        // When an area code was passed in, e.g. by the transform Bundle, the page shows its area
        // name and prefills the phone field; a null or empty code uses the base display instead.
        if (!TextUtils.isEmpty(areaCode)) {
            areaText.setText(areaName);
            phoneInput.setText(phoneNumber);
        } else {
            super.showAreaInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view is null until initViews runs, so results arriving earlier are not forwarded.
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a PhoneAccountActivity; later code relies
        // on this cast.
        pageActivity = (PhoneAccountActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_protocol) {
            Pingback.sendPingback("psprt_protocol", getBizTag());
            PassportSdk.getAccountManager().openProtocol();
        } else if (id == R.id.tv_submit) {
            Pingback.sendPingback("ar_register", getBizTag());
            submit();
        } else if (id == R.id.tv_help) {
            Pingback.sendPingback("psprt_help", getBizTag());
            PassportSdk.getAccountManager().openHelp(pageActivity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The top-right button belongs to the activity, so it is reconfigured each time this page
        // becomes visible again.
        if (!hidden) {
            showTopRightLogin();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Must run before showAreaInfo so that areaCode, areaName and phoneNumber are already
        // filled in.
        parseTransformData();
        initViews();
        showAreaInfo();
        ImageView iconLogo = (ImageView) rootView.findViewById(R.id.iv_icon_logo);
        iconLogo.setImageDrawable(PassportSdk.getSessionApi().getLogoDrawable());
        AccountViewHelper.applyLogoStyle(iconLogo);
        finishSetup();
    }

    void initViews() {
        // The base listeners are registered before this page's own listeners, so the submit click
        // listener set later replaces any listener the base set.
        super.initListeners();
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.cb_protocol);
        protocolText = (TextView) rootView.findViewById(R.id.tv_protocol);
        helpText = (TextView) rootView.findViewById(R.id.tv_help);

        setupListeners();
        showTopRightLogin();

        otherWayView = (OtherWayView) rootView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);

        // INVISIBLE hides the protocol block but keeps its layout space.
        if (!PassportSdk.getSessionApi().isProtocolVisible()) {
            rootView.findViewById(R.id.phone_my_account_bind_phone_protocol).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    void showTopRightLogin() {
        PhoneAccountActivity activity = (PhoneAccountActivity) pageActivity;
        activity.getTopRightButton().setVisibility(View.VISIBLE);
        activity.getTopRightButton().setText(R.string.psdk_phone_my_account_login);
        // Clears any icons a previous page left on the shared button.
        activity.getTopRightButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        activity.getTopRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendPingback("psprt_go2al", getBizTag());
                try {
                    // Goes to SMS login when the last login way is not valid and login protection
                    // is enabled; otherwise it goes to phone login. Any exception is printed and
                    // the page stays as it is.
                    if (!LoginPreferences.isLastLoginWayValid() && LoginUtils.isLoginProtectEnabled()) {
                        pageActivity.replaceUIPage(PhoneAccountActivity.PageType.LOGIN_SMS.ordinal(), true, null);
                    } else {
                        pageActivity.replaceUIPage(PhoneAccountActivity.PageType.LOGIN_PHONE.ordinal(), true, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void setupListeners() {
        submitButton.setOnClickListener(this);
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recomputed on every checkbox change: valid input with the box unchecked keeps
                // submit disabled.
                submitButton.setEnabled(isInputValid() && protocolCheckBox.isChecked());
            }
        });
        protocolText.setOnClickListener(this);
        // When help is hidden, the link gets no click listener and is removed from the layout.
        if (PassportSdk.getSessionApi().isHelpVisible()) {
            helpText.setOnClickListener(this);
        } else {
            helpText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Besides returning the layout, it records the page name as the session's last error.
        LoginSession.getInstance().setLastError("PhoneRegisterUI");
        return R.layout.psdk_register;
    }

    @Override
    protected String getPageName() {
        return "PhoneRegisterUI";
    }

    @Override
    protected String getBizTag() {
        return "account_register";
    }

    @Override
    protected boolean isProtocolChecked() {
        // Reads the checkbox that initViews looks up, so it must not be called before the view is
        // set up.
        return protocolCheckBox.isChecked();
    }

    @Override
    protected Boolean getBaseLine() {
        return baseLine;
    }

    void parseTransformData() {
        Object trans = pageActivity.getTransformData();
        if (trans != null && trans instanceof Bundle) {
            Bundle bundle = (Bundle) trans;
            // A missing key gives false for the flag and null for each string; a null areaCode
            // makes showAreaInfo use the base display.
            baseLine = bundle.getBoolean("isBaseLine", false);
            areaName = bundle.getString("areaName");
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }
}

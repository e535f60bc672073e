/*
 * Offers two ways to pass a security check. Submit opens the uplink-SMS page with the number and
 * area code. The second button sets a bind token and opens the QR-code login page. A help link
 * opens feedback. The number and area code come from saved state or the activity's transform data
 * and must be loaded before the views are bound. If the number contains "@", the SMS button and
 * its tip are hidden.
 */
package org.velreren.android.video.ui.account.phoneverify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BackTrackingUIPage;

/**
 * Security verification page: offers verification by uplink SMS or by scanning a QR code.
 */
public class VerifySecurityFragment extends BackTrackingUIPage implements View.OnClickListener {
    TextView submitButton;
    TextView submitTipText;
    TextView appealButton;

    String areaCode;
    String phoneNumber;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            Pingback.sendPingback("hrisk_go2upsms", getStatName());
            Bundle data = new Bundle();
            data.putString("phoneNumber", phoneNumber);
            data.putString("areaCode", areaCode);
            // This passes page_action_upsms as 10, while the device verification page passes 3 for
            // the same key.
            data.putInt("page_action_upsms", 10);
            LoginSession.getInstance().setAuthorized(false);
            pageActivity.openUIPage(PageType.VERIFY_UP_SMS.ordinal(), data);
        } else if (id == R.id.tv_submit2) {
            Pingback.sendPingback("hrisk_go2qr", getStatName());
            // The bind token is stored in the session before the QR page opens.
            LoginSession.getInstance().setBindToken("al_hriskqr");
            pageActivity.openUIPage(PageType.LOGIN_QR_CODE.ordinal());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // Saved state takes priority over transform data, matching the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            loadTransformData();
        }

        // bindViews runs only after phoneNumber is loaded, because the SMS button's visibility
        // depends on it.
        bindViews();
        initPageState();
    }

    void bindViews() {
        submitButton = (TextView) contentView.findViewById(R.id.tv_submit);
        appealButton = (TextView)contentView.findViewById(R.id.tv_submit2);
        submitTipText = (TextView) contentView.findViewById(R.id.tv_submit_tip);
        contentView.findViewById(R.id.tv_problems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pingback.sendPingback("psprt_help", getStatName());
                PassportSdk.getAccountManager().openFeedback(pageActivity);
            }
        });

        // an e-mail account cannot verify by uplink SMS
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.contains("@")) {
            // A null or empty number also keeps the SMS button. Only a value containing "@" hides
            // it.
            submitButton.setOnClickListener(this);
        } else {
            // The hidden button is never given a click listener, and its tip is hidden with it.
            submitButton.setVisibility(View.GONE);
            submitTipText.setVisibility(View.GONE);
        }
        // The QR-code button is always wired, whatever the number holds.
        appealButton.setOnClickListener(this);
    }

    void loadTransformData() {
        Object data = pageActivity.getTransformData();
        // Transform data that is not a Bundle leaves the area code and number null.
        if (data != null && data instanceof Bundle) {
            Bundle args = (Bundle) data;
            areaCode = args.getString("areaCode");
            phoneNumber = args.getString("phoneNumber");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_verify_security;
    }

    @Override
    protected String getPageName() {
        return "PhoneVerifySecurityUI";
    }

    @Override
    protected String getStatName() {
        return "al_hrisk";
    }

}

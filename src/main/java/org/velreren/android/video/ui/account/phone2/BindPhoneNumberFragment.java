/*
 * Presents the phone-number entry page used to bind a number, relying on the inherited base page
 * for the input fields, area display and submission. On view creation it stores the root view,
 * wires listeners, shows the area, opens the keyboard on the phone field and completes setup, in
 * that order. A tap on the submit button sends a pingback tagged with this page's biz tag and then
 * submits. The back key is intercepted only when the login session reports login type 0.
 */
package org.velreren.android.video.ui.account.phone2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.R;

public class BindPhoneNumberFragment extends PhoneEntranceBaseUI implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here; clicks on any other view are ignored.
        if (v.getId() == R.id.tv_submit) {
            Pingback.sendPingback("ar_register", getBizTag());
            submit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the view in the inherited rootView field before the setup calls that follow.
        rootView = view;
        initViews();
        showAreaInfo();
        LoginUtils.showSoftKeyboard(phoneInput, pageActivity);
        finishSetup();
    }

    void initViews() {
        super.initListeners();
        // Set after the base listeners are registered, so this class's listener replaces any click
        // listener already on the button.
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onPageKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Pingback.sendPingback("psprt_back", getBizTag());
            // With login type 0 the back press goes to the UNDERLOGIN page and returns true to
            // consume the key; in every other case it returns false and leaves the key unhandled
            // here.
            if (LoginSession.getInstance().getLoginType() == 0) {
                pageActivity.replaceUIPage(PhoneAccountActivity.PageType.UNDERLOGIN.ordinal(), true, null);
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_bind_phone_new;
    }

    @Override
    protected String getPageName() {
        return "PhoneBindPhoneNumberUI";
    }

    @Override
    protected String getBizTag() {
        return "bind_number";
    }

}

/*
 * Abstract fragment for the in-app account pages. Each subclass supplies a page name, which is
 * sent with back-key and page-shown pingbacks. The fragment's host must be a PhoneAccountActivity,
 * because the register button and the login routing cast the activity to it and switch pages by
 * PageId ordinal.
 */
package org.velreren.android.video.ui.account.page;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * 账号应用内抽象UI页面
 */
public abstract class AccountPage extends PageFragment {

    protected View rootView = null;

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendSeatPingback("psprt_back", getPageName());
        }
        return false;
    }

    /**
     * 获取主页面标记
     */
    protected abstract String getPageTag();

    /**
     * 获取页面标识
     */
    protected abstract String getPageName();

    /**
     * "注册" 按钮
     */
    protected void setupRegisterButton() {
        // Fails with a ClassCastException if the host is not a PhoneAccountActivity.
        final PhoneAccountActivity activity = (PhoneAccountActivity) this.activity;
        TextView rightButton = activity.getRightButton();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.psdk_phone_register);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AccountActions.hideSoftInput(activity);
                // Page ids come from enum ordinals, so reordering PageId changes which page each
                // id opens.
                activity.switchToPage(PhoneAccountActivity.PageId.REGISTER.ordinal());
            }
        });
    }

    protected void trackPageShown() {
        AccountViewHelper.applyTheme(this.activity);
        PassportPingback.sendPagePingback(getPageName());
    }

    public void navigateToLogin() {
        PhoneAccountActivity activity = (PhoneAccountActivity) this.activity;
        // The "LoginByMobileUI" token wins first. Otherwise a passing prefetch check opens the
        // mobile login page, and every other case opens SMS login.
        if ("LoginByMobileUI".equals(LoginState.getInstance().getToken())) {
            activity.switchToPage(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal());
        } else if (LoginState.getInstance().checkPrefetch()) {
            activity.switchToPage(PhoneAccountActivity.PageId.LOGIN_MOBILE.ordinal());
        } else {
            activity.switchToPage(PhoneAccountActivity.PageId.LOGIN_SMS.ordinal());
        }
    }
}

/*
 * Hosts a ThirdpartyWebView page that logs in with the SNS type handed over through the activity's
 * transform data. onViewCreated reads the type first, or finishes when it is missing. It then sets
 * the title and attaches loginCallback before postLogin, so the web view's results reach the
 * callback. loginCallback then routes through pageActivity much like the Xiaomi flow: it shows
 * success or failure toasts, opens a confirm dialog, verifies the device, or binds a phone.
 */
package org.velreren.android.video.ui.account.snsbind;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ActionCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BaseUIPageFragment;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public class SnsLoginFragment extends BaseUIPageFragment {
    /**
     * Null until onViewCreated, where it is set from transform data; the callbacks read login_type
     * from it.
     */
    SNSType snsType;
    ThirdpartyWebView webView;

    View rootView = null;
    ActionCallback loginCallback = new ActionCallback() {

        @Override
        public void onCancel() {

            // Only onCancel checks isAdded before touching the page activity.
            if (isAdded()) {
                pageActivity.dismissLoadingBar();
                LoginSession.getInstance().setAuthorized(true);
                LoginSession.getInstance().setRemembered(false);
                pageActivity.openUIPage(PageType.VERIFICATION_PHONE_ENTRANCE.ordinal());
            }
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onFailure() {
            pageActivity.dismissLoadingBar();
            PassportSdk.getDeviceApi().showToast(pageActivity, pageActivity.getString(R.string.psdk_sns_login_fail,
                    pageActivity.getString(LoginUtils.getSnsTitleResId(snsType.login_type))));
            // Any exception while opening phone login is printed and ignored; the failure toast
            // has already been shown.
            try {
                pageActivity.openUIPage(PageType.LOGIN_PHONE.ordinal());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(String msg) {
            pageActivity.dismissLoadingBar();
            // The same device-guard dialog as the Xiaomi flow, always routed through openUIPage.
            AccountDialogs.showConfirmDialog(pageActivity, msg, getString(R.string.psdk_btn_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pingback.sendPingback("accguard_unprodevlogin_cancel", "accguard_unprodevlogin");
                }
            }, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Pingback.sendPingback("accguard_unprodevlogin_ok", "accguard_unprodevlogin");
                    LoginSession.getInstance().setBindToken("accguard_unprodevlogin_QR");
                    pageActivity.openUIPage(PageType.LOGIN_QR_CODE.ordinal());
                }
            });
            Pingback.sendPingback("accguard_unprodevlogin");
        }

        @Override
        public void onRetry() {
            pageActivity.dismissLoadingBar();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSetPrimaryDevice", false);
            pageActivity.openUIPage(PageType.VERIFY_DEVICE.ordinal(), bundle);
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onStart() {
            pageActivity.dismissLoadingBar();
            // Stores the login type in UserHelper and as the last login way string, such as "28"
            // for Facebook.
            UserHelper.setLoginType(snsType.login_type);
            LoginPreferences.setLastLoginWay(String.valueOf(snsType.login_type));
            // Types 22, 30 and 1 have titles but send no success pingback here; 28, for example,
            // sends "mba3rdlgnok_fb".
            switch (snsType.login_type) {
                case 2:
                    Pingback.sendPingback("mba3rdlgnok_wb");
                    break;
                case 4:
                    Pingback.sendPingback("mba3rdlgnok_QQ");
                    break;
                case 5:
                    Pingback.sendPingback("mba3rdlgnok_zfb");
                    break;
                case 28:
                    Pingback.sendPingback("mba3rdlgnok_fb");
                    break;
                case 32:
                    Pingback.sendPingback("mba3rdlgnok_gg");
                    break;
                default:
                    break;
            }
            PassportSdk.getDeviceApi().showToast(pageActivity, pageActivity.getString(R.string.psdk_sns_login_success,
                    pageActivity.getString(LoginUtils.getSnsTitleResId(snsType.login_type))));
            // Unlike the Xiaomi flow, there is no login-type-0 branch: the page either moves to
            // phone binding or the activity finishes.
            if(UserHelper.getVerificationState()!=1&&LoginUtils.isBindAccount()){
                pageActivity.replaceUIPage(PageType.BIND_PHONE_NUMBER.ordinal(), true,null);
            }else{
                pageActivity.finish();
            }
        }

        @Override
        public void onSuccess() {
            // Only shows the loading bar; the later outcome callbacks dismiss it.
            pageActivity.showLoginLoadingBar(pageActivity.getString(R.string.psdk_loading_login));
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_snslogin_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Data that is not an SNSType leaves snsType null, and the activity finishes without
        // setting up the web view.
        Object data = pageActivity.getTransformData();
        if (data instanceof SNSType) {
            snsType = (SNSType) data;
        }
        if (snsType == null) {
            pageActivity.finish();
        } else {
            initTitleBar();
            webView = rootView.findViewById(R.id.thirdpartyWebView);
            // The callback is attached before postLogin so that no result is missed.
            webView.setThirdpartyLoginCallback(loginCallback);
            webView.postLogin(snsType.login_type);
            AccountViewHelper.applyTheme(pageActivity);
        }
    }

    public void initTitleBar() {
        TextView tvBack = rootView.findViewById(R.id.phoneTopMyAccountBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transform data is set to false before going back. If sending the back key
                // throws, the activity is finished instead.
                pageActivity.setTransformData(false);
                try {
                    pageActivity.sendBackKey();
                } catch (Exception e) {
                    pageActivity.finish();
                }
            }
        });
        TextView tvTitle = rootView.findViewById(R.id.phoneTitle);
        // If the title lookup throws, a fixed "三方登录" title is shown instead.
        try {
            tvTitle.setText(pageActivity.getString(LoginUtils.getSnsTitleResId(snsType.login_type)));
        } catch (Exception e) {
            e.printStackTrace();
            tvTitle.setText("三方登录");
        }
    }

}

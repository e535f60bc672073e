/*
 * Shows a re-login dialog that offers one button for the third-party way used last time, or hands
 * over to SMS login when no such way applies. onCreateDialog fills in the protocol, title, account
 * name and close controls, then calls setupSubmitButton. That method parses the stored last login
 * way. For 29 with wx available, or 4 with QQ available, it tags and labels the submit row.
 * Otherwise it opens LiteSmsLoginDialog and dismisses this dialog. submitClickListener reads the
 * tag back to pick the presenter call. The close icon and the back key both finish the activity.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.LoginUserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyContract;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLogin;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;

public class LiteSnsLoginDialog extends BaseLiteDialogFragment implements View.OnClickListener,
        ThirdPartyContract.LoginListener {
    protected View submitRow;
    protected TextView submitText;
    protected TextView accountText;
    protected View rootView;
    private ThirdPartyLogin presenter;

    public static void launch(FragmentActivity activity) {
        LiteSnsLoginDialog dialog = new LiteSnsLoginDialog();
        dialog.show(activity.getSupportFragmentManager(), "LiteReSnsLoginUI");
    }

    /**
     * Uses the same three short-circuited checks as the QQ row in LiteSmsLoginDialog. Any single
     * failure disables QQ.
     */
    private boolean isQqLoginDisabled(Activity activity) {
        return !LoginUserInfo.isQqSdkSupported() ||
                !PassportSdk.getAccountManager().sdkLogin().isQQLoginEnable() ||
                !PassportSdk.getAccountManager().sdkLogin().isQQSdkEnable(activity);
    }

    private boolean isWxLoginDisabled() {
        OtherWayView otherWayView = new OtherWayView(activity);
        return !otherWayView.isWeixinAvailable(true);
    }

    private void openSmsLogin() {
        // Shows the SMS dialog before dismissing this one, so a dialog stays visible during the
        // switch.
        LiteSmsLoginDialog.launch(activity);
        dismiss();
    }

    @Override
    public void showLoadingBar() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // rootView is assigned first, because every lookup below goes through it.
        rootView = createContentView();
        TextView protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        AccountActions.setProtocolText(activity, protocolText);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        String titleText = ConfigProvider.getStringExtraSafe(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        submitRow = rootView.findViewById(R.id.rl_submit);
        accountText = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        bindChangeAccountView(rootView, getSnsPingbackTag());
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        // submitClickListener is a field initializer, so it is already set by the time
        // onCreateDialog runs.
        submitRow.setOnClickListener(submitClickListener);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendEmbedSeatPingback("psprt_close", getSnsPingbackTag());
                // Closing finishes the activity instead of falling back to SMS login.
                activity.finish();
            }
        });
        presenter = new ThirdPartyLogin(this);
        // This call may launch the SMS dialog and dismiss this one while still inside
        // onCreateDialog. The bottom dialog is still built and returned below.
        setupSubmitButton();
        PassportPingback.sendEmbedPingback(getSnsPingbackTag());
        org.velreren.android.video.ui.account.view.AccountViewHelper.applyTheme(rootView);
        return createBottomDialog(rootView);
    }

    @Override
    public void showLoading() {
        showLoadingBar();
    }

    @Override
    public void hideLoadingBar() {
        activity.dismissLoadingBar();
    }

    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_sns, null);
    }

    protected void setupSubmitButton() {
        // Starts as true. Only a recognised last way whose login is available clears it.
        boolean showSmsLogin = true;
        accountText.setText(PassportSdk.getUserInfo().getUserAccount());
        String lastWay = LoginPreferences.getLastLoginWay();
        // A missing or empty last way skips the switch, so the dialog goes straight to SMS login.
        if (ConfigProvider.isNotEmpty(lastWay)) {
            int loginType;
            try {
                // A non-numeric value becomes 0 and matches no case. For example, "29" parses to
                // 29 and takes the wx case, while "abc" ends in SMS login.
                loginType = Integer.parseInt(lastWay);
            } catch (Exception e) {
                loginType = 0;
                LogBuffer.log("LiteReSnsLoginUI", e.getMessage());
            }
            switch (loginType) {
                case 29:
                    if (!isWxLoginDisabled()) {
                        showSmsLogin = false;
                        // Byte 1 marks wx and byte 2 marks QQ. submitClickListener reads the same
                        // values back.
                        submitRow.setTag(Byte.valueOf((byte) 1));
                        submitText.setText(R.string.psdk_resns_wx);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_wx, 0, 0, 0);
                    }
                    break;
                case 4:
                    if (!isQqLoginDisabled(activity)) {
                        showSmsLogin = false;
                        submitRow.setTag(Byte.valueOf((byte) 2));
                        submitText.setText(R.string.psdk_resns_qq);
                        submitText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.psdk_icon_resns_qq, 0, 0, 0);
                    }
                    break;
            }
        }
        if (showSmsLogin) {
            openSmsLogin();
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A row without a Byte tag ignores the click. Tags other than 1 or 2 do nothing.
            Object tag = submitRow.getTag();
            if (tag instanceof Byte) {
                switch (((Byte)tag).byteValue()) {
                    case 2:
                        if (LoginPreferences.getLastLoginWayCode() == 4){
                            PassportPingback.sendEmbedSeatPingback("ol_rego_qq", getSnsPingbackTag());
                        } else {
                            PassportPingback.sendEmbedSeatPingback("ol_go_qq", getSnsPingbackTag());
                        }
                        presenter.loginWithQQ(activity);
                        break;
                    case 1:
                        if (LoginPreferences.getLastLoginWayCode() == 29){
                            PassportPingback.sendEmbedSeatPingback("ol_rego_wx", getSnsPingbackTag());
                        } else {
                            PassportPingback.sendEmbedSeatPingback("ol_go_wx", getSnsPingbackTag());
                        }
                        // Without a wx API object the dialog stays open and shows a toast. With
                        // one, it starts wx login and finishes the activity.
                        if (ConfigProvider.getWxApi(activity) != null) {
                            presenter.loginWithWeixin(activity);
                            activity.finish();
                        } else {
                            PassportSdk.getLocalStore()
                                    .toast(activity, R.string.psdk_toast_account_vip_net_failure);
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onBackKey() {
        finishActivity();
    }

    /**
     * The tag for every pingback sent from this dialog, including the close seat and the
     * change-account binding.
     */
    protected String getSnsPingbackTag() {
        return "sns_login";
    }
}

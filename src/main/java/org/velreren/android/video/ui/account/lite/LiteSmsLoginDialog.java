/*
 * Provides the SMS-code login dialog on top of LiteBaseSmsDialog, with a bar of other login rows:
 * wx, QQ, more, mobile and fingerprint. setupViews finds the rows, sets the protocol text and lets
 * setupLoginOptions decide which rows to show and wire, then hands over to the base setup. A
 * submit first validates the number through PassportApi.checkAccount and only then requests an SMS
 * code. Row clicks are dispatched by view id: to the ThirdPartyLogin presenter, to the
 * phone-account screen, to LiteMobileLoginDialog, or to fingerprint login. The code reads and
 * writes the inherited rootView, phoneInput, phoneNumber and areaCode fields.
 */
package org.velreren.android.video.ui.account.lite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.bean.LoginUserInfo;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyContract;
import com.iqiyi.passportsdk.thirdparty.finger.FingerLoginHelper;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLogin;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.basecore.widget.ToastUtils;

public class LiteSmsLoginDialog extends LiteBaseSmsDialog implements View.OnClickListener,
        ThirdPartyContract.LoginListener {
    private ThirdPartyLogin presenter;
    private RelativeLayout wxLoginRow;
    private LinearLayout bottomBar;
    private RelativeLayout qqLoginRow;
    private RelativeLayout moreLoginRow;
    private RelativeLayout mobileLoginRow;
    private RelativeLayout fingerLoginRow;

    public static void launch(FragmentActivity activity) {
        LiteSmsLoginDialog dialog = new LiteSmsLoginDialog();
        dialog.show(activity.getSupportFragmentManager(), "LiteSmsLoginUI");
    }

    /**
     * Overlays the last-used-way badge on a row. The layout params are RelativeLayout ones, so the
     * rows passed in are RelativeLayouts. ALIGN_LEFT on topId plus a 10dp leftMargin puts the
     * badge's left edge 10dp to the right of that child's left edge.
     */
    private void addCornerIcon(ViewGroup view, int topId) {
        // add corner tag
        RelativeLayout.LayoutParams cornerRlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cornerRlp.addRule(RelativeLayout.ALIGN_LEFT, topId);
        cornerRlp.leftMargin = ConfigProvider.dipToPx(10.0F);

        ImageView cornerImg = new ImageView(activity);
        cornerImg.setLayoutParams(cornerRlp);
        cornerImg.setImageResource(R.drawable.psdk_other_way_corner);
        view.addView(cornerImg);
    }

    /**
     * Shows each optional row or hides it together with its divider. Only visible rows get this
     * dialog as their click listener. The presenter is assigned only at the end of this method, so
     * the wx and QQ click branches depend on this method having run from setupViews.
     */
    private void setupLoginOptions() {
        boolean hideMobile = false;
        // The fingerprint row appears only when isFingerprintAvailable passes all three checks.
        // Otherwise both the row and its divider are removed.
        if (isFingerprintAvailable()) {
            fingerLoginRow.setOnClickListener(this);
        } else {
            fingerLoginRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider_finger).setVisibility(View.GONE);
        }
        boolean hideWx;
        boolean hideQq;
        OtherWayView otherWayView = new OtherWayView(activity);
        hideWx = !otherWayView.isWeixinAvailable(true);
        // QQ is hidden if any one of the three checks fails. The || operators short-circuit, so
        // once an earlier check fails the later SDK calls are skipped.
        hideQq = !LoginUserInfo.isQqSdkSupported() ||
                !PassportSdk.getAccountManager().sdkLogin().isQQLoginEnable() ||
                !PassportSdk.getAccountManager().sdkLogin().isQQSdkEnable(activity);
        // The mobile row needs mobile login enabled, a successful LoginState prefetch check and
        // the mobile SDK to be enabled. A failure in any one of them hides the row.
        if (!PassportSdk.getAccountManager().sdkLogin().isMobileLoginEnable() ||
                !LoginState.getInstance().checkPrefetch() ||
                !PassportSdk.getAccountManager().sdkLogin().isMobileSdkEnable(activity)) {
            hideMobile = true;
        }
        if (hideWx) {
            wxLoginRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_wx).setVisibility(View.GONE);
        } else {
            // Last-login-way code 29 is the one this code pairs with the wx row. It adds a corner
            // badge on img_one.
            if (LoginPreferences.getLastLoginWayCode() == 29) {
                addCornerIcon(wxLoginRow, R.id.img_one);
            }
            wxLoginRow.setOnClickListener(this);
        }
        if (hideQq) {
            qqLoginRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_qq).setVisibility(View.GONE);
        } else {
            // Code 4 is paired with the QQ row in the same way.
            if (LoginPreferences.getLastLoginWayCode() == 4) {
                addCornerIcon(qqLoginRow, R.id.img_qq);
            }
            qqLoginRow.setOnClickListener(this);
        }
        // The "more" row is never hidden and always gets the listener.
        moreLoginRow.setOnClickListener(this);
        if (hideMobile) {
            mobileLoginRow.setVisibility(View.GONE);
            rootView.findViewById(R.id.devide_moile_login).setVisibility(View.GONE);
        } else {
            mobileLoginRow.setOnClickListener(this);
        }
        // The bottom bar becomes visible only after each row's visibility has been decided.
        bottomBar.setVisibility(View.VISIBLE);
        presenter = new ThirdPartyLogin(this);
    }

    private boolean isFingerprintAvailable() {
        boolean finger2Available = FingerLoginHelper.checkFingerAvailable();
        boolean hasLastUser = FingerLoginHelper.hasLastUser();
        boolean fingerSelected = FingerLoginHelper.isFingerAlreadyRegistered();
        // All three must hold: fingerprint hardware available, a last user on record, and a
        // fingerprint already registered.
        return finger2Available && hasLastUser && fingerSelected;
    }

    private void sendSmsCode() {
        // Copies the current input into the inherited phoneNumber field before the asynchronous
        // check starts.
        phoneNumber = phoneInput.getText().toString();
        showLoadingBar();
        // The loading bar is shown before the call. Every failure branch below hides it again. The
        // validated branch leaves it showing while requestSmsCode runs.
        com.iqiyi.passportsdk.PassportApi.checkAccount(areaCode, phoneNumber,
                new ApiCallback() {
                    public void onValidated(Boolean validated) {
                        // If the account is not validated, the input is flagged and an alert is
                        // shown. Confirming the alert still requests the code, with the first flag
                        // set to true.
                        if (validated) {
                            requestSmsCode(false, false);
                        } else {
                            hideLoadingBar();
                            showInputError(phoneInput);
                            AccountDialogs.showAlertDialog(activity, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestSmsCode(true, false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        hideLoadingBar();
                        // A String error is shown as its own message dialog. Any other error type
                        // falls back to a generic network-failure toast.
                        if (error instanceof String) {
                            AccountDialogs.showMessageDialog(
                                    activity,
                                    (String) error,
                                    null
                            );
                        } else {
                            ToastUtils.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }

                    @Override
                    public void onSuccess(Object success) {
                        // Routes success through onValidated, which expects the payload to be a
                        // Boolean.
                        onValidated((Boolean) success);
                    }
                });
    }

    private void startFingerprintLogin() {
        // Passes the stored fingerprint user id and phone number to the app-side
        // FingerLoginHelper.fingerLogin. That class is separate from the SDK's FingerLoginHelper
        // imported above.
        String userId = PassportUserHelper.getFingerprintUserId();
        String userToken = PassportUserHelper.getFingerprintPhoneNum();
        org.velreren.android.video.ui.account.login.finger.FingerLoginHelper.fingerLogin(activity, true, userId, userToken, true);
    }

    @Override
    public void showLoadingBar() {
        super.showLoadingBar();
    }

    @Override
    public void onClick(View v) {
        // Each row's id selects a branch. Ids for hidden rows never arrive, because those rows get
        // no listener.
        int id = v.getId();
        if (id == R.id.rl_one) {
            // Code 29 produces the "rego" pingback seat, marking a repeat of the last login way.
            // Any other code produces "go". The QQ branch below does the same with code 4.
            if (LoginPreferences.getLastLoginWayCode() == 29){
                PassportPingback.sendEmbedSeatPingback("ol_rego_wx", getPingbackTag());
            } else {
                PassportPingback.sendEmbedSeatPingback("ol_go_wx", getPingbackTag());
            }

            // Without a wx API object the dialog stays open and shows a toast. With one, it sets
            // login status 1, starts wx login and finishes the activity.
            if (ConfigProvider.getWxApi(activity) != null) {
                LoginState.getInstance().setStatus(LoginState.StatusCode.create(1));
                presenter.loginWithWeixin(activity);
                activity.finish();
            } else {
                PassportSdk.getLocalStore()
                        .toast(activity, R.string.psdk_toast_account_vip_net_failure);
            }
        } else if (id == R.id.rl_qq) {
            if (LoginPreferences.getLastLoginWayCode() == 4){
                PassportPingback.sendEmbedSeatPingback("ol_rego_qq", getPingbackTag());
            } else {
                PassportPingback.sendEmbedSeatPingback("ol_go_qq", getPingbackTag());
            }
            presenter.loginWithQQ(activity);
        } else if (id == R.id.rl_two) {
            PassportPingback.sendEmbedSeatPingback("ol_go_more", getPingbackTag());
            // Opens the phone-account screen with action 24 when there is no throttled task, or 30
            // when there is one. The activity then finishes.
            if (LoginState.getInstance().getThrottledTask() == null) {
                AccountActions.startPhoneAccount(activity, 24, false, -1);
            } else {
                AccountActions.startPhoneAccount(activity, 30, false, -1);
            }
            activity.finish();
        } else if (id == R.id.rl_mobile_login) {
            // Sets request code 2 before switching to the mobile dialog. The mobile dialog sets
            // the same value in its own onCreateDialog.
            LoginState.getInstance().setLoginRequestCode(2);
            PassportPingback.sendEmbedSeatPingback("insert_qkln_btn", "insert_qkln");
            LiteMobileLoginDialog.launch(activity);
            dismiss();
        } else if (id == R.id.rl_finger_login) {
            startFingerprintLogin();
        }
    }

    @Override
    public void showLoading() {
        showLoadingBar();
    }

    @Override
    public void hideLoadingBar() {
        super.hideLoadingBar();
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_sms, null);
    }

    @Override
    protected void setupViews() {
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        String titleText = ConfigProvider.getStringExtraSafe(activity.getIntent(), "title");
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        wxLoginRow = (RelativeLayout) rootView.findViewById(R.id.rl_one);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.rl_lite_bottom);
        qqLoginRow = (RelativeLayout) rootView.findViewById(R.id.rl_qq);
        moreLoginRow = (RelativeLayout) rootView.findViewById(R.id.rl_two);
        mobileLoginRow = (RelativeLayout) rootView.findViewById(R.id.rl_mobile_login);
        fingerLoginRow = (RelativeLayout) rootView.findViewById(R.id.rl_finger_login);
        TextView protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        // Uses the general protocol text, whereas LiteMobileLoginDialog uses the Cmcc variant.
        AccountActions.setProtocolText(activity, protocolText);
        // The rows must be found before setupLoginOptions uses them. super.setupViews runs last,
        // after this subclass's views are wired.
        setupLoginOptions();
        super.setupViews();
    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    protected void onBackKey() {
        // Back finishes the whole host activity instead of switching to another dialog.
        finishActivity();
    }

    @Override
    protected void applyAreaCode() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // A non-empty area code from the user info wins and is shown with a "+" prefix, so "86"
        // displays as "+86". Otherwise the base class chooses the code.
        if (!TextUtils.isEmpty(userInfo.getAreaCode())) {
            areaCode = userInfo.getAreaCode();
            areaCodeText.setText("+" + areaCode);
        } else {
            super.applyAreaCode();
        }
    }

    @Override
    protected String getPingbackTag() {
        return "sms_login";
    }

    @Override
    protected Fragment getFragment() {
        return this;
    }

    @Override
    protected void onSubmit() {
        // A submit never requests a code directly. It goes through the account check in
        // sendSmsCode first.
        sendSmsCode();
    }
}

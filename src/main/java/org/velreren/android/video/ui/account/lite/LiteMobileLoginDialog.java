/*
 * Shows a bottom dialog that offers one-tap mobile login for the account name held in LoginState.
 * onCreateDialog inflates the layout, wires the close and change-account controls, fills the
 * views, and starts the SDK's mobile authorization and a fingerprint attempt. The submit button
 * passes the login to a ThirdPartyLogin presenter, with this dialog as its LoginListener. Both
 * closing and changing account switch to LiteSmsLoginDialog and dismiss this one.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyContract;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.ThirdPartyLogin;
import org.velreren.android.video.ui.account.util.AccountActions;

public class LiteMobileLoginDialog extends BaseLiteDialogFragment implements View.OnClickListener,
        ThirdPartyContract.LoginListener {
    private ThirdPartyLogin presenter;
    private View rootView;
    private TextView accountText;
    private TextView submitText;
    private TextView protocolText;

    public static void launch(FragmentActivity activity) {
        LiteMobileLoginDialog dialog = new LiteMobileLoginDialog();
        dialog.show(activity.getSupportFragmentManager(), "LiteMobileLoginUI");
    }

    private void initViews() {
        // The presenter reports back through this dialog's loading callbacks. This method reads
        // rootView, so it must run after onCreateDialog has assigned it.
        presenter = new ThirdPartyLogin(this);
        accountText = (TextView) rootView.findViewById(R.id.tv_relogin_name);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        protocolText = (TextView) rootView.findViewById(R.id.psdk_tv_protocol);
        submitText.setOnClickListener(this);
        // The button is enabled explicitly here rather than left to the layout's default state.
        submitText.setEnabled(true);
    }

    private void setupProtocol() {
        AccountActions.setCmccProtocolText(activity, protocolText);
    }

    /**
     * This shows the login loading bar. hideLoadingBar below is the call that
     * hides it.
     */
    @Override
    public void showLoadingBar() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The submit view is the only id handled here. The quick-login pingback sends 0 for
        // submit, while onBackKey sends 1 for close.
        if (id == R.id.tv_submit) {
            PassportPingback.sendQuickLoginClick(0);
            presenter.loginWithMobile(activity);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // rootView has to be assigned first, because initViews and showAccount both look up views
        // through it.
        rootView = createContentView();
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
        org.velreren.android.video.ui.account.view.AccountViewHelper.applyTheme(rootView);
        bindChangeAccountView(rootView, getPingbackTag());
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        String titleText = ConfigProvider.getStringExtraSafe(activity.getIntent(), "title");
        // A missing or empty "title" extra keeps the title that the layout provides.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        initViews();
        showAccount();
        // Sets the same request code 2 that LiteSmsLoginDialog sets before it launches this
        // dialog, so both entry paths leave LoginState in the same state.
        LoginState.getInstance().setLoginRequestCode(2);
        PassportPingback.sendEmbedPingback(getPingbackTag());
        PassportSdk.getAccountManager().sdkLogin().mobileAuthorize(activity, null);
        tryFingerLogin(activity, true);
        return createBottomDialog(rootView);
    }

    @Override
    protected void onChangeAccountClick() {
        PassportPingback.sendSeatPingback("psprt_other", getPingbackTag());
        LiteSmsLoginDialog.launch(activity);
        dismiss();
    }

    @Override
    public void showLoading() {
        showLoadingBar();
    }

    @Override
    public void hideLoadingBar() {
        activity.dismissLoadingBar();
    }

    /**
     * Overridable, so a subclass can supply a different layout. It must still contain every id
     * that onCreateDialog and initViews look up.
     */
    protected View createContentView() {
        return View.inflate(activity, R.layout.psdk_lite_login_mobile, null);
    }

    /**
     * The tag for every pingback in this dialog: the page pingback, the change-account binding and
     * the close seat.
     */
    protected String getPingbackTag() {
        return "quick_login3";
    }

    @Override
    protected int getPageAction() {
        return 4;
    }

    @Override
    protected void onBackKey() {
        // Both the back key and the close icon end up here. Instead of finishing the activity,
        // they fall back to the SMS login dialog.
        PassportPingback.sendEmbedSeatPingback("psprt_close", getPingbackTag());
        PassportPingback.sendQuickLoginClick(1);
        LiteSmsLoginDialog.launch(activity);
        dismiss();
    }

    protected void showAccount() {
        String phoneNum = LoginState.getInstance().getAccountName();
        accountText.setText(phoneNum);
        setupProtocol();
    }
}

/*
 * Offers sign-in through another installed app's account. Each onResume asks InterflowManager for
 * that app's login state and rebinds the login button. If a user is signed in there, the button
 * fetches an auth token and logs in with it; otherwise it starts a login request in the other app,
 * keyed by a random loginKey. The reply arrives in onNewIntent and is decrypted with that same
 * loginKey, which onSaveInstanceState preserves across recreation. If the request cannot be
 * started or reports failure, the user is sent to phone login instead.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.interflow.InterflowCallbacks;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.request.InterflowRequests;
import com.iqiyi.passportsdk.interflow.security.CryptoUtil;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.OtherWayView;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class InterflowActivity extends AccountBaseActivity {
    private TextView interflowName, loginButton;
    private PDraweeView iconView;
    private OtherWayView otherWayView;
    /**
     * Seed for the pending cross-app request. It stays 0 until one is started, and onNewIntent
     * ignores replies unless it is positive.
     */
    private long loginKey;

    /**
     * Binds the views and the fixed listeners. The login button gets its listener later, in
     * updateInterflowView, once the other app's state is known.
     */
    private void initViews() {
        setContentView(R.layout.psdk_interflow);
        AccountActions.setProtocolText(this, (TextView) findViewById(R.id.psdk_tv_protocol));
        interflowName = (TextView) findViewById(R.id.tv_interflow_name);
        loginButton = (TextView) findViewById(R.id.tv_btn1);
        iconView = (PDraweeView) findViewById(R.id.iv_icon_logo);
        otherWayView = (OtherWayView) findViewById(R.id.other_way_view);
        findViewById(R.id.phoneTitleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterflowActivity.this.finish();
            }
        });
        findViewById(R.id.btn_top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("psprt_reg", getPageTag());
                // Leaves for the phone account screen with action 4 and no data.
                jumpToPhoneAccount(4, null);
            }
        });
        AccountViewHelper.applyTheme(this);
    }

    public static void startInterflow(Activity activity) {
        Intent intent = new Intent(activity, InterflowActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callers show the loading bar before calling this, and every outcome dismisses it. Success
     * sends "sso_login_ok" and closes the screen. A login failure or network error shows a toast
     * and keeps the screen open.
     */
    private void loginWithToken(String token) {
        InterflowRequests.optLogin(token, new ActionCallback() {
            @Override
            public void onSuccess() {
                PassportPingback.sendPagePingback("sso_login_ok");
                dismissLoadingBar();
                finish();
            }

            @Override
            public void onFailure(String code, String error) {
                dismissLoadingBar();
                PassportSdk.getLocalStore().toast(InterflowActivity.this, getString(R.string.psdk_login_failure));
            }

            @Override
            public void onNetworkError() {
                dismissLoadingBar();
                PassportSdk.getLocalStore().toast(InterflowActivity.this, getString(R.string.psdk_net_err));
            }
        });
    }

    /**
     * Restoring loginKey lets a reply that arrives after the activity was recreated still be
     * decrypted.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginState.getInstance().setToken("InterflowActivity");
        if (savedInstanceState != null) {
            loginKey = savedInstanceState.getLong("iqiyiLoginKey");
        }
        initViews();
    }

    /**
     * A blank icon URL keeps whatever image iconView already shows. Setting the listener on each
     * call replaces the earlier one, so the button follows the latest reported state.
     */
    private void updateInterflowView(boolean isLogin, String uname, String uIconUrl) {
        if (isLogin) {
            if (!ConfigProvider.isBlank(uIconUrl)) {
                iconView.loadImage(uIconUrl);
            }
            interflowName.setText(uname);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendSeatPingback("sso_login_btn", getPageTag());
                    fetchAuthToken();
                }
            });
        } else {
            iconView.setImageResource(R.drawable.psdk_icon_interflow);
            interflowName.setText(R.string.psdk_interflow_iqiyilogin);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportPingback.sendSeatPingback("sso_login_btn", getPageTag());
                    startIqiyiInterflow();
                }
            });
        }
    }

    private void requestInterflowInfo() {
        InterflowManager.getInterflowInfo(new InterflowCallbacks.InterflowInfoCallback() {

            @Override
            public void onGetInfo(Bundle bundle) {
                boolean isLogin = bundle.getBoolean("KEY_INFO_ISLOGIN");
                String uname = bundle.getString("KEY_INFO_UNAME");
                String uiconUrl = bundle.getString("KEY_INFO_UICON");
                updateInterflowView(isLogin, uname, uiconUrl);
            }

            @Override
            public void onFail() {
                // A failed lookup is treated as not signed in, so the button starts a login
                // request in the other app.
                updateInterflowView(false, null, null);
            }
        });
    }

    /**
     * Each attempt makes a fresh seed that replaces any earlier one, so onNewIntent decrypts with
     * the latest seed. If the request throws, the user is routed to phone login.
     */
    private void startIqiyiInterflow() {
        loginKey = CryptoUtil.randomSeed();
        try {
            InterflowManager.requestIqiyiLogin(this, loginKey);
        } catch (Exception e) {
            LogBuffer.log("InterflowActivity", "iqiyi version < 9.6.5");
            if (otherWayView != null) {
                otherWayView.goToPhoneLogin(this);
            }
        }
    }

    /**
     * Used when the other app reports a signed-in user. The returned auth token goes to
     * loginWithToken, which dismisses the loading bar. On failure the bar is dismissed here and an
     * error toast is shown.
     */
    private void fetchAuthToken() {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        InterflowManager.getAuthToken(new InterflowCallbacks.InterflowTokenCallback() {

            @Override
            public void onGetToken(String authToken) {
                loginWithToken(authToken);
            }

            @Override
            public void onFail() {
                dismissLoadingBar();
                PassportSdk.getLocalStore().toast(InterflowActivity.this, getString(R.string.psdk_auth_err));
            }
        });
    }

    /**
     * Running this on every resume picks up changes made in the other app while this screen was in
     * the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestInterflowInfo();
    }

    /**
     * Handles a reply only after a request was started. A "TOKEN_FAILED" payload routes to phone
     * login; any other non-empty payload is decrypted with loginKey and used to log in. A missing
     * object or empty payload is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (loginKey > 0) {
            InterflowObj object = (InterflowObj) ConfigProvider.getParcelableExtraSafe(intent, "EXTRA_INTERFLOW_OBJ");
            if (object != null && !TextUtils.isEmpty(object.payload)) {
                if ("TOKEN_FAILED".equals(object.payload)) {
                    LogBuffer.log("InterflowActivity", "InterflowTransferActivity." +
                            "TOKEN_FAILED");
                    if (otherWayView != null) {
                        otherWayView.goToPhoneLogin(this);
                    }
                } else {
                    showLoginLoadingBar(getString(R.string.psdk_loading_wait));
                    String token = CryptoUtil.decrypt(object.payload, loginKey);
                    loginWithToken(token);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("iqiyiLoginKey", loginKey);
    }

    @Override
    public String getPageTag() {
        return "sso_login";
    }

    /**
     * Opens PhoneAccountActivity with "skipInterflow" set plus the given action and data, then
     * closes this screen with the base class's finish(0, 0).
     */
    public void jumpToPhoneAccount(int action, Bundle data) {
        Intent intent = new Intent(this, PhoneAccountActivity.class);
        intent.putExtra("skipInterflow", true);
        intent.putExtra("AccountBaseActivity", true);
        intent.putExtra("actionid", action);
        intent.putExtra("TRANSFERDATA", data);
        startActivity(intent);
        finish(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otherWayView != null) {
            // Drops otherWayView's pending callbacks and messages so that none run after the
            // screen is gone.
            otherWayView.removeXiaomiCallbacksAndMessages();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only adds the "psprt_back" pingback; the superclass still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PassportPingback.sendSeatPingback("psprt_back", getPageTag());
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a confirmation screen for an AuthorizationCall read from the intent extra
 * "INTENT_LOGINCALL" and acts on the user's answer according to its callType. onCreate stores the
 * call's type and value in callType and authCookie, then builds the layout, icon and title for
 * that type, or finishes at once. Confirming does one of three things by type. Type 3 fetches an
 * interflow token for the calling app, type 4 returns an access token as the activity result, and
 * other types send result code -1 to the passport module and submit the token it returns. Back and
 * cancel send authCookie to the module and, for type 3, report a null result to the caller.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ResultCallback;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.interflow.InterflowCallbacks;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.request.InterflowRequests;
import com.iqiyi.passportsdk.interflow.security.SignChecker;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginResponseParser;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.basecore.widget.AlertDialogBuilder;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class AuthorizationActivity extends AccountBaseActivity implements View.OnClickListener {
    /**
     * Null until initViews runs. onCreate and setAuthorizationIcon fill it with either a drawable
     * or an image URI.
     */
    private PDraweeView iconView;
    // 0: QR login, 1: phone web, 2: new device, 3: SSO for another app, 4: lottery
    private int callType;
    /**
     * The call's value, handed to the passport module by sendAuthCookie whenever the user backs
     * out or cancels.
     */
    private String authCookie;
    private TextView titleView;

    /**
     * Used only for type 3. It asks InterflowRequests for a key and, on success, passes it to the
     * calling app through InterflowManager.sendAuthResult and closes the screen. On failure the
     * loading bar is dismissed and a toast is shown, but the screen stays open so the user can
     * retry or back out.
     */
    private void fetchInterflowToken() {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        InterflowRequests.fetchOptKey(new com.iqiyi.passportsdk.interflow.callback.ResultCallback() {
            @Override
            public void onResult(String authToken) {
                dismissLoadingBar();
                InterflowManager.sendAuthResult(AuthorizationActivity.this, authToken);
                finish();
            }

            @Override
            public void onFailure() {
                dismissLoadingBar();
                PassportSdk.getLocalStore().toast(AuthorizationActivity.this, getString(R.string
                        .psdk_auth_err));
            }
        });
    }

    /**
     * Chooses the device icon from the agent result kept in LoginState. agentGroup 2 gives the _tv
     * drawable and 3 the _pc drawable. Any other group, or no stored result, gives the _phone
     * drawable.
     */
    private void setAuthorizationIcon() {
        LoginResponseParser.AgentResult agentResult = LoginState.getInstance().getAgentResult();
        if (agentResult != null) {
            switch (agentResult.agentGroup) {
                case 2:
                    iconView.setImageResource(R.drawable.psdk_login_authorization_tv);
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.psdk_login_authorization_pc);
                    break;
                default:
                    iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
                    break;
            }
            // The stored agent result is cleared once used, so a later screen shows the phone icon
            // unless a new result is set.
            LoginState.getInstance().setAgentResult((LoginResponseParser.AgentResult) null);
        } else {
            iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
        }

    }

    /**
     * Puts the code under "resultCode" and sends it to the passport module in a bean obtained with
     * 219. The module's success callback delivers a value that is cast to String and handed to
     * submitToken, so this is the first step of a two-step chain.
     */
    private void sendResultCode(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", code);
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(219);
        bean.bundle = bundle;
        module.sendDataToModule(bean, new ModuleCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                submitToken((String) data);
            }
        });
    }

    /**
     * Shows the login loading bar and sends the token under "token" to the passport module with
     * bean 216. Both callbacks first check isFinishing, so no toast or dialog is raised for a
     * screen that is already closing.
     */
    private void submitToken(String token) {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(216);
        bean.bundle = bundle;
        module.sendDataToModule(bean, new ModuleCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (!isFinishing()) {
                    dismissLoadingBar();
                    ToastUtils.showToast(AuthorizationActivity.this, R.string.psdk_auth_ok);
                    finish();
                }
            }

            @Override
            public void onFail(Object data) {
                if (!isFinishing()) {
                    dismissLoadingBar();
                    // A String failure payload is shown as a message in a dialog that touching
                    // outside does not dismiss; its OK button closes it. Any other payload gets
                    // the generic network-failure toast, and the screen stays open in both cases.
                    if (data instanceof String) {
                        new AlertDialogBuilder.Builder(AuthorizationActivity.this).setMessage((String) data)
                                .setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show().setCanceledOnTouchOutside(false);
                    } else {
                        ToastUtils.showToast(AuthorizationActivity.this, R.string
                                .psdk_tips_network_fail_and_try);
                    }
                }
            }
        });
    }

    /**
     * Inflates the layout and routes back, confirm and cancel to onClick. Every branch of onCreate
     * that keeps the screen open calls this before it touches iconView or titleView.
     */
    private void initViews() {
        setContentView(R.layout.psdk_authorization);

        findViewById(R.id.phoneTitleBack).setOnClickListener(this);
        findViewById(R.id.tv_authorization_ok).setOnClickListener(this);
        findViewById(R.id.tv_authorization_cancel).setOnClickListener(this);
        iconView = (PDraweeView) findViewById(R.id.iv_icon_authorization);
        titleView = (TextView) findViewById(R.id.tv_authorization_name);
        AccountViewHelper.applyTheme(this);
    }

    /**
     * Dispatches on view id and then on callType. Back and cancel both send authCookie first and
     * end with finish; for type 3 they also send a null result so the calling app always gets an
     * answer. Confirm goes to fetchInterflowToken for type 3, authenticate for type 4, and
     * acceptAuthorization for every other type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTitleBack) {
            sendAuthCookie();
            if (callType == 3) {
                InterflowManager.sendAuthResult(this, null);
            }
            if (callType == 0 || 3 == callType) {
                PassportPingback.sendSeatPingback("psprt_back", getPageTag());
            } else if (callType == 4) {
                PassportPingback.sendSeatPingback("lottery_back", getPageTag());
            }
            finish();
        } else if (id == R.id.tv_authorization_cancel) {
            sendAuthCookie();
            // On cancel, type 3 only reports the null result. The cancel pingback goes out for
            // type 0 alone.
            if (callType == 3) {
                InterflowManager.sendAuthResult(this, null);
            } else if (callType == 0) {
                PassportPingback.sendSeatPingback("psprt_cncl", getPageTag());
            } else if (callType == 4) {
                PassportPingback.sendSeatPingback("lottery_no", getPageTag());
            }
            finish();
        } else if (id == R.id.tv_authorization_ok) {
            if (callType == 0) {
                PassportPingback.sendSeatPingback("qr_login_confirm", getPageTag());
            }
            if (callType == 3) {
                PassportPingback.sendSeatPingback("sso_login_btn", getPageTag());
                fetchInterflowToken();
            } else if (callType == 4) {
                PassportPingback.sendSeatPingback("lottery_yes", getPageTag());
                authenticate();
            } else {
                acceptAuthorization();
            }
        }
    }

    /**
     * Confirms with result code -1, which starts the sendResultCode then submitToken chain.
     */
    private void acceptAuthorization() {
        sendResultCode(-1);
    }

    /**
     * Shared by both token requests in authenticate. A received token ends the screen through
     * finishWithToken. A network failure shows a toast, and a server error shows errorMsg in a
     * dialog; both failure paths dismiss the loading bar and leave the screen open.
     */
    class AuthCallback implements ResultCallback<String> {

        @Override
        public void onRequestFailed() {
            dismissLoadingBar();
            PassportSdk.getLocalStore().toast(AuthorizationActivity.this, R.string
                    .psdk_tips_network_fail_and_try);
        }

        @Override
        public void onTokenReceived(String token) {
            finishWithToken(token);
        }

        @Override
        public void onRequestError(String code, String errorMsg) {
            dismissLoadingBar();
            AccountDialogs.showMessageDialog(AuthorizationActivity.this, errorMsg, null);
        }
    }

    private void refreshToken(String refreshToken) {
        PassportApi.refreshAccessToken(refreshToken, new AuthCallback());
    }

    private void requestNewToken() {
        PassportApi.fetchAccessToken(new AuthCallback());
    }

    /**
     * Returns the token to the starting activity as extra "token" with RESULT_OK. setResult runs
     * before finish so the result is attached when the activity closes.
     */
    private void finishWithToken(String accessToken) {
        dismissLoadingBar();
        ToastUtils.showToast(this, R.string.psdk_auth_ok);
        Intent intent = new Intent();
        intent.putExtra("token", accessToken);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Gets an access token for type 4 by the shortest available route. If the stored token has not
     * expired and is non-empty, it is returned at once; if it has not expired but is empty, a new
     * one is requested. Once expired, the stored refresh token is used when present, otherwise a
     * new token is requested. The loading bar shown here is dismissed by finishWithToken or by
     * AuthCallback's failure paths.
     */
    private void authenticate() {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        // Read up front but used only on the expired branch.
        String refreshToken = PassportSdk.getLocalStore().getValue("passport_refresh_token", "",
                "com.iqiyi.passportsdk.SharedPreferences");
        if (!isTokenExpired()) {// accesstoken is not expired

            String value = PassportSdk.getLocalStore().getValue("passport_access_token", "",
                    "com.iqiyi.passportsdk.SharedPreferences");
            if (!TextUtils.isEmpty(value)) {
                LogBuffer.log("AccountBaseActivity", "accessToken is useful ,so" +
                        " return now");
                finishWithToken(value);
            } else {
                LogBuffer.log("AccountBaseActivity", "accessToken is no use ," +
                        "so request it");
                requestNewToken();
            }
        } else {
            if (!TextUtils.isEmpty(refreshToken)) {
                LogBuffer.log("AccountBaseActivity", "refreshToken  is useful" +
                        " ,so refresh it");
                refreshToken(refreshToken);
            } else {
                LogBuffer.log("AccountBaseActivity", "request token default");
                requestNewToken();
            }
        }
    }

    /**
     * Hands authCookie to the passport module in a bean obtained with 317. No callback is passed,
     * so callers go straight on to finish.
     */
    private void sendAuthCookie() {
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(317);
        bean.authcookie = authCookie;
        module.sendDataToModule(bean);
    }

    /**
     * Compares the milliseconds elapsed since the saved time with the lifetime, which is stored in
     * seconds. Example: expires 7200 with a save time 7,300,000 ms ago gives 7,300,000 >
     * 7,200,000, so the token counts as expired. With nothing stored, both values default to 0, so
     * any positive elapsed time counts as expired.
     */
    private boolean isTokenExpired() {
        long expires = PassportSdk.getLocalStore().getValue("passport_expires_in", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        boolean value = false;
        long saveTime = PassportSdk.getLocalStore().getValue("passport_save_time", 0,
                "com.iqiyi.passportsdk.SharedPreferences");
        long systemTime = System.currentTimeMillis();
        long realTime = systemTime - saveTime;
        long rightTime = expires * 1000;
        if (realTime > rightTime) {
            value = true;
        }
        LogBuffer.log("AccountBaseActivity", "value is : " + value);
        return value;
    }

    /**
     * Each handled type returns after building its view. The final finish is reached when the
     * extra is not an AuthorizationCall, when the type is 3 but the caller package is unknown, or
     * when the type is outside 0 to 4.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable parcelable = ConfigProvider.getParcelableExtraSafe(getIntent(), "INTENT_LOGINCALL");
        if (parcelable instanceof AuthorizationCall) {
            AuthorizationCall loginCall = (AuthorizationCall) parcelable;
            callType = loginCall.type;
            authCookie = loginCall.value;
            if (callType == 1) {
                initViews();
                iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
                titleView.setText(R.string.psdk_login_authorization_phoneweb);
                return;
            }

            if (callType == 2 || callType == 0) {
                initViews();
                setAuthorizationIcon();
                titleView.setText(R.string.psdk_login_authorization_newdevice);
                String message = loginCall.extra;
                // A non-empty extra is shown as a titled warning dialog, and dismissing that
                // dialog closes the whole screen.
                if (message != null && message.length() > 0) {
                    AccountDialogs.showTitledMessageDialog(this, getString(R.string
                            .psdk_frequent_operation_tip), message, new DialogInterface
                            .OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
                return;
            }

            if (callType == 3) {
                String referer = loginCall.url;
                ApplicationInfo info = null;
                try {
                    // For type 3, loginCall.url is treated as the caller's package name. If the
                    // package manager does not find it, info stays null and control falls through
                    // to finish.
                    info = getPackageManager().getApplicationInfo(referer, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    LogBuffer.logFormat("AccountBaseActivity", "getPackageManager()" +
                            ".getApplicationInfo:%s", e.getMessage());
                }
                if (info != null) {
                    CharSequence label = info.loadLabel(getPackageManager());
                    // The icon comes from the caller info known to SignChecker when it has a
                    // non-empty iconUrl, otherwise the phone drawable. The title is the calling
                    // app's label.
                    CallerInfo callerInfo = SignChecker.getCallerInfo(referer);
                    Uri iconUri = (callerInfo != null && !TextUtils.isEmpty(callerInfo.iconUrl)) ?
                            Uri.parse
                                    (callerInfo.iconUrl) : null;
                    initViews();
                    if (iconUri != null) {
                        iconView.setImageURI(iconUri);
                    } else {
                        iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
                    }
                    titleView.setText(label);
                    return;
                }
            } else if (callType == 4) {
                // Type 4 sends its page pingback here rather than in onStart. The call's title and
                // icon replace the layout defaults only when they are non-empty.
                initViews();
                PassportPingback.sendPagePingback(getPageTag());
                String title = loginCall.title;
                String icon = loginCall.iconUrl;
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                if (!TextUtils.isEmpty(icon)) {
                    iconView.setImageURI(Uri.parse(icon));
                } else {
                    iconView.setImageResource(R.drawable.psdk_login_authorization_phone);
                }
                return;
            }
        }
        finish();
    }

    /**
     * The AuthorizationCall in LoginState is cleared whichever path closed the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginState.getInstance().setAuthorizationCall(null);
    }

    /**
     * The back key mirrors the title-bar back button: authCookie is sent and pingbacks go out by
     * type. Type 3 reports a null result, finishes and consumes the key. Other types pass the key
     * on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendAuthCookie();
            if (callType == 0 || 3 == callType) {
                PassportPingback.sendSeatPingback("psprt_back", getPageTag());
            }
            if (callType == 3) {
                InterflowManager.sendAuthResult(this, null);
                finish();
                return true;
            }
            if (callType == 4) {
                PassportPingback.sendSeatPingback("lottery_back", getPageTag());
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps callType to the tag every pingback on this screen uses. 0 gives "qr_login_confirm", 3
     * gives "sso_login", 4 gives "lottery_accredit", and anything else gives
     * "authorization_login".
     */
    @Override
    public String getPageTag() {
        return callType == 0 ? "qr_login_confirm" : callType == 3 ? "sso_login"
                : callType == 4 ? "lottery_accredit" : "authorization_login";
    }

    /**
     * Page pingbacks for types 0 and 3 go out on every start, so they repeat when the screen
     * returns to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (callType == 0 || 3 == callType) {
            PassportPingback.sendPagePingback(getPageTag());
        }
    }
}

package org.velreren.android.video.ui.account.sns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiUtils;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.BaseLoginView;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;

/**
 * Login page hosting the Baidu SAPI web view. When web authorization succeeds, it exchanges the
 * SAPI session for an OAuth token and logs in to the passport with that token. Login type 1
 * appears in loadLogin, loginWithAccount, setLoginType and saveLastLoginWay, so keep them in step.
 */
public class BaiduLoginFragment extends BaseLoginView {
    private SapiWebView webView;
    private SapiAccount account;
    private OAuthResult oAuthResult;

    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        public void onFailed(int resultCode, String message) {
            showLoginFail();
        }

        public void onSuccess() {
            oauthLogin();
        }
    };
    
    private ThirdpartyLoginCallback loginCallback = new ThirdpartyLoginCallback() {
        public void onLoginStart() {
        }

        public void onPhoneVerifyRequired(String sTokenkey) {
            activity.dismissLoadingBar();
            org.velreren.android.video.ui.account.dialog.AccountDialogs
                    .showUnproductDeviceLoginDialog(activity, sTokenkey, getPageName());
        }

        public void onServerError(String code, String message) {
            // Callbacks can arrive after the fragment is detached; in that case return before
            // touching any activity UI.
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            org.velreren.android.video.ui.account.dialog.AccountDialogs.showMessageDialogSilently(activity,
                        message, null);
        }

        public void onLoginSuccess() {
            PassportUserHelper.setLoginType(1);
            LoginPreferences.saveLastLoginWay(String.valueOf(1));
            PassportPingback.sendPagePingback("mba3rdlgnok_bd");
            showLoginSuccess();
            if ((PassportUserHelper.getVerificationState() != 1) && AccountActions.isPhoneBound()) {
                activity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), true, null);
            } else {
                activity.goBack();
                startAccountCheck();
            }
        }

        public void onAccountBlocked(String code, String message) {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            org.velreren.android.video.ui.account.dialog.AccountDialogs.showBlockedDialog(activity);
        }

        public void onLoginFailed() {
            showLoginFail();
        }

        public void onAccountLocked() {
            activity.dismissLoadingBar();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSetPrimaryDevice", false);
            activity.showPage(PhoneAccountActivity.PageId.VERIFY_DEVICE.ordinal(), bundle);
        }

        public void onSecurityCheckRequired() {
            activity.dismissLoadingBar();
            activity.switchToPage(PhoneAccountActivity.PageId.VERIFY_DEVICE_H5.ordinal());
        }

        public void onTokenExpired() {
            if (!isAdded()) {
                return;
            }
            activity.dismissLoadingBar();
            // Marks the user as logged in and turns QR login off before sending them to the phone
            // verification entrance.
            LoginState.getInstance().setLoggedIn(true);
            LoginState.getInstance().setQrLoginEnabled(false);
            activity.switchToPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
        }
    };

    private void oauthLogin() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));

        // 获取account信息
        account = SapiAccountManager.getInstance().getSession();
        // The session is read first because its bduss is the argument of this call, and its uid
        // and username are sent along with the token afterwards.
        SapiAccountManager.getInstance().getAccountService().oauth(new SapiCallback() {
            public void onStart() {
            	
            }

            public void onSuccess(SapiResult result) {
                OAuthResult oAuthResult = (OAuthResult) result;
                loginWithOAuth(oAuthResult);
            }

            public void onFailure(SapiResult result) {
                OAuthResult oAuthResult = (OAuthResult) result;
                onOAuthFailure(oAuthResult);
            }

            public void onFinish() {
            	
            }

            public void loginWithOAuth(OAuthResult result) {
                // The field must be set before the call below, because these arguments read the
                // outer oAuthResult field, not the parameter. expiresIn is passed as its decimal
                // string, e.g. 7200 becomes "7200".
                BaiduLoginFragment.this.oAuthResult = result;
                ThirdpartyLoginHelper.loginWithAccount(1,
                		account.uid,
                		account.username,
                		oAuthResult.accessToken,
                        oAuthResult.expiresIn + "",
                        "",
                        loginCallback
                );
            }

            public void onOAuthFailure(OAuthResult result) {
                showLoginFail();
            }
            
        }, account.bduss
        );
    }

    @SuppressLint("StringFormatInvalid")
    private void showLoginFail() {
        PassportSdk.getLocalStore().toast(activity,
                activity.getString(R.string.psdk_sns_login_fail,
                        activity.getString(R.string.psdk_sns_title_baidu)));
        activity.dismissLoadingBar();
    }

    @SuppressLint("StringFormatInvalid")
    private void showLoginSuccess() {
    	PassportSdk.getLocalStore().toast(activity,
    			activity.getString(R.string.psdk_sns_login_success,
    					activity.getString(R.string.psdk_sns_title_baidu)));
        activity.dismissLoadingBar();
    }

    private void setupErrorViews() {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View noNetworkView = inflater.inflate(R.layout.psdk_load_data_exception_hint, null);

        noNetworkView.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
                // Posting to the web view runs the reload after the click handler returns. The
                // hint view is hidden before the reload starts.
                webView.post(new Runnable() {
                	
                    public void run() {
                        noNetworkView.setVisibility(View.INVISIBLE);
                        webView.reload();
                    }
                }
                );
            }
        }
        );
        webView.setNoNetworkView(noNetworkView);
        final View timeoutView = inflater.inflate(R.layout.psdk_load_data_exception, null);
        // Same retry behaviour as the no-network view, for the timeout view.
        timeoutView.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v) {
               webView.post(new Runnable(){
                   @Override
                   public void run() {
                       timeoutView.setVisibility(View.INVISIBLE);
                       webView.reload();
                   }
               });
           }
        });
        webView.setTimeoutView(timeoutView);
        // The progress bar is optional. Any failure while building it is swallowed so the login
        // page still loads without it. It is full width and 2dp tall, placed at (0, 0) of the web
        // view.
        try {
            ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
            		SapiUtils.dip2px(activity, 2.0F), 0, 0);
            progressBar.setLayoutParams(params);
            webView.setProgressBar(progressBar);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the SAPI web view, so authorizations finished in
        // another activity can complete the web flow.
        webView.onAuthorizedResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so SAPI is initialised before onViewCreated loads the login page.
        PassportSdk.getAccountManager().sdkLogin().initBaiduSapi();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_layout_sapi_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initWebView();
        org.velreren.android.video.ui.account.view.AccountViewHelper.applyTheme(activity);
    }

    protected void initWebView() {
        webView = (SapiWebView) rootView.findViewById(R.id.sapi_webview);
        // Requires webView to be assigned above. The listeners are set before loadLogin so no
        // event from the first load is missed.
        setupErrorViews();
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // When the web flow finishes, leave this page.
                activity.goBack();
            }
        }
        );
        webView.setAuthorizationListener(authorizationListener);
        webView.loadLogin(1);
    }

	@Override
	protected String getPageTag() {
		return "";
	}

	@Override
	protected String getPageName() {
		return "";
	}

	@Override
	protected void proceedToNext() {
		FingerLoginHelper.guideFingerRegister(activity);
	}
	
}

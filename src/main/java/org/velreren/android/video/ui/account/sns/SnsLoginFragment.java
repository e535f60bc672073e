package org.velreren.android.video.ui.account.sns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.LoginPreferences;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.BaseLoginView;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;

/**
 * Generic third-party login page. The provider is chosen by the SNSType in the activity data.
 */
public class SnsLoginFragment extends BaseLoginView {
    private SNSType snsType;
    private ThirdpartyWebView webView;
    
    private ThirdpartyLoginCallback loginCallback = new ThirdpartyLoginCallback(){
		public void onLoginStart(){
			activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
		}

		@Override
		public void onPhoneVerifyRequired(String sTokenkey) {
			activity.dismissLoadingBar();
			org.velreren.android.video.ui.account.dialog.AccountDialogs
					.showUnproductDeviceLoginDialog(activity, sTokenkey, getPageName());
		}

		@Override
		public void onServerError(String code, String message) {
			activity.dismissLoadingBar();
			org.velreren.android.video.ui.account.dialog.AccountDialogs.showMessageDialogSilently(activity,
					message, null);
		}

		// The loading bar is dismissed first, then the login type is stored both in the session
		// and as the last login way, as a decimal string, e.g. 4 becomes "4".
		@SuppressWarnings("incomplete-switch")
		public void onLoginSuccess(){
			activity.dismissLoadingBar();
			PassportUserHelper.setLoginType(snsType.login_type);
			LoginPreferences.saveLastLoginWay(String.valueOf(snsType.login_type));
			// Only these login types send a success pingback. Any other type still logs in, just
			// without one.
			switch (snsType.login_type) {
				case 4:
					PassportPingback.sendPagePingback("mba3rdlgnok_QQ");
					break;
				case 5:
					PassportPingback.sendPagePingback("mba3rdlgnok_zfb");
					break;
				case 32:
					PassportPingback.sendPagePingback("mba3rdlgnok_gg");
					break;
				case 2:
					PassportPingback.sendPagePingback("mba3rdlgnok_wb");
					break;
				case 28:
					PassportPingback.sendPagePingback("mba3rdlgnok_fb");
					break;
			}
			PassportSdk.getLocalStore().toast(activity,
					activity.getString(R.string.psdk_sns_login_success,
					activity.getString(AccountActions.getSnsTitleResId(snsType.login_type))));
			if((PassportUserHelper.getVerificationState() != 1) && AccountActions.isPhoneBound()){
				activity.showPage(PhoneAccountActivity.PageId.BIND_PHONE_NUMBER.ordinal(), true, null);
			}else{
				startAccountCheck();
			}
		}

		@Override
		public void onAccountBlocked(String code, String message) {
			activity.dismissLoadingBar();
			org.velreren.android.video.ui.account.dialog.AccountDialogs.showBlockedDialog(activity);
		}

		@Override
		@SuppressLint("StringFormatInvalid")
		public void onLoginFailed() {
			activity.dismissLoadingBar();
            PassportSdk.getLocalStore().toast(activity,
            		activity.getString(R.string.psdk_sns_login_fail,
            		activity.getString(AccountActions.getSnsTitleResId(snsType.login_type))));
            // The failure toast is already shown. If the page switch throws, the error is only
            // logged and the user stays on this page.
            try {
                activity.switchToPage(PhoneAccountActivity.PageId.LOGIN_PHONE.ordinal());
            }catch (Exception ex){
                LogBuffer.logFormat("PhoneSNSLogin", "openUIPage:%s", ex.getMessage());
            }
		}

		@Override
		public void onAccountLocked() {
			activity.dismissLoadingBar();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSetPrimaryDevice", false);
			activity.showPage(PhoneAccountActivity.PageId.VERIFY_DEVICE.ordinal(), bundle);
		}

		@Override
		public void onSecurityCheckRequired() {
			activity.dismissLoadingBar();
			activity.switchToPage(PhoneAccountActivity.PageId.VERIFY_DEVICE_H5.ordinal());
		}

		@Override
		public void onTokenExpired() {
			// Callbacks can arrive after the fragment is detached; skip all UI work then.
			if(!isAdded()){
				return;
			}
			activity.dismissLoadingBar();
			// Marks the user as logged in and disables QR login before switching to the phone
			// verification entrance.
			LoginState.getInstance().setLoggedIn(true);
			LoginState.getInstance().setQrLoginEnabled(false);
			activity.switchToPage(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
		}
	};

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_sns_webview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Object data = this.activity.getData();
        if (data instanceof SNSType) {
            snsType = (SNSType) data;
        }
        // With no SNSType the whole activity is closed, because no login can start without a login
        // type.
        if (snsType == null) {
            activity.finish();
        } else {
            initTitle();
            webView = (ThirdpartyWebView) rootView.findViewById(R.id.thirdpartyWebView);
            // The callback is set before startLogin so the start event shows the loading bar.
            webView.setThirdpartyLoginCallback(loginCallback);
            webView.startLogin(snsType.login_type);
            org.velreren.android.video.ui.account.view.AccountViewHelper.applyTheme(activity);
        }
    }

    public void initTitle() {
        TextView topMyAccountBack = (TextView) rootView.findViewById(R.id.phoneTopMyAccountBack);
        topMyAccountBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Sets the data to false before leaving. If goBack throws, the activity is
            	// finished instead, so the back button always leaves.
            	activity.setData(Boolean.valueOf(false));
                try {
                    activity.goBack();
                } catch (Exception e) {
                    activity.finish();
                }
            }
        });
        TextView tv = (TextView) rootView.findViewById(R.id.phoneTitle);
        try {
            // If the title lookup for the login type throws, the title falls back to a fixed
            // generic label.
            tv.setText(activity.getString(AccountActions.getSnsTitleResId(snsType.login_type)));
        } catch (Exception e) {
            LogBuffer.logFormat("PhoneSNSLogin", "getNameByLoginType:%s", e.getMessage());
            tv.setText("三方登录");
        }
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

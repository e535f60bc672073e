package org.velreren.android.video.ui.account.sns;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyBindCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.PageFragment;
import org.velreren.android.video.ui.account.util.AccountActions;

/**
 * Page that binds a third-party account through a web view. The SNSType is taken from the activity
 * data.
 */
public class SnsAccountBindFragment extends PageFragment {
    public final String tag = this.getClass().getSimpleName();
    private SNSType snsType;
    private View rootView;
    private ThirdpartyWebView webView;
    
    @SuppressLint("StringFormatInvalid")
	private void showBindSuccess(){
		PassportSdk.getLocalStore().toast(activity,
				activity.getString(R.string.psdk_sns_bind_success,
				activity.getString(AccountActions.getSnsTitleResId(snsType.login_type))));
		// The web view is destroyed before leaving, on both success and failure.
		webView.destroy();
		activity.goBack();
    }
    
    @SuppressLint("StringFormatInvalid")
	private void showBindFail(){
		PassportSdk.getLocalStore().toast(activity,
				activity.getString(R.string.psdk_sns_bind_fail,
				activity.getString(AccountActions.getSnsTitleResId(snsType.login_type))));
		webView.destroy();
		activity.goBack();
    }
    
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            // webView stays null when setupViews never ran, that is, when the activity data was
            // not an SNSType.
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
            activity.switchToPage(PhoneAccountActivity.PageId.SNSBINDLIST.ordinal());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        Object data = activity.getData();
        // Without an SNSType nothing is set up and the page stays blank.
        if (data instanceof SNSType) {
            snsType = (SNSType) data;
            setTitle(activity.getString(AccountActions.getSnsTitleResId(snsType.login_type)));
            setupViews();
            org.velreren.android.video.ui.account.view.AccountViewHelper.applyTheme(activity);
        }
    }
    
	public void setTitle(String title) {
		TextView textView = (TextView) rootView.findViewById(R.id.phoneTitle);
		textView.setText(title);
	}
    
    public boolean setupViews() {
    	((TextView) rootView.findViewById(R.id.phoneTopMyAccountBack))
    			.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.goBack();
					}
				}
    	);
        webView = (ThirdpartyWebView) rootView.findViewById(R.id.thirdpartyWebView);
        // The callback is registered before startBind so the start event is received. The title
        // uses login_type, while the bind uses bind_type.
        webView.setThirdpartyBindCallback(new ThirdpartyBindCallback() {
			@Override
			public void onBindStart() {
				activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
			}
			
			@Override
			public void onBindSuccess() {
				activity.dismissLoadingBar();
				showBindSuccess();
			}
			
			@Override
			public void onBindFailed() {
				activity.dismissLoadingBar();
				showBindFail();
			}
        });
        webView.startBind(snsType.bind_type);
        // Always returns true.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_sns_webview;
    }
    
}

/*
 * Hosts the web page that binds a third-party account for the SNSType handed over by the previous
 * page. onViewCreated reads that transfer data and sets the title from its login_type. initWebView
 * then wires the back button, registers a LoginStateListener and loads the bind page for
 * bind_type. The listener callbacks drive the loading bar and the exit paths, which show a toast,
 * destroy the web view and send a back key.
 */
package org.velreren.android.video.ui.account.snsbind;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.SNSType;
import com.iqiyi.passportsdk.thirdparty.LoginStateListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyWebView;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BaseUIPageFragment;
import org.velreren.android.video.ui.account.prefs.LoginUtils;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public class SnsWebBindFragment extends BaseUIPageFragment {
    ThirdpartyWebView webView;
    SNSType snsType;
    View rootView;
    public final String TAG = this.getClass().getSimpleName();

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_snsbind_webview;
    }

    /**
     * Stops any page load and opens the bind list page directly, instead of stepping back.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            //退出当前绑定并返回到绑定列表
            if(webView != null) {
                webView.stopLoading();
            }
            pageActivity.openUIPage(PhoneAccountActivity.PageType.SNSBINDLIST.ordinal());
            webView.destroy();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        Object data = pageActivity.getTransformData();
        // Null or non-SNSType data ends setup here, leaving the title unset and webView and
        // snsType null.
        if(data == null || (!(data instanceof SNSType))) {
            return;
        }
        this.snsType = (SNSType)data;
        String title = pageActivity.getString(LoginUtils.getSnsTitleResId(snsType.login_type));
        this.setTitle(title);

        // Must come after snsType is assigned, since initWebView reads its bind_type.
        initWebView();

        AccountViewHelper.applyTheme(pageActivity);
    }

    @SuppressLint("StringFormatInvalid")
    void showBindSuccess() {
        String msg = pageActivity.getString(R.string.psdk_sns_bind_success,
                pageActivity.getString(LoginUtils.getSnsTitleResId(snsType.login_type)));
        PassportSdk.getDeviceApi().showToast(pageActivity, msg);
        //退出当前页面
        webView.destroy();
        pageActivity.sendBackKey();
    }

    @SuppressLint("StringFormatInvalid")
    void showBindFailure() {
        String msg = pageActivity.getString(R.string.psdk_sns_bind_fail,
                pageActivity.getString(LoginUtils.getSnsTitleResId(snsType.login_type)));
        PassportSdk.getDeviceApi().showToast(pageActivity, msg);
        //退出当前页面
        webView.destroy();
        pageActivity.sendBackKey();

    }

    /**
     * Needs rootView, so it only works after onViewCreated.
     */
    public void setTitle(String title) {
        ((TextView)rootView.findViewById(R.id.phoneTitle)).setText(title);
    }

    public boolean initWebView() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the device back key.
                pageActivity.sendBackKey();
            }
        };
        ((TextView)rootView.findViewById(R.id.phoneTopMyAccountBack)).setOnClickListener(clickListener);

        webView = (ThirdpartyWebView) rootView.findViewById(R.id.thirdpartyWebView);

        {
            // onSuccess only shows a wait bar and stays on the page. The other two callbacks
            // dismiss the bar and leave through showBindSuccess or showBindFailure.
            webView.setThirdpartyBindCallback(new LoginStateListener() {
                @Override
                public void onSuccess() {
                    pageActivity.showLoginLoadingBar(pageActivity.getString(R.string.psdk_loading_wait));
                }

                @Override
                public void onFailure() {
                    pageActivity.dismissLoadingBar();
                    showBindSuccess();
                }

                @Override
                public void onCancel() {
                    pageActivity.dismissLoadingBar();
                    showBindFailure();
                }
            });
        }

        // snsType must be non-null here; it is only set in onViewCreated before this call.
        webView.loadBindPage(snsType.bind_type);
        return true;
    }

}

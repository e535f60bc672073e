package org.velreren.android.video.ui.account.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.PageFragment;

/**
 * Device verification in the passport web page (VERIFY_DEVICE_H5). The page reports through its
 * "newDevice" script object; a verified device completes the login and closes the screen.
 */
public class VerifyDeviceH5Fragment extends PageFragment {

    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new BindPhoneWebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
            @Override
            public void onBindResult(boolean result) {
                if (result) {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_login_success);
                    activity.finish();
                } else {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_member_sign_in_failed);
                    activity.goBack();
                }
            }
        });
        PassportPingback.sendPagePingback("xsb_yzsjh_h5");
        webView.loadNewDeviceUrl();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
    }
}

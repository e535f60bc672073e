/*
 * Shows a phone-binding web page as the whole page content and turns its result into toasts and
 * pingbacks. The view is only created in onCreateView; onViewCreated attaches the result listener
 * first and then loads the URL.
 */
package org.velreren.android.video.ui.account.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.PageFragment;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * Hosts a BindPhoneWebView that fills the page and reports the binding result as a toast.
 */
public class BindNumberFragment extends PageFragment {

    private BindPhoneWebView bindView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PassportPingback.sendPagePingback("bind_number");
        bindView = new BindPhoneWebView(activity);
        // -1 for both sides is MATCH_PARENT, so the web view fills its container.
        bindView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        return bindView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView.setBindResultListener(new BindPhoneWebView.BindResultListener() {

            @Override
            public void onBindResult(boolean success) {
                if (success) {
                    // Success sends a page pingback as well as the toast; failure only shows a
                    // toast.
                    PassportPingback.sendPagePingback("bind_successs");
                    PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_phone_my_account_bind_success));
                } else {
                    PassportSdk.getLocalStore().toast(activity, getString(R.string.psdk_phone_my_account_bind_fail));
                }
            }
        });
        // Called after the listener is set, so results from this load have somewhere to go.
        bindView.loadBindPhoneUrl();
        AccountViewHelper.applyTheme(activity);
    }
}

/*
 * Hosts a full-screen web page that runs phone binding and acts on the result the page reports
 * back. onCreateView builds the web view; onViewCreated then registers the result listener, loads
 * the page and applies the account styling. On success, the activity's "actionid" extra decides
 * between the logged-in page and finishing with a result code. On failure, a toast is shown and
 * the page stays open.
 */
package org.velreren.android.video.ui.account.phoneverify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageType;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BaseUIPageFragment;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

/**
 * @description 绑定手机页面
 */
public class BindPhoneFragment extends BaseUIPageFragment {
    BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built from the hosting activity, not the inflater, so pageActivity must
        // already be set when the fragment creates its view.
        webView = new BindPhoneWebView(pageActivity);
        // A value of -1 is MATCH_PARENT, so the web view fills the container in both directions.
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before the page is loaded.
        webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // action id 0 goes on to the logged-in page, any other reports success to the caller
                    if (pageActivity.getIntent().getIntExtra("actionid", 1)==0) {
                        pageActivity.replaceUIPage(PageType.UNDERLOGIN.ordinal(), true, null);
                    } else {
                        // The result code 1000 is handed back to whoever started this activity
                        // before it closes.
                        pageActivity.setResult(1000);
                        pageActivity.finish();
                    }
                } else {
                    // Failure only shows a toast, so the user can retry on the same page.
                    Toast.makeText(pageActivity, R.string.psdk_phone_my_account_new_device_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        webView.loadPrimaryUrl();
        AccountViewHelper.applyStyle(pageActivity);
    }
}

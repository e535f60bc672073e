/*
 * Shows a full-screen web view for binding a phone number and reports the outcome with a toast.
 * onCreateView sends a pingback and builds the web view as the page's whole content. onViewCreated
 * registers the result listener, then loads the secondary URL and applies the page style. A
 * success result also sends a pingback; a failure only shows the failure toast.
 */
package org.velreren.android.video.ui.account.phone2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;
import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView.BindResultListener;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.BaseUIPageFragment;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public class BindPhoneWebFragment extends BaseUIPageFragment {

    /**
     * Created in onCreateView and used in onViewCreated; it is null before the view has been
     * created.
     */
    BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Pingback.sendPingback("bind_number");

        webView = new BindPhoneWebView(pageActivity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered before the URL is loaded, so a result produced by that load already has a
        // listener.
        webView.setBindResultListener(new BindResultListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Pingback.sendPingback("bind_successs");
                    Toast.makeText(pageActivity, R.string.psdk_phone_my_account_bind_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(pageActivity, R.string.psdk_phone_my_account_bind_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Loading starts only after the listener is in place.
        webView.loadSecondaryUrl();

        AccountViewHelper.applyPageStyle(pageActivity);
    }
}

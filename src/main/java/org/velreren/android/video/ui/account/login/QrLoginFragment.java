package org.velreren.android.video.ui.account.login;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.parser.LoginResponseParser;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.AccountPage;
import org.velreren.android.video.ui.account.view.PDraweeView;

/**
 * Scan login (LOGIN_QR_CODE): shows a QR code for a login token; the user scans it with the app
 * where he is logged in and confirms there. The page polls the token until that login arrives.
 */
public class QrLoginFragment extends AccountPage implements View.OnClickListener {

    private static final long POLL_INTERVAL = 2000;

    private PDraweeView qrImage;
    private TextView tipText;
    private String token;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkTokenLogin();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_login_qr;
    }

    @Override
    protected String getPageTag() {
        return "LoginByQRCodeUI";
    }

    @Override
    protected String getPageName() {
        return "qr_login";
    }

    /**
     * "1" when the token authorizes a new device of a known account (device grant).
     */
    protected String getNewDeviceAuth() {
        return "";
    }

    protected String getNewDeviceAuthPhone() {
        return "";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        qrImage = (PDraweeView) rootView.findViewById(R.id.iv_qrcode);
        tipText = (TextView) rootView.findViewById(R.id.tv_qr_tip);
        rootView.findViewById(R.id.tv_qr_refresh).setOnClickListener(this);
        requestToken();
        trackPageShown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_qr_refresh) {
            PassportPingback.sendSeatPingback("psprt_refresh", getPageName());
            requestToken();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(pollTask);
        super.onDestroyView();
    }

    private void requestToken() {
        handler.removeCallbacks(pollTask);
        tipText.setText(R.string.psdk_loading_wait);
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().getLoginToken(getNewDeviceAuth(), getNewDeviceAuthPhone());
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json != null ? json.optJSONObject("data") : null;
                if (!isAdded() || data == null || !"A00000".equals(json.optString("code"))) {
                    showFailure();
                    return;
                }
                token = data.optString("token");
                Uri uri = PassportUserHelper.getQrLoginUri(token, token, 0);
                qrImage.setImageURI(uri);
                tipText.setText(R.string.psdk_title_my_account_scan_login);
                handler.postDelayed(pollTask, POLL_INTERVAL);
            }

            @Override
            public void onError(Object error) {
                showFailure();
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    /**
     * Asks whether the token was used for a login; the answer carries the login once it was.
     */
    private void checkTokenLogin() {
        ApiRequest<JSONObject> request = PassportSdk.getPassportApi().setQrcodeInvalidVerify(token);
        request.callback(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (!isAdded()) {
                    return;
                }
                if (json != null && "A00000".equals(json.optString("code"))) {
                    UserInfo.LoginResponse response = (UserInfo.LoginResponse) new LoginResponseParser(1).parse(json);
                    if (response != null) {
                        LoginManager.getInstance().onLoginSuccess(response, "", "", false);
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_login_success);
                        activity.finish();
                        return;
                    }
                }
                // Not scanned yet: ask again.
                handler.postDelayed(pollTask, POLL_INTERVAL);
            }

            @Override
            public void onError(Object error) {
                if (isAdded()) {
                    handler.postDelayed(pollTask, POLL_INTERVAL);
                }
            }
        });
        PassportSdk.getHttpProxy().request(request);
    }

    private void showFailure() {
        if (isAdded()) {
            tipText.setText(R.string.psdk_tips_network_fail_and_try);
        }
    }
}

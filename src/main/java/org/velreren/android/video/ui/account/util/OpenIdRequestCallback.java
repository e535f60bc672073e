/*
 * Receives the response to the open-id request sent by XiaomiLoginHandler.requestOpenId. A
 * non-null open id is sent, together with the stored authorization code, to
 * ThirdpartyApi.loginWithCredentials, and the outcome goes to a XiaomiLoginCallback built on this
 * object. That callback reads the handler and activities kept here. A network error or a null id
 * hides the loading bar and shows a failure toast.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;

import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.page.PageActivity;

class OpenIdRequestCallback implements ApiCallback<String> {
    final XiaomiLoginHandler handler;
    final AccountBaseActivity baseActivity;
    /**
     * Holds the same activity as baseActivity cast to this type, or null when it is not one, as
     * passed by requestOpenId.
     */
    final InterflowActivity interflowActivity;
    final PageActivity pageActivity;
    final String code;

    OpenIdRequestCallback(XiaomiLoginHandler context, String authCode, AccountBaseActivity baseActivity, InterflowActivity interAcity, PageActivity pageAcity) {
        handler = context;
        code = authCode;
        this.baseActivity = baseActivity;
        interflowActivity = interAcity;
        pageActivity = pageAcity;
    }

    @Override
    public void onSuccess(String response) {
        onOpenIdReceived(response);
    }

    @Override
    public void onError(Object response) {
        showLoginFailed();
        LogBuffer.log("XiaoMi", "get xiaomi openID " + " onNetWorkException");
    }

    void onOpenIdReceived(final String openId) {
        if (openId != null) {
            // Passes the code kept from construction along with the id, so this login call pairs
            // the two values from the same sign-in.
            ThirdpartyApi.loginWithCredentials(openId, code, new XiaomiLoginCallback(this));
        } else {
            showLoginFailed();
        }
    }

    final void showLoginFailed() {
        // Hides the loading bar first, because requestOpenId showed it before the request and no
        // later step hides it on this path.
        baseActivity.dismissLoadingBar();
        PassportSdk.getLocalStore().toast(PassportSdk.getContext(),
                "登录失败，请重试");
    }
}

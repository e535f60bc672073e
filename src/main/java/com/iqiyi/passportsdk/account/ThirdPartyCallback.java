/*
 * Receives the string that MobileThirdPartyLogin parsed from the auto-login reply and hands it to
 * AccountApi.checkAuthResult, which either fetches account details or fails. Transport errors go
 * straight to onError.
 */
package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.http.ResponseCallback;

class ThirdPartyCallback implements ResponseCallback<String> {

    final AccountApi accountApi;
    final ActionCallback callback;

    ThirdPartyCallback(AccountApi api, ActionCallback callback) {
        this.accountApi = api;
        this.callback = callback;
    }

    @Override
    public void onError(Object error) {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onSuccess(String data) {
        accountApi.checkAuthResult(data, callback);
    }
}

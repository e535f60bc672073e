/*
 * Handles the SSO result that WeiboAuth.run requests. A valid token is saved in WeiboTokenStore
 * and used to build WeiboAuth's WeiboUserApi, which fetches the user's info into
 * WeiboAuth.requestListener. Cancel and failure go to WeiboAuth's listener.
 */
package com.iqiyi.news.sharelib.weibo;

import android.text.TextUtils;

import com.iqiyi.news.sharelib.weibo.request.WeiboUserApi;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

class WeiboAuth$WeiboAuthListener implements WbAuthListener {
    final WeiboAuth weiboAuth;

    WeiboAuth$WeiboAuthListener(WeiboAuth weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {

        // A null or invalid token returns without calling the listener, so the caller hears
        // nothing back.
        if (token == null || !token.isSessionValid()) {
            return;
        }
        WeiboTokenStore.saveToken(weiboAuth.appContext, token);

        weiboAuth.userApi = new WeiboUserApi(weiboAuth.appContext, WeiboAuth.appKey, token);
        // The uid must be non-empty and all digits before it is parsed. A uid such as "12345"
        // becomes 12345L and is fetched; any other uid skips the fetch, and no callback follows.
        if (!TextUtils.isEmpty(token.getUid()) && TextUtils.isDigitsOnly(token.getUid())) {
            long uid = Long.parseLong(token.getUid());
            weiboAuth.userApi.fetchUserInfo(uid, weiboAuth.requestListener);
        }

    }

    @Override
    public void cancel() {
        if (weiboAuth.listener != null) {
            weiboAuth.listener.onCancel();
        }
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {

        if (weiboAuth.listener != null) {
            weiboAuth.listener.onFail(new Throwable(errorMessage.getErrorMessage()));
        }
    }
}

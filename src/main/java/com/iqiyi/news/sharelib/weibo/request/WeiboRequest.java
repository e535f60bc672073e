/*
 * Base for Weibo API calls: subclasses keep the context, app key and OAuth2 token given at
 * construction and send requests through executeRequest. That method checks its arguments, adds
 * the access token to the caller's parameters, and runs the call asynchronously with the Weibo
 * SDK's AsyncWeiboRunner, which reports back through the listener.
 */
package com.iqiyi.news.sharelib.weibo.request;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboRequest {

    static final String TAG = WeiboRequest.class.getName();
    protected Context context;
    protected String appKey;
    protected Oauth2AccessToken accessToken;

    public WeiboRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected void executeRequest(String url, WeiboParameters params, String method, RequestListener listener) {
        // If the token or any argument is missing, it only logs and returns, so the listener is
        // never called.
        if (accessToken == null || TextUtils.isEmpty(url)
                || params == null || TextUtils.isEmpty(method) || listener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }

        params.put("access_token", accessToken.getToken());
        new AsyncWeiboRunner(context).requestAsync(url, params, method, listener);
    }

}

package com.iqiyi.news.sharelib.weibo.api;

import android.content.Context;

import com.iqiyi.news.sharelib.weibo.request.WeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Reads a Weibo user's public profile (users/show) with the login's access token.
 */
public class WeiboUserRequest extends WeiboRequest {
    static final String URL_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    public WeiboUserRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void getUserInfo(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        executeRequest(URL_USERS_SHOW, params, "GET", listener);
    }
}

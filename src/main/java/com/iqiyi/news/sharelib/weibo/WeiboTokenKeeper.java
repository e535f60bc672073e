package com.iqiyi.news.sharelib.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Persists the Weibo uid, access token and expiry in one preferences file used by getWeiboToken,
 * saveWeiboToken and initWeibo.
 */
public class WeiboTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID           = "uid";
    private static final String KEY_ACCESS_TOKEN  = "access_token";
    private static final String KEY_EXPIRES_TIME  = "expires_in";

    /**
     * Returns null only for a null context; with nothing saved, uid and token are empty strings
     * and the expiry is 0.
     */
    public static Oauth2AccessToken getWeiboToken(Context context) {
        if (context == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }

    /**
     * apply writes to disk in the background, but a getWeiboToken call right after already sees the new
     * values in memory.
     */
    public static void saveWeiboToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        editor.apply();
    }

    /**
     * Clears every key in the file, not only the three above.
     */
    public static void initWeibo(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND).edit();
        editor.clear();
        editor.apply();
    }

}

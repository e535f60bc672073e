/*
 * Keeps the passport user as a JSON string in a fixed SharedPreferences file and also writes it
 * through the inherited mUserOp. save updates mUserOp first, then stores or deletes the JSON
 * depending on whether a login response exists. load parses the JSON back. Exceptions are printed
 * and swallowed, so load falls back to a fresh UserInfo.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkplugin.utils.JSON;

public class NewsAppUserCache extends PassportUserCache {

    static final String SHARED_PREFERENCES_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    static final String CACHED_USER_KEY = "com.iqiyi.passportsdk.CachedUser";

    public NewsAppUserCache(Context context) {
        super(context);
    }

    @Override
    public UserInfo load() {
        try {
            // The null default marks an absent entry, which skips parsing and reaches the empty
            // UserInfo below.
            String json = getSPCache().getString(CACHED_USER_KEY, null);
            if (json != null) {
                return JSON.parseObject(json, UserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing is stored or parsing threw, so callers always receive a non-null
        // object.
        return new UserInfo();
    }

    public SharedPreferences getSPCache() {
        // Mode 0 is Context.MODE_PRIVATE. The file is opened from the SDK context, not the one
        // given to the constructor.
        return PassportSdk.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, 0);
    }

    @Override
    public void save(UserInfo userInfo) {
        try {
            // mUserOp is updated before the preference file; if it throws, the catch skips the
            // preference update as well.
            mUserOp.saveOrUpdate(userInfo);
            // A user without a login response has its cached JSON deleted, so a later load returns
            // an empty UserInfo instead of stale data.
            if (userInfo.getLoginResponse() == null) {
                getSPCache().edit().remove(CACHED_USER_KEY).apply();
            } else {
                getSPCache().edit().putString(CACHED_USER_KEY, JSON.toJSONString(userInfo)).apply();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}

/*
 * Persists the current UserInfo as JSON in a private SharedPreferences file under one fixed key,
 * on top of LocalUserInfoStore. getUserInfo deserialises that entry. setUserInfo forwards to the
 * inherited storage first, then writes or clears the cached JSON depending on whether a login
 * response is present.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkplugin.util.JsonUtils;

public class UserInfoStorage extends LocalUserInfoStore {
    public UserInfoStorage(Context ctx) {
        super(ctx);
    }

    @Override
    public UserInfo getUserInfo() {

        try {
            // Returns null when nothing has been cached yet.
            String serializedUserInfo = getPreferences().getString("com.iqiyi.passportsdk.CachedUser", null);
            if (serializedUserInfo != null) {
                return JsonUtils.fromJson(serializedUserInfo, UserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both a missing entry and a failed parse end here, so callers always receive a UserInfo,
        // never null.
        return new UserInfo();
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        try {
            // The inherited storage is updated before the JSON cache.
            storage.setUserInfo(userInfo);
            // Without a login response the cache entry is removed, so the next getUserInfo returns
            // an empty UserInfo.
            if (userInfo.getLoginResponse() == null) {
                getPreferences().edit().remove("com.iqiyi.passportsdk.CachedUser").apply();


            } else {
                // apply commits to disk asynchronously, but the in-memory preferences update at
                // once, so an immediate getUserInfo sees the new JSON.
                getPreferences()
                        .edit()
                        .putString("com.iqiyi.passportsdk.CachedUser", JsonUtils.toJson(userInfo))
                        .apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SharedPreferences getPreferences() {
        // The file is looked up on every call; Android hands back the same SharedPreferences
        // instance for a given name.
        return PassportSdk.getAppContext().getSharedPreferences("com.iqiyi.passportsdk.SharedPreferences",Context.MODE_PRIVATE);
    }
}

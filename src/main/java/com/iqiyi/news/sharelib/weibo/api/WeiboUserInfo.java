package com.iqiyi.news.sharelib.weibo.api;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The parts of a Weibo user profile that the login hands on.
 */
public class WeiboUserInfo {
    public String unionId;
    public String nickname;
    public String gender;
    public String headImgUrl;

    /**
     * Null when the response is no JSON object or carries no user id.
     */
    public static WeiboUserInfo parse(String json) {
        try {
            JSONObject profile = new JSONObject(json);
            WeiboUserInfo info = new WeiboUserInfo();
            info.unionId = profile.optString("idstr", profile.optString("id"));
            if (TextUtils.isEmpty(info.unionId)) {
                return null;
            }
            info.nickname = profile.optString("screen_name");
            info.gender = profile.optString("gender");
            info.headImgUrl = profile.optString("avatar_large", profile.optString("profile_image_url"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}

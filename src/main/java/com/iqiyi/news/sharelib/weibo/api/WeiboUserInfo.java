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
            JSONObject obj = new JSONObject(json);
            WeiboUserInfo info = new WeiboUserInfo();
            info.unionId = obj.optString("idstr", obj.optString("id"));
            if (TextUtils.isEmpty(info.unionId)) {
                return null;
            }
            info.nickname = obj.optString("screen_name");
            info.gender = obj.optString("gender");
            info.headImgUrl = obj.optString("avatar_large", obj.optString("profile_image_url"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Holds the QQ and WeChat app IDs, the Weibo app key and the Weibo redirect URL through one lazily
 * created shared instance, and registers the Weibo SDK with that key and URL. QqLogin reads the QQ
 * app ID, and WeiboAuth reads the key and URL, through the getters. The fields have package
 * access, so code in this package can change them before those reads.
 */
package com.iqiyi.news.sharelib;

import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class ShareConfig {

    String wechatAppId = "YOUR_WECHAT_APP_ID";

    String weiboAppKey = "YOUR_WEIBO_APP_KEY";

    String qqAppId = "YOUR_QQ_APP_ID";

    String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";

    static ShareConfig instance;

    ShareConfig() {
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, so every
     * reader sees the same values.
     */
    public static ShareConfig getInstance() {
        if (instance == null) {
            instance = new ShareConfig();
        }
        return instance;
    }


    /**
     * Builds an AuthInfo from the key, the redirect URL and a fixed comma-separated scope list,
     * then installs the SDK with it. Any exception is printed and swallowed, so the caller gets no
     * failure signal.
     */
    public void initWeiboSdk(Context context) {
        try {
            AuthInfo authInfo = new AuthInfo(context, weiboAppKey, weiboRedirectUrl,
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            WbSdk.install(context, authInfo);
        }catch ( Exception e ){
            e.printStackTrace();
        }
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }
}

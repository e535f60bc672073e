/*
 * Receives the user-info response that WeiboAuth$WeiboAuthListener requests and reports it to
 * WeiboAuth's listener under the platform name "SinaWeibo". The map uses the same keys as the QQ
 * login result. The token is read back from WeiboTokenStore, where the auth listener saved it
 * before making the request.
 */
package com.iqiyi.news.sharelib.weibo;

import android.text.TextUtils;

import com.iqiyi.news.sharelib.weibo.request.WeiboUserInfo;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;

class WeiboAuth$UserInfoListener implements RequestListener {
    final WeiboAuth weiboAuth;

    WeiboAuth$UserInfoListener(WeiboAuth weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    @Override
    public void onComplete(String response) {


        // An empty response, or one that WeiboUserInfo.parse turns into null, ends here with no
        // callback to the listener.
        if (!TextUtils.isEmpty(response)) {
            // 将JSON串解析成WeiboUserInfo对象
            WeiboUserInfo user = WeiboUserInfo.parse(response);
            if (user != null) {


                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("nickname", user.nickname);
                map.put("sex", user.gender);
                map.put("headimgurl", user.headImgUrl);
                map.put("unionid", user.unionId);
                map.put("token", WeiboTokenStore.getToken(weiboAuth.appContext).getToken());

                if (weiboAuth.listener != null) {
                    weiboAuth.listener.onSuccess("SinaWeibo", map);
                }

            }
        }


    }


    /**
     * Request errors are passed to onFail unchanged.
     */
    @Override
    public void onWeiboException(WeiboException e) {

        if (weiboAuth.listener != null) {
            weiboAuth.listener.onFail(e);
        }
    }
}

/*
 * Logs in through the Sina Weibo SDK and returns the user's profile to an AuthCallback.
 * getInstance keeps one shared instance and refreshes its Activity on later calls. login stores
 * the callback and, when Weibo is installed, starts client SSO with an AuthListener. A valid token
 * is stored through WeiboTokenKeeper and used to request user info by numeric uid;
 * userInfoListener parses the reply and passes a map of profile fields to the callback under
 * "SinaWeibo".
 */
package com.iqiyi.news.sharelib.weibo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.model.LoginHandler;
import com.iqiyi.news.sharelib.weibo.api.WeiboUserInfo;
import com.iqiyi.news.sharelib.weibo.api.WeiboUserRequest;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeiboShare implements LoginHandler {
    static WeiboShare instance;
    AuthCallback callback;
    Context context;

    WeakReference<Activity> activityRef;
    AuthInfo authInfo = null;
    /**
     * Static and overwritten by each construction; AuthListener reads it when it builds
     * WeiboUserRequest.
     */
    static String appKey;
    String redirectUrl;

    SsoHandler ssoHandler;
    WeiboUserRequest userRequest;

    /**
     * The first call needs a non-null activity, since the constructor calls getApplicationContext
     * on it; later calls ignore a null one.
     */
    public static WeiboShare getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeiboShare(activity);
            return instance;
        }
        if (activity != null) {
            instance.activityRef = new WeakReference<Activity>(activity);
        }
        return instance;
    }

    WeiboShare(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activityRef = new WeakReference<Activity>(activity);
        appKey = ShareConfig.getInstance().getWeiboAppKey();
        redirectUrl = ShareConfig.getInstance().getWeiboRedirectUrl();

    }

    /**
     * Null until login has passed the install check and created the handler.
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    @Override
    public void login(AuthCallback callback) {
        this.callback = callback;
        WeiboTokenKeeper.initWeibo(context);

        authInfo = new AuthInfo(context, appKey, redirectUrl,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        if (activityRef.get() != null) {
            // The install error needs a callback to report to; with no callback, this falls to the
            // else branch and SSO starts anyway.
            if (!isWeiboInstalled(activityRef.get()) && this.callback != null) {
                this.callback.onError(new Throwable("未安装微博"));
            } else {
                ssoHandler = new SsoHandler(activityRef.get());
                ssoHandler.authorizeClientSso(new AuthListener());
            }
        } else {
            // A collected activity yields an error with no message.
            if (this.callback != null) {
                this.callback.onError(new Throwable());
            }
        }
    }

    public static boolean isWeiboInstalled(Context context) {
        WbAppInfo appInfo = WeiboAppManager.getInstance(context).getWbAppInfo();
        return appInfo != null && appInfo.isLegal();
    }


    class AuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // A null token or one that fails isSessionValid ends the flow without calling the
            // callback.
            if (token != null && token.isSessionValid()) {
                // save token first
                WeiboTokenKeeper.saveWeiboToken(context, token);

                userRequest = new WeiboUserRequest(context, appKey, token);
                // The uid must be all digits: "12345" is parsed and sent, while an empty or
                // non-numeric uid sends no request and the callback never hears back.
                if (!TextUtils.isEmpty(token.getUid()) && TextUtils.isDigitsOnly(token.getUid())) {
                    long uid = Long.parseLong(token.getUid());
                    userRequest.getUserInfo(uid, userInfoListener);
                }

            }
        }

        @Override
        public void cancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (callback != null) {
                callback.onError(new Throwable(errorMessage.getErrorMessage()));
            }
        }
    }

    /**
     * Created with the instance, before any login, and reads callback only when the response
     * arrives.
     */
    RequestListener userInfoListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response, or one WeiboUserInfo.parse turns into null, ends without calling
            // the callback.
            if (!TextUtils.isEmpty(response)) {
                WeiboUserInfo weiboUserInfo = WeiboUserInfo.parse(response);
                if (weiboUserInfo != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("nickname", weiboUserInfo.nickname);
                    map.put("sex", weiboUserInfo.gender);
                    map.put("headimgurl", weiboUserInfo.headImgUrl);
                    map.put("unionid", weiboUserInfo.unionId);
                    // The token is read back from WeiboTokenKeeper, so this relies on onSuccess
                    // having saved it before the request was made.
                    map.put("token", WeiboTokenKeeper.getWeiboToken(context).getToken());

                    if (callback != null) {
                        callback.onComplete("SinaWeibo", map);
                    }
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    };
}

/*
 * Runs Weibo SSO login through one shared instance holding the application context, a weak
 * reference to the current activity, and ShareConfig's key and redirect URL. run clears the stored
 * token, then hands a new WeiboAuth$WeiboAuthListener to an SsoHandler. That listener saves the
 * new token and fetches user info through userApi into requestListener, a
 * WeiboAuth$UserInfoListener that reports to the listener field. appKey is static, so the auth
 * listener reads it through the class.
 */
package com.iqiyi.news.sharelib.weibo;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.ShareListener;
import com.iqiyi.news.sharelib.model.ShareTask;
import com.iqiyi.news.sharelib.weibo.request.WeiboUserApi;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

import java.lang.ref.WeakReference;

public class WeiboAuth implements ShareTask {

    /**
     * getSsoHandler returns the handler of the latest run that started SSO, or null before any
     * such run.
     */
    SsoHandler ssoHandler;

    WeakReference<Activity> activityRef;

    Context appContext;

    ShareListener listener;
    static WeiboAuth instance;
    static String appKey;

    WeiboUserApi userApi;

    String redirectUrl;


    /**
     * The activity is read right away, so the first getInstance call needs a non-null activity.
     */
    WeiboAuth(Activity activity) {
        appContext = activity.getApplicationContext();
        activityRef = new WeakReference<Activity>(activity);
        appKey = ShareConfig.getInstance().getWeiboAppKey();
        redirectUrl = ShareConfig.getInstance().getWeiboRedirectUrl();
    }

    /**
     * Later calls keep the first appContext and only replace the activity reference when given a
     * non-null activity.
     */
    public static WeiboAuth getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeiboAuth(activity);
        }

        if (activity != null) {
            instance.activityRef = new WeakReference<Activity>(activity);
        }

        return instance;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    /**
     * True only when the SDK returns app info that is non-null and passes isLegal.
     */
    public static boolean isWeiboInstalled(Context context) {

        WbAppInfo appInfo = WeiboAppManager.getInstance(context)
                .getWbAppInfo();

        return (appInfo != null && appInfo.isLegal());
    }


    @Override
    public void run(ShareListener listener) {
        this.listener = listener;
        // The stored token is cleared before each login, so the token the user-info step reads is
        // the one this run saves.
        WeiboTokenStore.clearToken(this.appContext);


        // 创建授权认证信息
        authInfo = new AuthInfo(this.appContext, appKey, redirectUrl,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        if (activityRef.get() != null) {

            // Failure is reported only when isWeiboInstalled is false and a listener is set; in
            // every other case SSO starts with a new handler and auth listener.
            if (!isWeiboInstalled(activityRef.get()) && this.listener != null) {
                this.listener.onFail(new Throwable("未安装微博"));
            } else {
                ssoHandler = new SsoHandler(activityRef.get());
                WbAuthListener authListener = new WeiboAuth$WeiboAuthListener(this);
                ssoHandler.authorizeClientSso(authListener);
            }
        } else {
            // A collected activity gives onFail a Throwable with no message.
            if (this.listener != null) {
                this.listener.onFail(new Throwable());
            }
        }
    }


    /**
     * Rebuilt on each run from appKey, redirectUrl and the same scope list that ShareConfig uses.
     */
    AuthInfo authInfo = null; //sina auth api详细数据
    /**
     * Created with the instance and reused by every user-info fetch.
     */
    RequestListener requestListener = new WeiboAuth$UserInfoListener(this);

}

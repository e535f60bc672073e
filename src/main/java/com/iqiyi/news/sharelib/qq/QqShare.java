/*
 * Runs a QQ login through the Tencent SDK and hands the outcome to an AuthCallback as a map of
 * user fields. getInstance keeps one shared instance and swaps in the newest Activity on later
 * calls, while context, appId and tencent stay as the first call set them. login stores the
 * callback and starts the SDK flow with the listener from createListener. That listener passes the
 * response to saveToken, then hands a second listener to a UserInfo object, whose reply becomes
 * nickname, sex, headimgurl, unionid and token sent to onComplete as "QQ"; cancel and error at
 * either stage reach the same stored callback.
 */
package com.iqiyi.news.sharelib.qq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.model.LoginHandler;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class QqShare implements LoginHandler {
    static QqShare instance;

    Context context;
    com.tencent.tauth.Tencent tencent;
    WeakReference<Activity> activityRef;
    String appId;

    protected AuthCallback callback;
    com.tencent.tauth.IUiListener listener = null;

    /**
     * The first call builds the instance even for a null activity, which leaves context null;
     * later calls replace the activity only when it is non-null.
     */
    public static QqShare getInstance(Activity activity) {
        if (instance == null) {
            instance = new QqShare(new WeakReference<Activity>(activity));
            return instance;
        }
        if (activity != null) {
            instance.activityRef = new WeakReference<Activity>(activity);
        }
        return instance;
    }

    QqShare(WeakReference<Activity> activityWeakReference) {
        this.activityRef = activityWeakReference;
        if (activityRef.get() != null) {
            context = activityWeakReference.get().getApplicationContext();
        }

        appId = ShareConfig.getInstance().getQqAppId();
        // With an empty app id tencent stays null, so login reports an error to the callback
        // instead of starting.
        if (!TextUtils.isEmpty(appId)) {
            tencent = com.tencent.tauth.Tencent.createInstance(appId, context);
        }
    }

    @Override
    public void login(AuthCallback callback) {
        // A collected activity makes login return silently, without storing the new callback or
        // notifying it.
        if (activityRef.get() != null) {
            this.callback = callback;
            // The SDK flow starts only when tencent exists and tencent.ʻ accepts the activity;
            // otherwise the callback, if any, gets an error.
            if (tencent != null && tencent.ʻ(activityRef.get())) {
                tencent.ʻ(activityRef.get(), "all", createListener());
            } else if (this.callback != null) {
                this.callback.onError(new Throwable("未安装QQ"));
            }
        }
    }

    void saveToken(JSONObject json) {
        try {
            String token = json.optString("access_token");
            String expires = json.optString("expires_in");
            String openId = json.optString("openid");
            // All three must be non-empty, or tencent is left untouched; exceptions, such as from
            // a null json, are dropped.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.ʻ(token, expires);
                tencent.ʻ(openId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Any exception here counts as no SSO support.
     */
    public boolean isSupportSsoLogin() {
        try {
            if (tencent != null && tencent.ʻ(activityRef.get())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public com.tencent.tauth.IUiListener createListener() {
        // Built once and reused; because it reads callback when an event arrives, a later login
        // with a new callback is still reported to the new one.
        if (listener != null) {
            return listener;
        }
        listener = new com.tencent.tauth.IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                saveToken(jsonObject);

                // Runs after saveToken, so tencent.ʾ() is read once the login response's fields
                // have been handed to tencent.
                com.tencent.connect.UserInfo userInfoApi = new com.tencent.connect.UserInfo(context, tencent.ʾ());
                userInfoApi.ʻ(new com.tencent.tauth.IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        try {
                            JSONObject userInfo = (JSONObject) response;
                            HashMap<String, Object> map = new HashMap<>();
                            // The keys match the map WeiboShare builds, so both platforms can be
                            // read alike; gender goes under sex and figureurl_qq_2 under
                            // headimgurl.
                            map.put("nickname", userInfo.optString("nickname"));
                            map.put("sex", userInfo.optString("gender"));
                            map.put("headimgurl", userInfo.optString("figureurl_qq_2"));
                            map.put("unionid", tencent.ʽ());
                            map.put("token", tencent.ʼ());

                            if (callback != null) {
                                callback.onComplete("QQ", map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(UiError error) {
                        if (callback != null) {
                            callback.onError(new Throwable(error.ʼ));
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }

            }

            @Override
            public void onError(UiError error) {
                if (callback != null) {
                    callback.onError(new Throwable(error.ʼ));
                }
            }
        };
        return listener;
    }
}

/*
 * Runs QQ login through one shared instance. It keeps the application context, a weak reference to
 * the current activity, and a tencent object built once from ShareConfig's QQ app ID. run stores
 * the caller's listener and starts login with a single cached QqLogin$LoginListener. That listener
 * and QqLogin$UserInfoListener later read listener, appContext and tencent from here and call
 * saveAuthInfo. Because listener is one field, each run replaces the listener stored by earlier
 * runs.
 */
package com.iqiyi.news.sharelib.qq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.ShareListener;
import com.iqiyi.news.sharelib.model.ShareTask;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QqLogin implements ShareTask{

    String appId;
    Context appContext;
    WeakReference<Activity> activityRef;
    protected ShareListener listener;
    static QqLogin instance;

    Tencent tencent;
    IUiListener uiListener = null;

    /**
     * appContext stays null when the referenced activity is already gone. tencent stays null when
     * the app ID is empty, which makes run report failure.
     */
    QqLogin(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;

        if (this.activityRef.get() != null) {
            appContext = activityRef.get().getApplicationContext();
        }

        appId = ShareConfig.getInstance().getQqAppId();
        if (!TextUtils.isEmpty(appId)) {
            tencent = Tencent.createInstance(appId, appContext);
        }

    }

    /**
     * The first call fixes appContext and tencent. Later calls only swap in a new activity
     * reference, and a null activity keeps the old one.
     */
    public static QqLogin getInstance(Activity activity) {
        if (instance == null) {
            instance = new QqLogin(new WeakReference<Activity>(activity));
        }

        if (activity != null) {
            instance.activityRef = new WeakReference<Activity>(activity);
        }

        return instance;
    }

    @Override
    public void run(ShareListener listener) {
        // With the activity collected, run reports failure to the listener and returns.
        if (activityRef.get() == null) {
            if (listener != null) {
                listener.onFail(new Throwable("activity released"));
            }
            return;
        }
        this.listener = listener;
        // Login starts only when tencent exists and tencent.ʻ returns true for the activity.
        // Otherwise the listener gets a failure with a fixed message.
        if (tencent != null && tencent.ʻ(activityRef.get())) {
            tencent.ʻ(activityRef.get(), "all", getUiListener());
        } else if (this.listener != null) {
            this.listener.onFail(new Throwable("未安装QQ"));
        }

    }

    /**
     * Copies the token, expiry and open ID from the login response into tencent, but only when all
     * three are non-empty. Exceptions are swallowed, so the user-info step still runs afterwards.
     */
    void saveAuthInfo(JSONObject response) {

        try {
            String token = response.optString("access_token");
            String expires = response.optString("expires_in");
            String openId = response.optString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.ʻ(token, expires);
                tencent.ʻ(openId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same check as run. A null tencent, or any exception, yields false.
     */
    public boolean isSupportSsoLogin() {
        boolean bret = false;
        try {
            if (tencent != null && tencent.ʻ(activityRef.get())) {
                bret = true;
            }
        } catch (Exception e) {
        }
        return bret;
    }



    /**
     * Creates the login listener once and reuses it for every run.
     */
    public IUiListener getUiListener() {
        if (uiListener != null) {
            return uiListener;
        }
        uiListener = new QqLogin$LoginListener(this);
        return uiListener;
    }

}

/*
 * Runs a cookie-based single sign-on login for the passport SDK through a lazily created shared
 * instance. loginByToken picks a token, either the given one or the stored cookie_qencry, fetches
 * with it, then hands off to loginByCookie. loginByCookie exchanges the stored cookie for an
 * access token and phone and passes them, with the current user id, to baiduSSO. Early exits and
 * failures report integer codes through LoginCallback.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.http.ResponseCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.PassportRequests;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleManager;

import java.lang.ref.WeakReference;

public class ThirdpartyLogin {

    /**
     * Overwritten by each loginByCookie call that passes the cookie check.
     */
    LoginCallback loginCallback;
    /**
     * Weak, so holding the latest context here does not keep it alive.
     */
    WeakReference<Context> contextRef;
    static ThirdpartyLogin instance;

    ThirdpartyLogin() {
        PassportSdk.getAccountManager().sdkLogin().initBaiduSapi();
    }

    /**
     * Every result code, whatever its value, is forwarded to onError.
     */
    public static LoginCallback wrapCallback(ModuleCallback callback) {
        return new LoginCallback() {
            @Override
            public void onResult(int result) {
                callback.onError(result);
            }
        };
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances and run initBaiduSapi
     * twice.
     */
    public static synchronized ThirdpartyLogin getInstance() {
        if (instance == null)
            instance = new ThirdpartyLogin();
        return instance;
    }

    public void loginByCookie(final Context context, final Bundle bundle, final LoginCallback callback) {
        UserInfo user = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // Without a login response or a non-empty cookie_qencry there is nothing to exchange, so
        // it reports 100 and sends no request.
        if (user.getLoginResponse() == null || TextUtils.isEmpty(user.getLoginResponse().cookie_qencry)) {
            callback.onResult(100);
            return;
        }
        // The request keeps its own reference, so a later call replacing contextRef does not
        // change the context passed to baiduSSO.
        final WeakReference<Context> requestContextRef = new WeakReference<>(context);
        contextRef = requestContextRef;
        loginCallback = callback;
        PassportRequests.getPaByAuthcookie(new ResponseCallback() {
            @Override
            public void onError(Object obj) {
                // Request failure reports 101, unlike the 100 for a missing cookie.
                callback.onResult(101);
            }

            void handleLoginJson(JSONObject json) {
                String access_token = json.optString("access_token");
                UserInfo user = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
                String uid = user.getLoginResponse().getUserId();
                String phone = json.optString("phone");
                // optString gives the text "null" for a JSON null, so {"phone":null} ends up as
                // phone "".
                if ("null".equals(access_token))
                    access_token = "";
                if ("null".equals(phone))
                    phone = "";
                PassportSdk.getAccountManager().sdkLogin().baiduSSO(access_token, uid, phone, bundle, requestContextRef, callback);
            }

            @Override
            public void onSuccess(Object obj) {
                handleLoginJson((JSONObject) obj);
            }
        });
    }

    public void loginByToken(String qencToken, final Context context, final LoginCallback callback) {
        UserInfo user = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // An empty token falls back to the stored cookie_qencry when a login response exists.
        if (TextUtils.isEmpty(qencToken) && user.getLoginResponse() != null)
            qencToken = user.getLoginResponse().cookie_qencry;
        if (TextUtils.isEmpty(qencToken)) {
            callback.onResult(100);
            return;
        }
        PassportSdk.fetchWithToken(qencToken, new ActionCallback() {
            @Override
            public void onSuccess() {
                // Continues into the cookie exchange with a null bundle and the same callback.
                loginByCookie(context, null, callback);
            }

            @Override
            public void onFailure(String code, String error) {
                // Failure and cancellation both report 100, like a missing token.
                callback.onResult(100);
            }

            @Override
            public void onCancel() {
                callback.onResult(100);
            }
        });
    }
}

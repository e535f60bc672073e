/*
 * Turns the user-info response into the map given to ShareListener.onSuccess under the platform
 * name "QQ". It reaches QqLogin's tencent and listener through the LoginListener that created it,
 * so results land on whichever listener the latest QqLogin.run stored.
 */
package com.iqiyi.news.sharelib.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

class QqLogin$UserInfoListener implements IUiListener {
    final QqLogin$LoginListener loginListener;

    QqLogin$UserInfoListener(QqLogin$LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onComplete(Object response) {
        try {

            JSONObject json = (JSONObject) response;

            // The keys match those that WeiboAuth$UserInfoListener fills, so callers read either
            // platform's result the same way. optString does not throw when a field is missing.
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("nickname", json.optString("nickname"));
            map.put("sex", json.optString("gender"));
            map.put("headimgurl", json.optString("figureurl_qq_2"));
            // unionid and token come from tencent, not from the response JSON.
            map.put("unionid", loginListener.qqLogin.tencent.ʽ());
            map.put("token", loginListener.qqLogin.tencent.ʼ());

            if (loginListener.qqLogin.listener != null) {
                loginListener.qqLogin.listener.onSuccess("QQ", map);
            }

        } catch (Exception e) {
            // A failed cast or any runtime failure while building the map is printed and then
            // reported through onFail.
            e.printStackTrace();
            if (loginListener.qqLogin.listener != null) {
                loginListener.qqLogin.listener.onFail(e);
            }
        }
    }

    @Override
    public void onError(UiError e) {
        if (loginListener.qqLogin.listener != null) {
            loginListener.qqLogin.listener.onFail(new Throwable(e.ʼ));
        }
    }

    @Override
    public void onCancel() {
        if (loginListener.qqLogin.listener != null) {
            loginListener.qqLogin.listener.onCancel();
        }
    }
}

/*
 * Receives the result of the login that QqLogin.run starts. On success it passes the auth JSON to
 * saveAuthInfo, then requests user info, whose result goes to QqLogin$UserInfoListener. Errors and
 * cancels go straight to QqLogin's listener when one is set.
 */
package com.iqiyi.news.sharelib.qq;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqLogin$LoginListener implements IUiListener {
    final QqLogin qqLogin;

    QqLogin$LoginListener(QqLogin qqLogin) {
        this.qqLogin = qqLogin;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject authInfo = (JSONObject) response;
        qqLogin.saveAuthInfo(authInfo);
        // saveAuthInfo runs first, so its calls on tencent happen before tencent.ʾ() is read for
        // the UserInfo request.
        final UserInfo info = new UserInfo(qqLogin.appContext, qqLogin.tencent.ʾ());
        info.ʻ(new QqLogin$UserInfoListener(this));
    }


    @Override
    public void onError(UiError e) {
        if (qqLogin.listener != null) {
            qqLogin.listener.onFail(new Throwable(e.ʼ));
        }
    }


    @Override
    public void onCancel() {
        if (qqLogin.listener != null) {
            qqLogin.listener.onCancel();
        }
    }
}

/*
 * Outcomes of one login request, each mapped by LoginRequester to UiCallback calls; it tolerates a
 * null response in onFailure and onMessage.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

public interface LoginListener {
    void onError(String msg);

    void onFailure(UserInfo.LoginResponse response);

    void onLoading();

    void onMessage(UserInfo.LoginResponse response);

    void onCancel();

    void onComplete();

    void onSuccess(UserInfo.LoginResponse response);

    void onNotice(String url);

    void onTimeout();
}

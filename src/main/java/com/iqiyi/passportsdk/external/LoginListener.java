package com.iqiyi.passportsdk.external;

/**
 * The host's listener of login state: login, logout and a change of the logged-in user's info.
 */
public interface LoginListener {
    void onLogin();

    void onLogout();

    void onLoginUserInfoChanged();
}

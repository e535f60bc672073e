package com.iqiyi.passportsdk.vip.callback;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Result of a passport query: the user's VIP blocks, or an exchanged authcookie with its code
 * and message.
 */
public interface PassportQueryCallback {
    default void onVipInfo(UserInfo.LoginResponse vipInfo) {
    }

    default void onAuthcookie(String code, String msg, String authcookie) {
    }
}

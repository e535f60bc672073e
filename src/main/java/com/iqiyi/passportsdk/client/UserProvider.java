/*
 * Holds the current UserInfo, which is read and replaced through a getter and a setter.
 */
package com.iqiyi.passportsdk.client;

import com.iqiyi.passportsdk.model.UserInfo;

public interface UserProvider {
    UserInfo getUserInfo();

    void setUserInfo(UserInfo userInfo);
}

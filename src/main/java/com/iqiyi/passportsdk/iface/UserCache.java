package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The host's persistent store of the current user.
 */
public interface UserCache {
    UserInfo load();

    void save(UserInfo userInfo);
}

/*
 * Keeps the current UserInfo in a process-wide singleton, mirrors writes to a UserProvider and
 * announces changes. loadUserInfo must run first: it stores the provider that setUserInfo writes
 * back to and sets the initial user without syncing. updateUserInfo compares the incoming user
 * with the stored one, stores and syncs it. Only on a change does it send a local broadcast with
 * the new and previous users and, when both are logged in, notify LoginManager. A read-write lock
 * guards replacing userInfo, and getReadLock exposes its read side so callers can keep the user
 * stable while reading.
 */
package com.iqiyi.passportsdk.internal;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.client.UserProvider;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UserSessionManager {
    /**
     * Set by loadUserInfo; setUserInfo with syncImmediate true needs it non-null.
     */
    UserProvider listener;
    UserInfo userInfo;
    /**
     * Read at construction, so PassportSdk's context must be available before the first
     * getInstance call.
     */
    final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PassportSdk.getContext());
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * volatile, so the double-checked getInstance never hands out a partly built instance.
     */
    static volatile UserSessionManager instance;

    UserSessionManager() {

    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    public UserInfo loadUserInfo(UserProvider provider) {
        listener = provider;
        UserInfo info = provider.getUserInfo();
        // syncImmediate is false, so nothing is written back to the provider the user came from.
        setUserInfo(info, false);
        return info;
    }

    public void updateUserInfo(UserInfo info) {
        // old is dereferenced, so userInfo must already be set, normally by loadUserInfo.
        UserInfo old = userInfo;
        boolean loginFlag = old.getUserStatus() == UserInfo.USER_STATUS.LOGIN && info.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
        // Both loginFlag and changed are computed before setUserInfo replaces userInfo, because
        // each compares against the stored user.
        boolean changed = isUserInfoChanged(info);
        setUserInfo(info, true);
        if (changed) {
            sendUserChangedBroadcast(userInfo, old);
            // LoginManager hears only of changes where both old and new users are logged in; login
            // and logout transitions get only the broadcast.
            if (loginFlag) {
                LoginManager.getInstance().notifyUserInfoChanged();
            }
        }
    }

    void sendUserChangedBroadcast(UserInfo newUser, UserInfo lastUser) {
        Intent intent = new Intent("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER", newUser);
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER", lastUser);
        broadcastManager.sendBroadcast(intent);
    }

    void setUserInfo(UserInfo info, boolean syncImmediate) {
        // Only the assignment is locked; the provider call runs after the lock is released.
        lock.writeLock().lock();
        try {
            userInfo = info;
        } finally {
            lock.writeLock().unlock();
        }
        if (syncImmediate) {
            listener.setUserInfo(userInfo);
        }
    }

    public UserInfo getUserInfo() {
        // Fast path without locking; only a null user goes through lazy creation.
        UserInfo info = userInfo;
        if (info == null) {
            // A ReentrantReadWriteLock cannot upgrade a read hold to a write hold: a thread
            // holding the read lock that asked for the write lock would block forever.
            // getReadHoldCount counts this thread's holds, so such a thread creates the user
            // without the lock.
            if (lock.getReadHoldCount() > 0) {
                // the caller holds the read lock, so no writer can run meanwhile
                info = new UserInfo();
                userInfo = info;
            } else {
                lock.writeLock().lock();
                try {
                    // Re-checked under the write lock so two threads racing here end up sharing
                    // one UserInfo.
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    info = userInfo;
                } finally {
                    lock.writeLock().unlock();
                }
            }
        }
        return info;
    }

    public ReentrantReadWriteLock.ReadLock getReadLock() {
        // Read side of the same lock setUserInfo writes under; while a caller holds it,
        // getUserInfo takes the path that skips the write lock.
        return lock.readLock();
    }


    // Compares login data, VIP and tennis VIP info of the given user with the current one.
    boolean isUserInfoChanged(UserInfo userInfo) {
        // True when the new response is null, whatever the old one is, so two null responses also
        // count as a change.
        boolean flag = userInfo.getLoginResponse() == null && this.userInfo.getLoginResponse() == null || userInfo.getLoginResponse() == null && this.userInfo.getLoginResponse() != null;


        if (!flag) {
            // Also true when only the old response is null. Past this point both responses are
            // non-null, which the field reads below rely on.
            flag |= this.userInfo.getLoginResponse() == null && userInfo.getLoginResponse() != null;
            if (!flag) {
                // Each string field treats null and empty as equal: an empty new value differs
                // only if the old one is non-empty; otherwise equals decides. New "" and old null
                // match, new "a" and old "b" differ.
                if (TextUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry)) {
                    flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().cookie_qencry);
                } else {
                    flag = !userInfo.getLoginResponse().cookie_qencry.equals(this.userInfo.getLoginResponse().cookie_qencry);
                }
            }

            if (!flag) {
                if (TextUtils.isEmpty(userInfo.getLoginResponse().uname)) {
                    flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().uname);
                } else {
                    flag = !userInfo.getLoginResponse().uname.equals(this.userInfo.getLoginResponse().uname);
                }
            }

            if (!flag) {
                if (TextUtils.isEmpty(userInfo.getLoginResponse().icon)) {
                    flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().icon);
                } else {
                    flag = !userInfo.getLoginResponse().icon.equals(this.userInfo.getLoginResponse().icon);
                }
            }
            if (!flag) {
                if (TextUtils.isEmpty(userInfo.getLoginResponse().phone)) {
                    flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().phone);
                } else {
                    flag = !userInfo.getLoginResponse().phone.equals(this.userInfo.getLoginResponse().phone);
                }
            }
            if (!flag) {
                if (TextUtils.isEmpty(userInfo.getLoginResponse().bind_type)) {
                    flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().bind_type);
                } else {
                    flag = !userInfo.getLoginResponse().bind_type.equals(this.userInfo.getLoginResponse().bind_type);
                }
            }
            if (!flag) {
                // ugcLiveRecord is compared with != rather than equals.
                flag = userInfo.getLoginResponse().ugcLiveRecord != this.userInfo.getLoginResponse().ugcLiveRecord;
            }
        }

        if (!flag) {
            // Checked case by case, the three clauses hold only when both vip objects are
            // non-null; if either or both are null, the users count as changed without comparing
            // fields.
            if ((userInfo.getLoginResponse().vip != null || this.userInfo.getLoginResponse().vip == null) &&
                    (this.userInfo.getLoginResponse().vip != null || userInfo.getLoginResponse().vip == null) &&
                    (this.userInfo.getLoginResponse().vip != null || userInfo.getLoginResponse().vip != null)) {

                // Compares status, v_type, type, deadline and surplus in turn, stopping at the
                // first difference.
                if (TextUtils.isEmpty(userInfo.getLoginResponse().vip.status)) {
                    flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.status);
                } else {
                    flag = !userInfo.getLoginResponse().vip.status.equals(this.userInfo.getLoginResponse().vip.status);
                }
                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().vip.v_type)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.v_type);
                    } else {
                        flag = !userInfo.getLoginResponse().vip.v_type.equals(this.userInfo.getLoginResponse().vip.v_type);
                    }
                }
                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().vip.type)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.type);
                    } else {
                        flag = !userInfo.getLoginResponse().vip.type.equals(this.userInfo.getLoginResponse().vip.type);
                    }
                }
                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().vip.deadline)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.deadline);
                    } else {
                        flag = !userInfo.getLoginResponse().vip.deadline.equals(this.userInfo.getLoginResponse().vip.deadline);
                    }
                }
                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().vip.surplus)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().vip.surplus);
                    } else {
                        flag = !userInfo.getLoginResponse().vip.surplus.equals(this.userInfo.getLoginResponse().vip.surplus);
                    }
                }
            } else {
                flag = true;
            }
        }

        if (!flag) {
            // Same rule as vip: tennisVip must be non-null on both sides, otherwise the result is
            // true.
            if ((userInfo.getLoginResponse().tennisVip != null || this.userInfo.getLoginResponse().tennisVip == null) &&
                    (this.userInfo.getLoginResponse().tennisVip != null || userInfo.getLoginResponse().tennisVip == null) &&
                    (this.userInfo.getLoginResponse().tennisVip != null || userInfo.getLoginResponse().tennisVip != null)) {
                if (TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.status)) {
                    flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.status);
                } else {
                    flag = !userInfo.getLoginResponse().tennisVip.status.equals(this.userInfo.getLoginResponse().tennisVip.status);
                }
                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.v_type)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.v_type);
                    } else {
                        flag = !userInfo.getLoginResponse().tennisVip.v_type.equals(this.userInfo.getLoginResponse().tennisVip.v_type);
                    }
                }
                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.type)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.type);
                    } else {
                        flag = !userInfo.getLoginResponse().tennisVip.type.equals(this.userInfo.getLoginResponse().tennisVip.type);
                    }
                }
                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.deadline)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.deadline);
                    } else {
                        flag = !userInfo.getLoginResponse().tennisVip.deadline.equals(this.userInfo.getLoginResponse().tennisVip.deadline);
                    }
                }

                if (!flag) {
                    if (TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.surplus)) {
                        flag = !TextUtils.isEmpty(this.userInfo.getLoginResponse().tennisVip.surplus);
                    } else {
                        flag = !userInfo.getLoginResponse().tennisVip.surplus.equals(this.userInfo.getLoginResponse().tennisVip.surplus);
                    }
                }
            } else {
                flag = true;
            }
        }

        // A difference in cookie, name, icon, phone, bind type, live record, vip or tennis vip
        // makes this true.
        return flag;
    }


}

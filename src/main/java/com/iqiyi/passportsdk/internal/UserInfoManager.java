/*
 * Keeps the single in-process copy of the current user behind a read-write lock, and sends each
 * change to persistence, the H5 cookie sync and listeners. loadUserInfo must run first: it records
 * the UserCache that later saves go to, and it seeds the user without writing it back.
 * updateUserInfo compares the incoming user with the held one through isUserChanged, stores it
 * through setUserInfo, gives LoginManager the previous cookie for the H5 sync, and on a change
 * sends a local broadcast carrying both users. getUserInfo never returns null because it creates
 * an empty user on demand, and getReadLock lets callers hold the lock across several reads.
 */
package com.iqiyi.passportsdk.internal;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.iface.UserCache;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UserInfoManager {

    /**
     * volatile lets the unsynchronized check in getInstance see a fully constructed instance
     * without taking the class lock.
     */
    private static volatile UserInfoManager instance;

    /**
     * Resolved once, when the singleton is first built, from whatever PassportSdk.getContext()
     * returns at that moment; its broadcasts reach only receivers registered with
     * LocalBroadcastManager in this process.
     */
    private final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PassportSdk.getContext());

    /**
     * Writers hold the write lock only while swapping the userInfo reference; the read lock is
     * taken by callers through getReadLock.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    // 成员变量
    private UserInfo userInfo;

    /**
     * Set only by loadUserInfo, and every updateUserInfo calls save on it, so an update before any
     * load has no store to write to.
     */
    private UserCache store;


    /**
     * Double-checked locking: the outer check skips the class lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    private UserInfoManager() {
    }

    /**
     * Returns null when either the user or its login response is missing, so updateUserInfo can
     * pass a previous cookie even for an empty user.
     */
    private String getCookie(UserInfo userInfo) {
        return userInfo != null && userInfo.getLoginResponse() != null ? userInfo.getLoginResponse().cookie_qencry : null;
    }


    /**
     * The new user and the previous one travel as two extras of one intent; the previous one is
     * the object held before the update replaced it.
     */
    private void sendUserChangedBroadcast(UserInfo newUserInfo, UserInfo lastUserInfo) {
        Intent intent = new Intent("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER", newUserInfo);
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER", lastUserInfo);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The write lock covers only the reference swap and the save runs after it is released, so a
     * concurrent getUserInfo can already see the new user before it is persisted.
     */
    private void setUserInfo(UserInfo info, boolean isStore) {
        lock.writeLock().lock();
        try {
            userInfo = info;
        } finally {
            lock.writeLock().unlock();
        }

        // 需要时持久化用户信息
        if (isStore) {
            store.save(info);
        }
    }

    /**
     * 比较新旧用户信息（登录信息及各类会员信息）是否不同
     */
    private boolean isUserChanged(UserInfo newUserInfo) {
        // Both objects must be non-null. Each later group runs only while res is still false, a
        // null on one side ends with true, and a member group with both sides null is skipped. So
        // field comparisons only ever see two non-null
        // objects. Null and empty strings count as equal. Two null login responses also count as a
        // change.
        boolean res = ((newUserInfo.getLoginResponse() == null && userInfo.getLoginResponse() == null)
                || (newUserInfo.getLoginResponse() == null && userInfo.getLoginResponse() != null)
                || (userInfo.getLoginResponse() == null && newUserInfo.getLoginResponse() != null)
                || (TextUtils.isEmpty(newUserInfo.getLoginResponse().cookie_qencry) ? !TextUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry) : !newUserInfo.getLoginResponse().cookie_qencry.equals(userInfo.getLoginResponse().cookie_qencry))
                || (TextUtils.isEmpty(newUserInfo.getLoginResponse().uname) ? !TextUtils.isEmpty(userInfo.getLoginResponse().uname) : !newUserInfo.getLoginResponse().uname.equals(userInfo.getLoginResponse().uname))
                || (TextUtils.isEmpty(newUserInfo.getLoginResponse().icon) ? !TextUtils.isEmpty(userInfo.getLoginResponse().icon) : !newUserInfo.getLoginResponse().icon.equals(userInfo.getLoginResponse().icon))
                || (TextUtils.isEmpty(newUserInfo.getLoginResponse().gender) ? !TextUtils.isEmpty(userInfo.getLoginResponse().gender) : !newUserInfo.getLoginResponse().gender.equals(userInfo.getLoginResponse().gender))
                || (TextUtils.isEmpty(newUserInfo.getLoginResponse().phone) ? !TextUtils.isEmpty(userInfo.getLoginResponse().phone) : !newUserInfo.getLoginResponse().phone.equals(userInfo.getLoginResponse().phone))
                || (TextUtils.isEmpty(newUserInfo.getLoginResponse().bind_type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().bind_type) : !newUserInfo.getLoginResponse().bind_type.equals(userInfo.getLoginResponse().bind_type))
                || (newUserInfo.getLoginResponse().ugcLiveRecord != userInfo.getLoginResponse().ugcLiveRecord));
        // If both vip objects are null the group is skipped and res keeps its value. The same
        // holds for tennisVip, funVip and sportVip below.
        res = res || (userInfo.getLoginResponse().vip == null && newUserInfo.getLoginResponse().vip == null) ? res :
                      ((newUserInfo.getLoginResponse().vip == null && userInfo.getLoginResponse().vip != null)
                        || (userInfo.getLoginResponse().vip == null && newUserInfo.getLoginResponse().vip != null)
                        || (userInfo.getLoginResponse().vip == null && newUserInfo.getLoginResponse().vip == null)
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().vip.status) ? !TextUtils.isEmpty(userInfo.getLoginResponse().vip.status) : !newUserInfo.getLoginResponse().vip.status.equals(userInfo.getLoginResponse().vip.status))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().vip.v_type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().vip.v_type) : !newUserInfo.getLoginResponse().vip.v_type.equals(userInfo.getLoginResponse().vip.v_type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().vip.type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().vip.type) : !newUserInfo.getLoginResponse().vip.type.equals(userInfo.getLoginResponse().vip.type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().vip.deadline) ? !TextUtils.isEmpty(userInfo.getLoginResponse().vip.deadline) : !newUserInfo.getLoginResponse().vip.deadline.equals(userInfo.getLoginResponse().vip.deadline))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().vip.surplus) ? !TextUtils.isEmpty(userInfo.getLoginResponse().vip.surplus) : !newUserInfo.getLoginResponse().vip.surplus.equals(userInfo.getLoginResponse().vip.surplus)));

        // Worked case: with no earlier difference, an old tennisVip whose status is set and a new
        // one whose status is null gives TextUtils.isEmpty(new) true, then !TextUtils.isEmpty(old)
        // true, so res becomes true; with both statuses empty the field counts as equal and the
        // next field decides.
        res = res || (userInfo.getLoginResponse().tennisVip == null && newUserInfo.getLoginResponse().tennisVip == null) ? res :
                      ((newUserInfo.getLoginResponse().tennisVip == null && userInfo.getLoginResponse().tennisVip != null)
                        || (userInfo.getLoginResponse().tennisVip == null && newUserInfo.getLoginResponse().tennisVip != null)
                        || (userInfo.getLoginResponse().tennisVip == null && newUserInfo.getLoginResponse().tennisVip == null)
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().tennisVip.status) ? !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.status) : !newUserInfo.getLoginResponse().tennisVip.status.equals(userInfo.getLoginResponse().tennisVip.status))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().tennisVip.v_type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.v_type) : !newUserInfo.getLoginResponse().tennisVip.v_type.equals(userInfo.getLoginResponse().tennisVip.v_type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().tennisVip.type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.type) : !newUserInfo.getLoginResponse().tennisVip.type.equals(userInfo.getLoginResponse().tennisVip.type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().tennisVip.deadline) ? !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.deadline) : !newUserInfo.getLoginResponse().tennisVip.deadline.equals(userInfo.getLoginResponse().tennisVip.deadline))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().tennisVip.surplus) ? !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.surplus) : !newUserInfo.getLoginResponse().tennisVip.surplus.equals(userInfo.getLoginResponse().tennisVip.surplus)));

        res = res || (userInfo.getLoginResponse().funVip == null && newUserInfo.getLoginResponse().funVip == null) ? res :
                      ((newUserInfo.getLoginResponse().funVip == null && userInfo.getLoginResponse().funVip != null)
                        || (userInfo.getLoginResponse().funVip == null && newUserInfo.getLoginResponse().funVip != null)
                        || (userInfo.getLoginResponse().funVip == null && newUserInfo.getLoginResponse().funVip == null)
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().funVip.status) ? !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.status) : !newUserInfo.getLoginResponse().funVip.status.equals(userInfo.getLoginResponse().funVip.status))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().funVip.v_type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.v_type) : !newUserInfo.getLoginResponse().funVip.v_type.equals(userInfo.getLoginResponse().funVip.v_type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().funVip.type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.type) : !newUserInfo.getLoginResponse().funVip.type.equals(userInfo.getLoginResponse().funVip.type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().funVip.deadline) ? !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.deadline) : !newUserInfo.getLoginResponse().funVip.deadline.equals(userInfo.getLoginResponse().funVip.deadline))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().funVip.surplus) ? !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.surplus) : !newUserInfo.getLoginResponse().funVip.surplus.equals(userInfo.getLoginResponse().funVip.surplus)));

        res = res || (userInfo.getLoginResponse().sportVip == null && newUserInfo.getLoginResponse().sportVip == null) ? res :
                      ((newUserInfo.getLoginResponse().sportVip == null && userInfo.getLoginResponse().sportVip != null)
                        || (userInfo.getLoginResponse().sportVip == null && newUserInfo.getLoginResponse().sportVip != null)
                        || (userInfo.getLoginResponse().sportVip == null && newUserInfo.getLoginResponse().sportVip == null)
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().sportVip.status) ? !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.status) : !newUserInfo.getLoginResponse().sportVip.status.equals(userInfo.getLoginResponse().sportVip.status))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().sportVip.v_type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.v_type) : !newUserInfo.getLoginResponse().sportVip.v_type.equals(userInfo.getLoginResponse().sportVip.v_type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().sportVip.type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.type) : !newUserInfo.getLoginResponse().sportVip.type.equals(userInfo.getLoginResponse().sportVip.type))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().sportVip.deadline) ? !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.deadline) : !newUserInfo.getLoginResponse().sportVip.deadline.equals(userInfo.getLoginResponse().sportVip.deadline))
                        || (TextUtils.isEmpty(newUserInfo.getLoginResponse().sportVip.surplus) ? !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.surplus) : !newUserInfo.getLoginResponse().sportVip.surplus.equals(userInfo.getLoginResponse().sportVip.surplus)));
        // true means the users differ; updateUserInfo turns this into the int 0.
        return res;
    }

    /**
     * 加载用户信息数据
     */
    public UserInfo loadUserInfo(UserCache store) {
        // Remembered so that later updateUserInfo calls persist through the same cache.
        this.store = store;
        UserInfo info = store.load();
        // isStore is false because the data has just come from the store. The loaded value may be
        // null, and getUserInfo then creates an empty user in its place.
        setUserInfo(info, false);
        return info;
    }

    /**
     * 用于更新用户信息
     */
    public void updateUserInfo(UserInfo newUserInfo, boolean isClearCookie) {
        // Read before setUserInfo replaces the field, so lastUserInfo and lastCookie describe the
        // previous user; it must be non-null here because its status is read at once.
        UserInfo lastUserInfo = userInfo;

        String lastCookie = getCookie(lastUserInfo);

        // 0 only when both the previous and the new user are in LOGIN status; 1 for every other
        // pairing, such as a login, a logout or two logged-out users.
        int currentUserStatus = lastUserInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN
            && newUserInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN ? 0 : 1;

        // Inverted encoding: 0 when isUserChanged reports a difference, 1 when it reports none.
        // This must run before setUserInfo, because the comparison reads the userInfo field that
        // setUserInfo overwrites.
        int isChanged = isUserChanged(newUserInfo) ? 0 : 1;

        // Saved on every update, changed or not, and before the H5 cookie sync.
        setUserInfo(newUserInfo, true);

        // 同步H5登陆状态
        LoginManager.getInstance().syncH5Cookie(lastCookie, newUserInfo, isClearCookie);

        // 不同，发送广播
        if (isChanged == 0) {
            // Example: the previous user is logged in with icon a and the new one is logged in
            // with icon b, so isChanged is 0 and currentUserStatus is 0, and listeners get the
            // broadcast and LoginManager is notified; a logged-out new user with a different
            // cookie gets only the broadcast, since currentUserStatus is 1.
            sendUserChangedBroadcast(newUserInfo, lastUserInfo);
            // Only a change between two logged-in states reaches notifyUserInfoChanged; logins and
            // logouts are signalled by the broadcast alone.
            if (currentUserStatus == 0) {
                LoginManager.getInstance().notifyUserInfoChanged();
            }
        }
    }

    /**
     * 获取当前用户信息，为空时创建
     */
    public UserInfo getUserInfo() {
        // Created under the write lock, so it cannot replace a user that setUserInfo has just set.
        UserInfo info = userInfo;
        if (info == null) {
            // A ReentrantReadWriteLock cannot upgrade a held read lock to the write lock, so
            // taking the write lock here would block forever; this branch assigns without it
            // instead.
            if (lock.getReadHoldCount() > 0) {
                // the caller holds the read lock, so no writer can run meanwhile
                info = new UserInfo();
                userInfo = info;
            } else {
                lock.writeLock().lock();
                try {
                    // Checked again under the lock because another thread may have set or created
                    // the user between the unlocked read and acquiring the lock.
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

    /**
     * While a caller holds this lock, getUserInfo takes its no-write-lock branch and setUserInfo
     * waits until it is released.
     */
    public ReentrantReadWriteLock.ReadLock getReadLock() {
        return lock.readLock();
    }
}

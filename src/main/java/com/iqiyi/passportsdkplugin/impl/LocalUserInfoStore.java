/*
 * Serves the passport SDK's current user from a local UserInfoCache: reads are synchronous, and
 * writes are queued on DbTaskQueue. A read returns the stored user whole only when it is logged
 * in. Otherwise it returns a new UserInfo holding just the account, last icon and area code. A
 * save from a thread without a Looper is first posted to the main thread and then queued.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.client.UserProvider;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.basecore.db.DbTask;
import org.velreren.basecore.db.DbTaskQueue;

import org.velreren.android.corejar.CoreLogs;

@Deprecated
public class LocalUserInfoStore implements UserProvider {
    final String TAG = LocalUserInfoStore.class.getSimpleName();
    UserInfoCache storage;

    public LocalUserInfoStore(Context context) {
        storage = new UserInfoCache(context);
    }

    @Override
    public UserInfo getUserInfo() {
        CoreLogs.d(TAG, "load UserInfo ");
        // The loaded value is dereferenced without a check, so the cache must return a non-null
        // UserInfo.
        final UserInfo latestActiveUser = storage.loadLocalUserInfo();
        CoreLogs.d(TAG, "load UserInfo  latestActiveUser " + latestActiveUser);
        UserInfo user;
        if (latestActiveUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN){
            if (latestActiveUser.getLoginResponse() != null) {
                // The auth token is refreshed from the login response's cookie_qencry on every
                // read where that response exists.
                latestActiveUser.setAuth(latestActiveUser.getLoginResponse().cookie_qencry);
            }
            user = latestActiveUser;
        }else {
            // ensure not include userdata
            user = new UserInfo();
            user.setUserAccount(latestActiveUser.getUserAccount());
            user.setLastIcon(latestActiveUser.getLastIcon());
            user.setAreaCode(latestActiveUser.getAreaCode());
        }

        return user;
    }

    @Override
    public void setUserInfo(final UserInfo info) {
        CoreLogs.d(TAG, "save user " + info);
        // A thread with no Looper posts the save to the main looper; a thread with a Looper queues
        // it directly. The insert itself always runs inside a DbTask.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    saveUserInfoToDb(info);
                }
            });
        } else {
            saveUserInfoToDb(info);
        }
    }

    void saveUserInfoToDb(final UserInfo info){
        DbTaskQueue.post(new DbTask(null) {
            @Override
            protected void execute() {
                storage.insert(info);
            }
        });
    }
}

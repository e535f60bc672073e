/*
 * Persists the passport's current user through UserRecordOperator. load reads the latest active
 * user synchronously, and save queues a database write. A logged-in user comes back whole, with
 * its auth set from the login response's cookie_qencry. Any other user is reduced to a fresh
 * UserInfo holding only account, last icon and area code. Saves called from a thread without a
 * Looper are first posted to the main thread, then enqueued as a DbTask.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.iface.UserCache;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.corejar.CoreLogs;

import org.velreren.basecore.db.DbTask;
import org.velreren.basecore.db.TaskQueueHolder;

public class PassportUserCache implements UserCache {

    private final String TAG = PassportUserCache.class.getSimpleName();
    /**
     * Protected so subclasses can reach the same record operator that load and save share.
     */
    protected UserRecordOperator mUserOp;

    public PassportUserCache(Context context) {
        mUserOp = new UserRecordOperator(context);
    }

    @Override
    public UserInfo load() {
        CoreLogs.d(TAG, "load UserInfo ");
        UserInfo latestActiveUser = mUserOp.getLatestActiveUser();
        CoreLogs.d(TAG, "load UserInfo  latestActiveUser " + latestActiveUser);

        //如果是未登录状态, 用户名。电话号码之类的应该还是保留的
        if (latestActiveUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {

            if (latestActiveUser.getLoginResponse() != null) {
                // Without a login response, the auth value is left as the stored record had it.
                latestActiveUser.setAuth(latestActiveUser.getLoginResponse().cookie_qencry);
            }

        } else {
            // A new object is built so that no login data from the stored record is returned for a
            // user who is not logged in.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(latestActiveUser.getUserAccount());
            userInfo.setLastIcon(latestActiveUser.getLastIcon());
            userInfo.setAreaCode(latestActiveUser.getAreaCode());
            latestActiveUser = userInfo;
        }

        return latestActiveUser;
    }


    private void saveInternal(final UserInfo userInfo) {
        // The write runs in the DbTask's doInBackground, so save returns before the record is
        // stored, and a load right after a save can still read the older record.
        TaskQueueHolder.enqueue(new DbTask(null) {
            @Override
            protected void doInBackground() {
                mUserOp.saveOrUpdate(userInfo);

            }
        });
    }

    @Override
    public void save(final UserInfo userInfo) {

        CoreLogs.d(TAG, "save user " + userInfo);
        if (Looper.myLooper() == null) {
            // IO线程里调用 save的壳子, 让它切到UI线程调用
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    saveInternal(userInfo);
                }
            });

        } else {
            saveInternal(userInfo);
        }
    }
}

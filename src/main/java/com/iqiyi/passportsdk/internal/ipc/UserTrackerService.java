package com.iqiyi.passportsdk.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.support.annotation.Nullable;

import org.velreren.video.module.user.observer.UserObserver;

public class UserTrackerService extends Service {

    RemoteCallbackList<IUserTrackerCb> callbacks = new RemoteCallbackList<IUserTrackerCb>();

    UserObserver userInfoNotifier;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new UserTrackerService$1(this);
    }

    @Override
    public void onCreate() {
        userInfoNotifier = new UserTrackerService$2(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        userInfoNotifier.unregister();
        if (callbacks != null) {
            try {
                callbacks.kill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}

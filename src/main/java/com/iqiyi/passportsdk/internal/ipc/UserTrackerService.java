/*
 * A bound service that lets clients register IUserTrackerCb callbacks and pushes user changes to
 * all of them. onBind hands out a stub whose register and unregister calls edit the shared
 * RemoteCallbackList. The UserObserver created in onCreate broadcasts old and new user info over
 * that list, and onDestroy unregisters the observer and kills the list.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.user.observer.UserObserver;

public class UserTrackerService extends Service {

    /**
     * RemoteCallbackList matches callbacks by their binder, so unregister works even with a
     * different proxy for the same client. It also drops callbacks whose process has died.
     */
    RemoteCallbackList<IUserTrackerCb> callbacks = new RemoteCallbackList<IUserTrackerCb>();

    UserObserver userInfoNotifier;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, but all of them edit this service's one list.
        return new IUserTracker.Stub() {
            final UserTrackerService service = UserTrackerService.this;

            @Override
            public void registerCallback(IUserTrackerCb callback) throws RemoteException {
                this.service.callbacks.register(callback);
            }

            @Override
            public void unregisterCallback(IUserTrackerCb callback) throws RemoteException {
                this.service.callbacks.unregister(callback);
            }
        };
    }

    @Override
    public void onCreate() {
        userInfoNotifier = new UserObserver() {
            final UserTrackerService service = UserTrackerService.this;

            @Override
            protected void handleUserChanged(UserInfo userInfoOld, UserInfo userInfoNew) {
                // beginBroadcast snapshots the registered callbacks and returns their count;
                // finishBroadcast must follow before another broadcast can begin.
                int length = this.service.callbacks.beginBroadcast();

                for (int i = 0; i < length; ++i) {
                    try {
                        IUserTrackerCb callback = this.service.callbacks.getBroadcastItem(i);
                        callback.onUserChanged(userInfoOld, userInfoNew);
                    } catch (RemoteException remoteException) {
                        remoteException.printStackTrace();
                    }
                }

                this.service.callbacks.finishBroadcast();
            }
        };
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

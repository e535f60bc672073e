/*
 * Delivers current-user change notifications to at most one UserInfoObserver and one
 * UserChangeListener. In the main process it receives a local broadcast that carries the new and
 * last user as parcelable extras. In other processes it binds UserTrackerService and registers an
 * IPC callback whose changes are reposted to the main thread. Both paths end in onUserChanged. The
 * constructor calls start, unregister undoes it, and the registered flag makes repeated calls to
 * either one do nothing.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.internal.ipc.IUserTracker;
import com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.event.userinfo.EventRegistry;
import org.velreren.video.module.user.observer.ObserverDispatcher;
import org.velreren.video.module.user.observer.UserChangeListener;

public class UserTrackerClient implements EventRegistry.Subscriber, ObserverDispatcher {
    private LocalBroadcastManager localBroadcastManager;
    private EventRegistry.UserInfoObserver listener;
    private UserChangeListener changeListener;
    private boolean registered = false;
    private BroadcastReceiver userChangeReceiver;
    private IUserTracker userTracker;
    private ServiceConnection serviceConnection;
    /**
     * Binder callbacks arrive off the main thread, so each change is posted to the main looper;
     * the callback receives the last user first and swaps them to match onUserChanged's (newUser,
     * lastUser) order.
     */
    private IUserTrackerCb.Stub trackerCallback = new IUserTrackerCb.Stub() {
        @Override
        public void onUserChanged(final UserInfo lastUser, final UserInfo newUser) throws RemoteException {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UserTrackerClient.this.onUserChanged(newUser, lastUser);
                }
            });
        }
    };

    public UserTrackerClient() {
        start();
    }

    private void start() {
        if (!registered) {
            // local broadcasts when supported, otherwise tracking through the remote service
            if (PassportSdk.isMainProcess()) {
                registerLocalReceiver();
            } else {
                bindTrackerService();
            }
            // Set even when bindService threw, so unregister still calls unbindTrackerService.
            registered = true;
        }
    }

    private void registerLocalReceiver() {
        userChangeReceiver = new UserChangeReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(PassportSdk.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        localBroadcastManager.registerReceiver(userChangeReceiver, intentFilter);
    }

    private void bindTrackerService() {
        Intent intent = new Intent(PassportSdk.getContext(), UserTrackerService.class);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The only place userTracker is assigned; until the service connects, no callback
                // is registered and no changes arrive through this path.
                userTracker = IUserTracker.Stub.asInterface(iBinder);
                try {
                    userTracker.registerCallback(trackerCallback);
                } catch (RemoteException e) {
                    LogBuffer.logFormat("UserTracker", "iUserTracker.startTracking:%s", e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Cleared before unregister, so unbindTrackerService skips the remote
                // unregisterCallback and only unbinds; registered then becomes false, so a later
                // unregister does nothing.
                userTracker = null;
                unregister();
            }
        };
        try {
            // BIND_AUTO_CREATE creates the service if it is not running; a failure is only logged,
            // and serviceConnection stays set.
            PassportSdk.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogBuffer.logFormat("UserTracker", "bindService:%s", e.getMessage());
        }
    }

    private void unbindTrackerService() {
        // Null when the service never connected or has already disconnected; in that case only the
        // unbind step runs.
        if (userTracker != null) {
            try {
                userTracker.unregisterCallback(trackerCallback);
            } catch (RemoteException e) {
                LogBuffer.logFormat("UserTracker", "iUserTracker.stopTracking:%s", e.getMessage());
            }
        }
        if (serviceConnection != null) {
            PassportSdk.getContext().unbindService(serviceConnection);
        }
    }

    @Override
    public void unregister() {
        if (registered) {
            // Takes the same branch as start(), so isMainProcess() must return the same value both
            // times.
            if (PassportSdk.isMainProcess()) {
                localBroadcastManager.unregisterReceiver(userChangeReceiver);
            } else {
                unbindTrackerService();
            }
            registered = false;
        }
    }

    /**
     * Parameters come in (newUser, lastUser) order, but both listeners receive (lastUser,
     * newUser).
     */
    protected void onUserChanged(UserInfo newUser, UserInfo lastUser) {
        // Either listener may be null, and each is notified independently of the other.
        if (listener != null) listener.onUserInfoChanged(lastUser, newUser);
        if (changeListener != null) changeListener.onUserChanged(lastUser, newUser);
    }

    @Override
    public void addListener(UserChangeListener listener) {
        // Replaces any earlier listener, since only one is held; passing null stops these
        // notifications.
        this.changeListener = listener;
    }

    @Override
    public void bind(EventRegistry.UserInfoObserver listener) {
        // Likewise replaces the single observer held; null disables it.
        this.listener = listener;
    }

    private class UserChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED".equals(action)) {
                // A missing extra yields null, which is passed on to the listeners unchanged.
                UserInfo newUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER");
                UserInfo lastUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER");
                onUserChanged(newUser, lastUser);
            }
        }
    }
}

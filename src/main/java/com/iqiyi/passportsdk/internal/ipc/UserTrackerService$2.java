package com.iqiyi.passportsdk.internal.ipc;

import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.user.observer.UserObserver;

class UserTrackerService$2 extends UserObserver {
	final UserTrackerService service;

	UserTrackerService$2(UserTrackerService service) {
		this.service = service;
	}

	@Override
	protected void handleUserChanged(UserInfo userInfoOld, UserInfo userInfoNew) {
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
}

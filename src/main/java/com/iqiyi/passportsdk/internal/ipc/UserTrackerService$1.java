package com.iqiyi.passportsdk.internal.ipc;

import android.os.RemoteException;

class UserTrackerService$1 extends IUserTracker$Stub {
	final UserTrackerService service;

	UserTrackerService$1(UserTrackerService service) {
		this.service = service;
	}

	@Override
	public void register(IUserTrackerCb callback) throws RemoteException {
		this.service.callbacks.register(callback);
	}

	@Override
	public void unregister(IUserTrackerCb callback) throws RemoteException {
		this.service.callbacks.unregister(callback);
	}
}

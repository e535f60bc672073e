package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The callback a process registers with UserTrackerService: told the previous and the new user
 * whenever the current user changes.
 */
public interface IUserTrackerCb extends IInterface
{
	abstract class Stub extends Binder implements IUserTrackerCb
	{
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IUserTrackerCb asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iinterface instanceof IUserTrackerCb) {
				return (IUserTrackerCb) iinterface;
			}
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_onUserChanged:
				data.enforceInterface(DESCRIPTOR);
				UserInfo oldUser = data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null;
				UserInfo newUser = data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null;
				onUserChanged(oldUser, newUser);
				reply.writeNoException();
				return true;

			default:
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IUserTrackerCb
		{
			private IBinder remote;

			Proxy(IBinder binder) {
				remote = binder;
			}

			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onUserChanged(UserInfo oldUser, UserInfo newUser)
			throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					writeUser(data, oldUser);
					writeUser(data, newUser);
					remote.transact(Stub.TRANSACTION_onUserChanged, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}

			private static void writeUser(Parcel data, UserInfo user) {
				if (user != null) {
					data.writeInt(1);
					user.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
			}
		}
	}

	String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb";
	int TRANSACTION_onUserChanged = IBinder.FIRST_CALL_TRANSACTION;

	void onUserChanged(UserInfo oldUser, UserInfo newUser)
	throws RemoteException;
}

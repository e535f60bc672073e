/*
 * Binder interface through which a client registers and unregisters IUserTrackerCb callbacks with
 * a tracker that may live in another process. Stub runs on the tracker side, decoding each
 * transaction code in onTransact and calling the abstract methods. Proxy2 runs on the client side
 * and writes the same descriptor and codes into parcels. asInterface chooses between the local
 * object and a proxy.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUserTracker extends IInterface
{
	abstract class Stub extends Binder implements IUserTracker
	{
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IUserTracker asInterface(IBinder binder) {
			if ((binder == null)) {
				return null;
			}
			// Returns the object attached in the Stub constructor only when the binder lives in
			// this process, so same-process callers skip parceling.
			IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
			if (((iinterface != null) && (iinterface instanceof IUserTracker))) {
				return ((IUserTracker) iinterface);
			}
			return new Proxy2(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		throws RemoteException {
			switch (code){
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_registerCallback:
				// Checks the interface token that Proxy2 writes first, rejecting parcels meant for
				// another interface.
				data.enforceInterface(DESCRIPTOR);
				// A null binder sent for a null handle comes back through asInterface as null.
				registerCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			default:
				break;
			}
			// Codes not handled here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy2 implements IUserTracker
		{
			private IBinder remote;

			Proxy2(IBinder binder) {
				remote = binder;
			}

			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void registerCallback(IUserTrackerCb handle)
			throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(((handle != null) ? handle.asBinder() : null));
					// Flags 0 make a blocking two-way call, so reply is filled before
					// readException rethrows any exception reported by the tracker side.
					remote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				}
				finally {
					// In finally so both parcels return to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterCallback(IUserTrackerCb handle)
			throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(((handle != null) ? handle.asBinder() : null));
					remote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
					reply.readException();
				}
				finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public static final String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTracker";
	/**
	 * Stub and Proxy2 must agree on these codes, which count up from FIRST_CALL_TRANSACTION.
	 */
	static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

	public void registerCallback(IUserTrackerCb callback)
	throws RemoteException;

	public void unregisterCallback(IUserTrackerCb callback)
	throws RemoteException;
}

/*
 * Client-side marshaller for IUserTracker. Each call writes the interface token and the callback's
 * binder into a parcel, then sends it synchronously over the remote binder. It uses the
 * transaction codes IUserTracker$Stub.onTransact expects: 1 for register and 2 for unregister.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class Proxy2 implements IUserTracker {
    IBinder remote;

    Proxy2(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void registerCallback(IUserTrackerCb callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flags 0 makes this a two-way call that waits for the reply parcel.
            this.remote.transact(1, _data, _reply, 0);
            // Rethrows any exception the remote side recorded in the reply; after writeNoException
            // it returns normally.
            _reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact throws.
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void unregisterCallback(IUserTrackerCb callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }
}

/*
 * Sends CallbackAidl calls across processes. Each call writes the descriptor token, a presence int
 * and the optional IPCResponse into a parcel, then transacts it on the remote binder with the code
 * the Stub expects. Both calls wait for the receiver to finish and rethrow any exception it
 * reports.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCResponse;

class Proxy2 implements CallbackAidl {
    private IBinder remote;

    Proxy2(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onResponse(IPCResponse response) throws RemoteException {
        Parcel data = Parcel.obtain();
        android.os.Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
            if (null != response) {
                data.writeInt(1);
                response.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flags 0 makes the call synchronous, so it returns only after the handler in the
            // receiving Stub completes.
            remote.transact(CallbackAidl.Stub.TRANSACTION_onResponse, data, reply, 0);
            reply.readException();
        } finally {
            // Both pooled parcels are recycled here even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onError(IPCResponse response) throws RemoteException {
        Parcel data = Parcel.obtain();
        android.os.Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
            if (null != response) {
                data.writeInt(1);
                response.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(CallbackAidl.Stub.TRANSACTION_onError, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

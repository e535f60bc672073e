/*
 * Receives IUserTracker calls arriving over Binder and hands them to the subclass's
 * registerCallback and unregisterCallback. asInterface gives callers either the in-process object
 * itself or a Proxy2, which sends calls under the same transaction codes that onTransact decodes
 * here.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IUserTracker$Stub extends Binder implements IUserTracker {
    /**
     * attachInterface stores this object under the descriptor, so queryLocalInterface in the same
     * process returns it and asInterface skips the proxy.
     */
    public IUserTracker$Stub() {
        this.attachInterface(this, "com.iqiyi.passportsdk.internal.ipc.IUserTracker");
    }

    public static IUserTracker asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
            return (IUserTracker) (iin != null && iin instanceof IUserTracker ? (IUserTracker) iin : new Proxy2(obj));
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case 1:
            // enforceInterface checks the token Proxy2 writes first and throws if it differs; the
            // callback binder is then turned back into an IUserTrackerCb.
            data.enforceInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
            this.registerCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
            this.unregisterCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        // IBinder.INTERFACE_TRANSACTION: replies with the descriptor string.
        case 1598968902:
            reply.writeString("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
            return true;
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}

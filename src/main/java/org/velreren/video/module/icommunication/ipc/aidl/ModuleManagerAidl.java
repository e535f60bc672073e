/*
 * Defines the binder contract for passing IPCRequest and IPCResponse objects to a module manager,
 * with a Stub for the serving side and a nested Proxy for callers. A request travels as a presence
 * int followed by the parcelled request, and onTransact reads them in that order and routes by
 * code. getDataFromModule is a blocking round trip whose reply holds an exception slot and an
 * optional response. sendDataToModule is sent one-way and gets no reply.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.IInterface;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * Binder interface to a module manager; getDataFromModule returns a response, sendDataToModule
 * returns nothing.
 */
public interface ModuleManagerAidl extends IInterface {

    IPCResponse getDataFromModule(IPCRequest request) throws RemoteException;

    void sendDataToModule(IPCRequest request) throws RemoteException;

    public static abstract class Stub extends Binder implements ModuleManagerAidl
    {
      private static final String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl";
      /**
       * Numbering is the reverse of CallbackAidl: sendDataToModule is 1 and getDataFromModule is 2,
       * and callers must use these.
       */
      static final int TRANSACTION_sendDataToModule = 1;
      static final int TRANSACTION_getDataFromModule = 2;

      public Stub()
      {
        attachInterface(this, DESCRIPTOR);
      }

      /**
       * The object itself when the binder lives in this process, else a Proxy over the binder.
       */
      public static ModuleManagerAidl asInterface(IBinder binder)
      {
        if (binder == null) {
          return null;
        }
        // This is non-null only when this process registered a Stub under the same descriptor;
        // instanceof is false for null, so a remote binder falls through to Proxy.
        android.os.IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ModuleManagerAidl) {
          return (ModuleManagerAidl) local;
        }
        return new Proxy(binder);
      }

      public IBinder asBinder()
      {
        return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
      {
        boolean handled = true;
        switch (code)
        {
        case TRANSACTION_sendDataToModule:
          data.enforceInterface(DESCRIPTOR);
          IPCRequest request = null;
          // A 0 flag leaves request null, so the implementation receives a null argument.
          if (data.readInt() != 0) {
            request = IPCRequest.CREATOR.createFromParcel(data);
          }
          sendDataToModule(request);
          break;
        case TRANSACTION_getDataFromModule:
          data.enforceInterface(DESCRIPTOR);
          IPCRequest dataRequest = null;
          if (data.readInt() != 0) {
            dataRequest = IPCRequest.CREATOR.createFromParcel(data);
          }
          IPCResponse response = getDataFromModule(dataRequest);
          // Written before the payload so that readException in Proxy consumes it first; the order
          // of the two writes must match the order of the reads.
          reply.writeNoException();
          if (response != null) {
            reply.writeInt(1);
            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
            // return value.
            response.writeToParcel(reply, 1);
          } else {
            reply.writeInt(0);
          }
          break;
        // interface descriptor query
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          break;
        default:
          handled = super.onTransact(code, data, reply, flags);
          break;
        }
        return handled;
      }
    
      /**
       * Caller side: each call is a transaction on remote, in the order the Stub reads it.
       */
      private static class Proxy implements ModuleManagerAidl
      {
        /**
         * Binder of the serving side, used both for transactions and by asBinder.
         */
        private IBinder remote;

        Proxy(IBinder remote)
        {
          this.remote = remote;
        }

        public IBinder asBinder()
        {
          return remote;
        }

        public IPCResponse getDataFromModule(IPCRequest request) throws RemoteException
        {
          Parcel data = Parcel.obtain();
          // Both parcels come from the shared pool and are recycled in the finally block, even
          // when transact or readException throws.
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (request != null) {
              data.writeInt(1);
              request.writeToParcel(data, 0);
            } else {
              data.writeInt(0);
            }
            // Flags 0 makes this a synchronous call that blocks until onTransact in the Stub
            // returns.
            remote.transact(TRANSACTION_getDataFromModule, data, reply, 0);
            // Rethrows any exception the serving side recorded in the reply in place of the normal
            // header.
            reply.readException();
            // Mirrors the Stub: 0 gives null, and otherwise the response is rebuilt from the rest
            // of the reply.
            return reply.readInt() != 0 ? IPCResponse.CREATOR.createFromParcel(reply) : null;
          } finally {
            reply.recycle();
            data.recycle();
          }
        }

        public void sendDataToModule(IPCRequest request) throws RemoteException
        {
          Parcel data = Parcel.obtain();
          try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (request != null) {
              data.writeInt(1);
              request.writeToParcel(data, 0);
            } else {
              data.writeInt(0);
            }
            // The Stub writes no reply for this code, so the call is one-way.
            remote.transact(TRANSACTION_sendDataToModule, data, null, IBinder.FLAG_ONEWAY);
          } finally {
            data.recycle();
          }
        }
      }
    }
}

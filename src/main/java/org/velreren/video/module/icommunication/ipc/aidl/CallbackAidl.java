/*
 * Declares the two-method callback binder interface and the Stub that receives it. asInterface
 * gives callers the local object when it is in their own process, or a Proxy2 when it is in
 * another one. Proxy2 writes each call into a parcel, and onTransact on the receiving side reads
 * it back and dispatches to onResponse or onError by transaction code.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCResponse;

public interface CallbackAidl extends IInterface {
    void onResponse(IPCResponse response) throws RemoteException;
    void onError(IPCResponse response) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl
    {
      /**
       * Proxy2 sends these exact codes, so changing them on one side alone routes calls to the
       * wrong handler.
       */
      static final int TRANSACTION_onError = 2;
      static final int TRANSACTION_onResponse = 1;
  
      public Stub()
      {
        // Registering the descriptor lets queryLocalInterface return this object when the binder
        // is in the same process.
        attachInterface(this, "org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
      }
  
      public static org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl asInterface(android.os.IBinder binder)
      {
        if (binder == null) {
          return null;
        }
        android.os.IInterface localInterface = binder.queryLocalInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
        if ((localInterface != null) && ((localInterface instanceof org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl))) {
          return (org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl)localInterface;
        }
        return new Proxy2(binder);
      }
  
      public android.os.IBinder asBinder()
      {
        return this;
      }
  
      public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws RemoteException
      {
        boolean handled = true;
        switch (code)
        {
        case TRANSACTION_onResponse:
          // Throws SecurityException unless the parcel starts with this descriptor token, which
          // Proxy2 writes first.
          data.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
          IPCResponse response = null;
          // A leading int of 0 marks a null response, and 1 means a parcelled IPCResponse follows.
          if (data.readInt() != 0) {
            response = IPCResponse.CREATOR.createFromParcel(data);
          }
          onResponse(response);
          // This lets readException in Proxy2 return normally.
          reply.writeNoException();
          break;
        case TRANSACTION_onError:
          data.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
          IPCResponse errorResponse = null;
          if (data.readInt() != 0) {
            errorResponse = IPCResponse.CREATOR.createFromParcel(data);
          }
          onError(errorResponse);
          reply.writeNoException();
          break;
        // interface descriptor query
        case INTERFACE_TRANSACTION:
          reply.writeString("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
          break;
        default: 
          // Unknown codes go to the default Binder handling, whose result becomes the return
          // value.
          handled = super.onTransact(code, data, reply, flags);
          break;
        }
        return handled;
      }
    }
}

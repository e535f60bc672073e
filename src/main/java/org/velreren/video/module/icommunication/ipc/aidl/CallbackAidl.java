package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * Stub assigns onResponse code 1 and onError code 2.
 */
public interface CallbackAidl extends IInterface {
    void onResponse(IPCResponse response) throws RemoteException;
    void onError(IPCResponse response) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl
    {
      /**
       * These codes must match the ones Proxy2 passes to transact.
       */
      static final int TRANSACTION_onError = 2;
      static final int TRANSACTION_onResponse = 1;
  
      public Stub()
      {
        attachInterface(this, "org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
      }
  
      /**
       * Returns the object itself when the binder lives in this process, so no parceling happens;
       * otherwise it wraps the binder in Proxy2. A null binder gives null.
       */
      public static org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl asInterface(android.os.IBinder paramIBinder)
      {
        if (paramIBinder == null) {
          return null;
        }
        android.os.IInterface localIInterface = paramIBinder.queryLocalInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
        if ((localIInterface != null) && ((localIInterface instanceof org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl))) {
          return (org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl)localIInterface;
        }
        return new Proxy2(paramIBinder);
      }
  
      public android.os.IBinder asBinder()
      {
        return this;
      }
  
      public boolean onTransact(int paramInt1, android.os.Parcel paramParcel1, android.os.Parcel paramParcel2, int paramInt2)
        throws RemoteException
      {
        boolean bool = true;
        switch (paramInt1)
        {
        case TRANSACTION_onResponse:
          paramParcel1.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
          IPCResponse localIPCResponse2 = null;
          // A zero flag means the sender passed null, so onResponse gets null.
          if (paramParcel1.readInt() != 0) {
            localIPCResponse2 = (IPCResponse)IPCResponse.CREATOR.createFromParcel(paramParcel1);
          }
          onResponse(localIPCResponse2);
          // Lets Proxy2's readException return normally.
          paramParcel2.writeNoException();
          break;
        case TRANSACTION_onError:
          paramParcel1.enforceInterface("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
          IPCResponse localIPCResponse1 = null;
          if (paramParcel1.readInt() != 0) {
            localIPCResponse1 = (IPCResponse)IPCResponse.CREATOR.createFromParcel(paramParcel1);
          }
          onError(localIPCResponse1);
          paramParcel2.writeNoException();
          break;
        // interface descriptor query
        case 1598968902:
          paramParcel2.writeString("org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl");
          break;
        default: 
          // Unrecognized codes go to Binder's default handling.
          bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
          break;
        }
        return bool;
      }
    }
}

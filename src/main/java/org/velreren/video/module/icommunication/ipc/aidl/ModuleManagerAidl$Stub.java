package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

public abstract class ModuleManagerAidl$Stub extends Binder implements ModuleManagerAidl
{
  private static final String DESCRIPTOR = "org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl";
  /**
   * Numbering is the reverse of CallbackAidl: dispatchRequest is 1 and sendRequest is 2, and
   * callers must use these.
   */
  static final int TRANSACTION_dispatchRequest = 1;
  static final int TRANSACTION_sendRequest = 2;

  public ModuleManagerAidl$Stub()
  {
    attachInterface(this, DESCRIPTOR);
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    boolean bool = true;
    switch (paramInt1)
    {
    case TRANSACTION_dispatchRequest:
      paramParcel1.enforceInterface(DESCRIPTOR);
      IPCRequest localIPCRequest3 = null;
      if (paramParcel1.readInt() != 0) {
        localIPCRequest3 = (IPCRequest)IPCRequest.CREATOR.createFromParcel(paramParcel1);
      }
      // No reply is written, not even writeNoException, so the caller gets an empty reply.
      dispatchRequest(localIPCRequest3);
      break;
    case TRANSACTION_sendRequest:
      paramParcel1.enforceInterface(DESCRIPTOR);
      IPCRequest localIPCRequest2 = null;
      if (paramParcel1.readInt() != 0) {
        localIPCRequest2 = (IPCRequest)IPCRequest.CREATOR.createFromParcel(paramParcel1);
      }
      IPCResponse localIPCResponse = sendRequest(localIPCRequest2);
      // The exception header comes first, then a presence flag and the response, which is the
      // order a caller must read.
      paramParcel2.writeNoException();
      if (localIPCResponse != null) {
        paramParcel2.writeInt(1);
        // Flag 1 marks the object as a return value, per Parcelable.
        localIPCResponse.writeToParcel(paramParcel2, 1);
      } else {
        paramParcel2.writeInt(0);
      }
      break;
    // interface descriptor query
    case 1598968902:
      paramParcel2.writeString(DESCRIPTOR);
      break;
    default:
      bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      break;
    }
    return bool;
  }
}

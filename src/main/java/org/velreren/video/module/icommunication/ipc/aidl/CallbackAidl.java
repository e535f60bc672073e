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
}

package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * Binder interface to a module manager; sendRequest returns a response, dispatchRequest returns
 * nothing.
 */
public interface ModuleManagerAidl extends IInterface {

    IPCResponse sendRequest(IPCRequest request) throws RemoteException;

    void dispatchRequest(IPCRequest request) throws RemoteException;
}

package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.RemoteException;

import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

/**
 * Receives one remote reply and forwards it to callback; afterwards callback is null.
 */
public class AidlCallBack<V> extends CallbackAidl$Stub {
    ModuleCallback<V> callback;

    @Override
    public void onResponse(IPCResponse ipcResponse) throws RemoteException {
        if (ipcResponse != null) {
            if (ipcResponse.isParcelable()) {
                callback.onSuccess((V) ipcResponse.getParcelable());
            } else {
                callback.onSuccess((V) ipcResponse.getSerializable());
            }
        } else {
            // A null reply still counts as success and is delivered as null.
            callback.onSuccess(null);
        }
        this.callback = null;
    }

    @Override
    public void onError(IPCResponse ipcResponse) throws RemoteException {
        // A null error is dropped without notifying callback.
        if (ipcResponse != null) {
            if (ipcResponse.isParcelable()) {
                callback.onError(ipcResponse.getParcelable());
            } else {
                callback.onError(ipcResponse.getSerializable());
            }
        }
        this.callback = null;
    }
}

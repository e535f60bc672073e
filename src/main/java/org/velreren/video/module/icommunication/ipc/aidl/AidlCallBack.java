/*
 * Forwards incoming callback transactions to a ModuleCallback. Each IPCResponse is unwrapped to
 * its Parcelable or Serializable value, chosen by isParcelable, before the callback reference is
 * cleared.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.RemoteException;

import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

public class AidlCallBack<V> extends CallbackAidl.Stub {
    /**
     * Must be set before a response arrives, because both handlers call it without a null check.
     */
    ModuleCallback<V> callback;

    @Override
    public void onResponse(IPCResponse ipcResponse) throws RemoteException {
        if (ipcResponse != null) {
            if (ipcResponse.isParcelable()) {
                callback.onSuccess((V) ipcResponse.getParcelableValue());
            } else {
                callback.onSuccess((V) ipcResponse.getSerializableValue());
            }
        } else {
            // A null response is still reported as success, with a null value.
            callback.onSuccess(null);
        }
        this.callback = null;
    }

    @Override
    public void onError(IPCResponse ipcResponse) throws RemoteException {
        // A null error response only clears the callback; onError is not called.
        if (ipcResponse != null) {
            if (ipcResponse.isParcelable()) {
                callback.onError(ipcResponse.getParcelableValue());
            } else {
                callback.onError(ipcResponse.getSerializableValue());
            }
        }
        this.callback = null;
    }
}

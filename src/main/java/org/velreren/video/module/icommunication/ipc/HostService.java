/*
 * Runs in the host process and gives other processes a binder through which they reach the modules
 * registered with ModuleManager. Each method on that binder looks up the target module by the
 * request's module name and forwards the request's bean to it. Results go back as an IPCResponse
 * that holds either a Parcelable or a Serializable value, so every module result must be one of
 * those two kinds.
 */
package org.velreren.video.module.icommunication.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import java.io.Serializable;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.icommunication.ModuleCallback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.aidl.CallbackAidl;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

public class HostService extends Service {

    /**
     * Builds a new anonymous stub on each call, so every onBind returns its own binder. The stub
     * keeps no state between calls.
     */
    private ModuleManagerAidl.Stub createBinder() {
        return new ModuleManagerAidl.Stub() {
            // One-way delivery that only logs a null request. If the request has no binder, the
            // module is called without a callback and nothing is reported back. Otherwise the
            // binder is wrapped as a CallbackAidl, and the module's outcome is relayed through it.
            @Override
            public void sendDataToModule(final IPCRequest request) throws RemoteException {
                if (request == null) {
                    CoreLogs.v("HostService", "sendDataToModule but mRequest is null");
                } else {
                    CoreLogs.v("HostService", "sendDataToModule:" + request.toString());
                    if (request.getBinder() == null) {
                        ModuleManager.getInstance().getModule(request.getModuleName(), false)
                                .sendDataToModule(request.getBean());
                    } else {
                        final CallbackAidl callback = CallbackAidl.Stub.asInterface(request.getBinder());
                        ModuleManager.getInstance().getModule(request.getModuleName(), false)
                                .sendDataToModule(request.getBean(), new ModuleCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        if (callback != null) {
                                            IPCResponse response = new IPCResponse();
                                            // A null result still sends an empty response, so the
                                            // caller learns of success with both values unset.
                                            if (result != null) {
                                                // Parcelable is checked first, so a result that is
                                                // both kinds goes through the parcelable slot. Plain
                                                // values such as Boolean, String or Integer are
                                                // Serializable and take the second branch.
                                                if (result instanceof Parcelable) {
                                                    response.setParcelableValue((Parcelable) result);
                                                } else if (result instanceof Serializable) {
                                                    response.setSerializableValue((Serializable) result);
                                                } else {
                                                    CoreLogs.e("HostService", "sendDataToModule not support result..." + request.toString());
                                                    // Any other result type throws here, and onResponse
                                                    // is not reached for it.
                                                    throw new IllegalArgumentException("sendDataToModule not support result...");
                                                }
                                            }
                                            try {
                                                callback.onResponse(response);
                                            } catch (RemoteException e) {
                                                CoreLogs.e("HostService", "error=", e);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object error) {
                                        IPCResponse response = new IPCResponse();
                                        try {
                                            // The error is flattened to its toString text before
                                            // it crosses processes. For example, a module failing
                                            // with the empty string sends "", and a null error
                                            // sends the fixed "unknow error!" text.
                                            response.setSerializableValue((error != null) ? error.toString() : "unknow error!");
                                            callback.onError(response);
                                        } catch (RemoteException e) {
                                            CoreLogs.e("HostService", "error=", e);
                                        }
                                    }
                                });
                    }
                }
            }

            // Synchronous path that wraps the module's return value with the same
            // Parcelable-then-Serializable rule as onSuccess. A null result yields an empty
            // response rather than null.
            @Override
            public IPCResponse getDataFromModule(IPCRequest request) throws RemoteException {
                Object data = ModuleManager.getInstance().getModule(request.getModuleName(), false)
                        .getDataFromModule(request.getBean());
                IPCResponse response = new IPCResponse();
                if (data != null) {
                    if (data instanceof Parcelable) {
                        response.setParcelableValue((Parcelable) data);
                    } else if (data instanceof Serializable) {
                        response.setSerializableValue((Serializable) data);
                    } else {
                        throw new IllegalArgumentException("getDataFromModule not support result...");
                    }
                }
                return response;
            }
        };
    }

    /**
     * Called by the system when a client binds. HostServiceConnector receives the returned stub in
     * onServiceConnected.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        CoreLogs.v("HostService", "HostService onBind....");
        return createBinder();
    }

}

/*
 * Keeps one process-wide binding to HostService and forwards IPCRequests over it. connect starts
 * and binds the service, and onServiceConnected stores the remote ModuleManagerAidl and registers
 * a death recipient. Both send methods use the stored proxy. When the host process dies, the
 * recipient clears that state, unbinds and binds again, at most maxRetryTimes times. The
 * remoteManager, connection and connecting fields are shared between callers' threads and the
 * binder callbacks.
 */
package org.velreren.video.module.icommunication.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.aidl.ModuleManagerAidl;

public class HostServiceConnector {

    /**
     * Upper bound on automatic rebinds after the host dies. In the shown code retryCount only
     * grows, so with the default of 5 the instance rebinds at most five times over its whole life,
     * not five times per outage.
     */
    static public int maxRetryTimes = 5;
    private int retryCount = 0;
    private ModuleManagerAidl remoteManager = null;
    private ServiceConnection connection = null;
    /**
     * Set when a bind starts and cleared when it connects or fails to start, so connect does not
     * begin a second bind while one is pending.
     */
    private boolean connecting = false;

    /**
     * Unlinks itself before clearing the stale fields. The old connection is captured first
     * because the field is nulled before unbinding. The rebind passes a null callback, so nobody
     * is notified when the reconnect completes.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            CoreLogs.v("BaseCommunication", "bindToHostProcess host process die...");
            if (remoteManager != null) {
                remoteManager.asBinder().unlinkToDeath(this, 0);
            }
            ServiceConnection oldConnection = connection;
            remoteManager = null;
            connection = null;
            if (retryCount < maxRetryTimes) {
                retryCount++;
                if (oldConnection != null) {
                    try {
                        ModuleManager.getInstance().getContext().unbindService(oldConnection);
                    } catch (Exception e) {
                        CoreLogs.e("BaseCommunication", "error=", e);
                    }
                }
                CoreLogs.v("BaseCommunication", "bindToHostProcess host process die, try to reconnect to host service, retry_time=" + retryCount);
                bindToHostProcess(null);
            }
        }
    };

    public static HostServiceConnector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final HostServiceConnector INSTANCE = new HostServiceConnector();
    }

    /**
     * Calls startService before bindService so the service is also in the started state rather
     * than living only as long as this binding. With a null context the problem is reported,
     * nothing is bound and connecting stays unchanged.
     */
    private void bindToHostProcess(final ConnectCallback callback) {
        if (CoreLogs.isDebug()) {
            CoreLogs.v("BaseCommunication", "bindToHostProcess and processName:", ModuleManager.getInstance().getProcessName());
        }
        Context context = ModuleManager.getInstance().getContext();
        if (context == null) {
            ErrorReporter.report(new RuntimeException("context is null"), "HostServiceManager#bindToHostProcess");
            return;
        }
        Intent service = new Intent(context, HostService.class);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CoreLogs.v("BaseCommunication", "bindToHostProcess->onServiceConnected..");
                remoteManager = ModuleManagerAidl.Stub.asInterface(service);
                // Stored only here, which is why isConnected needs both this field and
                // remoteManager to be set.
                HostServiceConnector.this.connection = this;
                connecting = false;
                if (callback != null) {
                    callback.onConnected();
                }
                try {
                    // Death registration runs after the callback. If it fails, the RemoteException
                    // is only logged and no automatic rebind will happen for this binding.
                    service.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    CoreLogs.e("BaseCommunication", "error=", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                CoreLogs.v("BaseCommunication", "bindToHostProcess->onServiceDisconnected..");
                // connection stays for the death recipient, which unbinds it before it rebinds.
                HostServiceConnector.this.remoteManager = null;
            }
        };

        connecting = true;
        try {
            ModuleManager.getInstance().getContext().startService(service);
        } catch (Exception e) {
            CoreLogs.e("BaseCommunication", "error=", e);
        }
        try {
            // A false return means no connection will arrive, so the pending flag is cleared to
            // let a later connect try again.
            if (!ModuleManager.getInstance().getContext().bindService(service, connection, Context.BIND_AUTO_CREATE)) {
                connecting = false;
            }
        } catch (Exception e) {
            connecting = false;
            CoreLogs.e("BaseCommunication", "error=", e);
        }
    }

    /**
     * The request is dropped when there is no connection, and a RemoteException is only logged.
     * The field is read once into a local, so the death recipient clearing it concurrently cannot
     * null the reference during the call.
     */
    public synchronized <V extends ModuleBean> void sendRequest(IPCRequest<V> request) {
        ModuleManagerAidl manager = remoteManager;
        if (manager != null) {
            try {
                manager.sendDataToModule(request);
            } catch (RemoteException e) {
                CoreLogs.e("BaseCommunication", "error=", e);
            }
        }
    }

    public interface ConnectCallback {
        void onConnected();
    }

    public void connect(ConnectCallback callback) {
        // Binds only when ModuleManager reports not ready and no connection exists or is pending.
        // Otherwise the callback is never invoked.
        if (!ModuleManager.getInstance().isReady() && !isConnected() && !connecting) {
            bindToHostProcess(callback);
        }
    }

    /**
     * Blocks on the remote getDataFromModule. Returns null when not connected or when the call
     * fails, which is distinct from an empty IPCResponse.
     */
    public synchronized <V extends ModuleBean> IPCResponse sendRequestAndWait(IPCRequest<V> request) {
        ModuleManagerAidl manager = remoteManager;
        if (manager != null) {
            try {
                return manager.getDataFromModule(request);
            } catch (RemoteException e) {
                CoreLogs.e("BaseCommunication", "error=", e);
            }
        }

        return null;
    }

    /**
     * True only between onServiceConnected and the moment onServiceDisconnected or the death
     * recipient clears remoteManager.
     */
    public boolean isConnected() {
        return remoteManager != null && connection != null;
    }

}

/*
 * Receives the answer to one cross-app login request over Binder and passes it to a ResultHandler;
 * when built around a remote IBinder it instead forwards every transaction to that binder. In
 * receiving mode each incoming transaction is decoded (20 carries a token result, 24 a finish
 * status). The service is then told with transaction 21 that this callback is done, and the
 * service connection is unbound, so one instance serves a single reply. Listeners are read only
 * when the main thread handles the posted message, so they must be set by then.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.interflow.callback.FinishListener;
import com.iqiyi.passportsdk.interflow.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.support.LogBuffer;

public class InterflowCallback extends Binder implements IInterface {

    private ServiceConnection connection;
    private IBinder binder;
    private IBinder remote;
    /**
     * Seed for decrypting the result payload; it must equal the seed the sending side encrypted
     * with, since CryptoUtil builds the CBC IV from it.
     */
    private long requestId;
    private ResultHandler resultHandler = new ResultHandler();

    /**
     * Receiving mode: remote stays null, so asBinder returns null for this instance.
     */
    public InterflowCallback(ServiceConnection connection, IBinder binder, long requestId) {
        this.connection = connection;
        this.binder = binder;
        this.requestId = requestId;
    }

    /**
     * Proxy mode: every transaction goes to remote, and the listeners are never used.
     */
    public InterflowCallback(IBinder remote) {
        this.remote = remote;
    }

    // transaction 21 tells the service that this callback has been handled
    private void notifyFinish() {
        Parcel data = Parcel.obtain();
        // Writes this binder so the service can tell which registered callback to drop.
        data.writeStrongBinder(this);
        try {
            // One-way with a null reply, so the call does not wait for the service; failures are
            // only logged.
            binder.transact(21, data, null, Binder.FLAG_ONEWAY);
        } catch (Exception e) {
            LogBuffer.logFormat("InterflowCallback", "onCallbackFinish:%s", e.getMessage());
        } finally {
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (remote != null) {
            // Returns the remote's result; no finish notice or unbind happens in this mode.
            return remote.transact(code, data, reply, flags);
        } else {
            switch (code) {
                case 20:
                    resultHandler.handleResult(data, requestId);
                    break;
                case 24:
                    resultHandler.handleFinish(data);
                    break;
            }
            // Runs for any code, including unknown ones, so every received transaction ends the
            // exchange and releases the binding.
            notifyFinish();
            PassportSdk.getContext().unbindService(connection);
        }
        return true;
    }

    public void setListener(InterflowTokenCallback listener) {
        resultHandler.setListener(listener);
    }

    public void setFinishListener(FinishListener listener) {
        resultHandler.setFinishListener(listener);
    }
}

/*
 * Serves a binder-based interflow protocol on the main thread. Incoming parcels either get an
 * immediate reply (version, login info, an encrypted interflow object) or post a message to this
 * handler. The handler then runs network or signature work and answers later through client
 * binders. registerRequest stores the client's binder in the shared callback list and posts
 * message 1; InterflowRequestCallback broadcasts that message's network result to every registered
 * binder with transaction code 20. registerSignCheck posts message 2 with the caller's binder, and
 * checkSign answers it with transaction code 24, either at once or after a server check.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.UserHelper;
import com.iqiyi.passportsdk.interflow.request.InterflowRequests;
import com.iqiyi.passportsdk.interflow.security.SignChecker;
import com.iqiyi.passportsdk.interflow.security.CryptoUtil;
import com.iqiyi.passportsdk.util.PassportLogger;

public class InterflowHandler extends Handler {

    /**
     * Holds the client binders that broadcast sends results to; registerRequest adds entries,
     * unregisterCallback removes them, and release kills the whole list.
     */
    RemoteCallbackList<InterflowCallback> callbacks = new RemoteCallbackList<InterflowCallback>();

    public InterflowHandler() {
        // Bound to the main looper, so queryInterflow and checkSign run on the main thread
        // whichever thread posted the message.
        super(Looper.getMainLooper());
    }

    @Override

    public void handleMessage(Message msg) {
        // Message 1 carries a boxed request id from registerRequest; message 2 carries the package
        // key from registerSignCheck, with the reply binder in its data bundle. Other codes are
        // ignored.
        switch (msg.what) {
            case 1:
                queryInterflow(msg);
                break;
            case 2:
                checkSign(msg);
                break;
            default:
                break;
        }
    }



    public void release() {
        if (callbacks != null) {
            try {
                // kill unregisters every callback, and later register calls on the list return
                // false.
                callbacks.kill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void broadcast(int code, Parcel data) {
        // beginBroadcast and finishBroadcast must pair, so a RemoteException from one client is
        // only logged and the loop goes on to the rest.
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                // No reply parcel is read back; the caller keeps ownership of data and recycles it
                // after the loop.
                callbacks.getBroadcastItem(i).transact(code, data, null, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    void checkSign(Message msg) {
        final String key = (String) msg.obj;
        final IBinder callback = msg.getData().getBinder("callback");
        // Computes the signature of the package named by key. If SignChecker already authorizes
        // that key and sign, the client is answered at once; otherwise the server decides through
        // SignCheckAdapter, which gets the same key, sign and reply binder.
        final String sign = SignChecker.getPackageSign(PassportSdk.getContext(), key);
        if (SignChecker.isAuthorized(key, sign)) {
            PassportLogger.log("registerGameSign", "isAuthorized");
            Parcel data = Parcel.obtain();
            Bundle error = new Bundle();
            // Code 200 tells the client the signature passed.
            error.putInt("code", 200);
            data.writeBundle(error);
            try {
                reply(callback, data);
            } finally {
                data.recycle();
            }
        } else {
            InterflowRequests.verifyGameSign(key, sign, new SignCheckAdapter(this, key, sign, callback));
        }
    }

    void reply(IBinder callback, Parcel data) {
        try {
            // Transaction code 24 carries the sign-check answer.
            callback.transact(24, data, null, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerRequest(Parcel data) {
        // Parcel reads follow write order, so the client must write the bundle before its binder;
        // a missing request id reads as 0.
        Bundle in = data.readBundle(InterflowObj.class.getClassLoader());
        long requestId = in.getLong("KEY_INTERFLOW_REQUEST_ID");

        IBinder binder = data.readStrongBinder();
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.register(callback);

        // The id is boxed into msg.obj and unboxed again by queryInterflow on the main thread.
        Message.obtain(this, 1, requestId).sendToTarget();
    }

    public void getVersion(Parcel data, Parcel reply) {
        // Protocol version 4, the same number getInterflowObj sends under KEY_INTERFLOW_VERSION.
        reply.writeInt(4);
    }

    public void registerSignCheck(Parcel data, String key) {
        IBinder binder = data.readStrongBinder();
        // The key travels as msg.obj and the binder in the data bundle under "callback", which is
        // where checkSign looks for them.
        Message message = Message.obtain(this, 2, key);
        Bundle extras = new Bundle();
        extras.putBinder("callback", binder);
        message.setData(extras);
        message.sendToTarget();
    }

    void queryInterflow(Message msg) {
        // Only registerRequest posts what 1, so obj is a Long here.
        final long requestId = (long) msg.obj;
        InterflowRequests.fetchOptKey(new InterflowRequestCallback(this, requestId));
    }

    public void unregisterCallback(Parcel data) {
        IBinder binder = data.readStrongBinder();
        // RemoteCallbackList finds entries by their asBinder() value, so a fresh wrapper can
        // remove an earlier one when both report the same binder.
        InterflowCallback callback = new InterflowCallback(binder);
        callbacks.unregister(callback);
    }

    public void getInterflowObj(Parcel data, Parcel reply) {
        Bundle in = data.readBundle(InterflowObj.class.getClassLoader());
        long requestId = in.getLong("KEY_INTERFLOW_REQUEST_ID");

        InterflowObj packet = new InterflowObj();
        packet.success = PassportSdk.isLoggedIn();
        // The username is encrypted with the caller's request id; success reflects only the login
        // state.
        packet.payload = CryptoUtil.encrypt(UserHelper.getUsername(), requestId);
        Bundle out = new Bundle();
        out.putInt("KEY_INTERFLOW_VERSION", 4);
        out.putParcelable("KEY_INTERFLOW_OBJ", packet);
        reply.writeBundle(out);
    }

    public void getLoginInfo(Parcel data, Parcel reply) {
        Bundle info = new Bundle();
        // Sent in plain form, unlike the payload in getInterflowObj.
        info.putBoolean("KEY_INFO_ISLOGIN", PassportSdk.isLoggedIn());
        info.putString("KEY_INFO_UNAME", UserHelper.getUsername());
        info.putString("KEY_INFO_UICON", UserHelper.getIcon());
        reply.writeBundle(info);
    }
}

package com.iqiyi.passportsdkagent.plugin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host side of the passport plug-in: the callback a host registers through
 * {@link IPassportSDKApi#registCallback}. Written in the form aidl generates (Stub and Proxy).
 */
public interface IClientPassportCallback extends IInterface {

    void onLogin(int loginType) throws RemoteException;

    void onLoginFailed(int loginType) throws RemoteException;

    void onLogout() throws RemoteException;

    void onUserChange() throws RemoteException;

    void onActionResult(int code, Bundle data) throws RemoteException;

    void onShareComplete(String platform) throws RemoteException;

    void onShareError(String platform, String msg) throws RemoteException;

    void onShareCancel(String platform) throws RemoteException;

    abstract class Stub extends Binder implements IClientPassportCallback {
        private static final String DESCRIPTOR = "com.iqiyi.passportsdkagent.plugin.IClientPassportCallback";
        static final int TRANSACTION_onLogin = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onLoginFailed = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onLogout = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUserChange = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onActionResult = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onShareComplete = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onShareError = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onShareCancel = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClientPassportCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IClientPassportCallback) {
                return (IClientPassportCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onLogin || code > TRANSACTION_onShareCancel) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onLogin:
                    onLogin(data.readInt());
                    break;
                case TRANSACTION_onLoginFailed:
                    onLoginFailed(data.readInt());
                    break;
                case TRANSACTION_onLogout:
                    onLogout();
                    break;
                case TRANSACTION_onUserChange:
                    onUserChange();
                    break;
                case TRANSACTION_onActionResult:
                    int resultCode = data.readInt();
                    onActionResult(resultCode, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onShareComplete:
                    onShareComplete(data.readString());
                    break;
                case TRANSACTION_onShareError:
                    String platform = data.readString();
                    onShareError(platform, data.readString());
                    break;
                default:
                    onShareCancel(data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IClientPassportCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onLogin(int loginType) throws RemoteException {
                Parcel data = start();
                data.writeInt(loginType);
                call(TRANSACTION_onLogin, data);
            }

            @Override
            public void onLoginFailed(int loginType) throws RemoteException {
                Parcel data = start();
                data.writeInt(loginType);
                call(TRANSACTION_onLoginFailed, data);
            }

            @Override
            public void onLogout() throws RemoteException {
                call(TRANSACTION_onLogout, start());
            }

            @Override
            public void onUserChange() throws RemoteException {
                call(TRANSACTION_onUserChange, start());
            }

            @Override
            public void onActionResult(int code, Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeInt(code);
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onActionResult, data);
            }

            @Override
            public void onShareComplete(String platform) throws RemoteException {
                Parcel data = start();
                data.writeString(platform);
                call(TRANSACTION_onShareComplete, data);
            }

            @Override
            public void onShareError(String platform, String msg) throws RemoteException {
                Parcel data = start();
                data.writeString(platform);
                data.writeString(msg);
                call(TRANSACTION_onShareError, data);
            }

            @Override
            public void onShareCancel(String platform) throws RemoteException {
                Parcel data = start();
                data.writeString(platform);
                call(TRANSACTION_onShareCancel, data);
            }
        }
    }
}

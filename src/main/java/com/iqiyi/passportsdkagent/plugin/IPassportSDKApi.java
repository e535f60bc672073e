package com.iqiyi.passportsdkagent.plugin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdkagent.model.UserInfo;

/**
 * Host side of the passport plug-in: the binder that PassportService hands back from onBind.
 * Written in the form aidl generates (Stub and Proxy).
 */
public interface IPassportSDKApi extends IInterface {

    boolean isLogin() throws RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    String getAuthcookie() throws RemoteException;

    void login(int loginType) throws RemoteException;

    void logout() throws RemoteException;

    void nav(int pageId) throws RemoteException;

    void sendAction(int action, Bundle bundle) throws RemoteException;

    void setCurrentUser(UserInfo userInfo) throws RemoteException;

    void registCallback(IClientPassportCallback callback) throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements IPassportSDKApi {
        private static final String DESCRIPTOR = "com.iqiyi.passportsdkagent.plugin.IPassportSDKApi";
        static final int TRANSACTION_isLogin = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getUserInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAuthcookie = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_nav = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendAction = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setCurrentUser = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registCallback = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPassportSDKApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPassportSDKApi) {
                return (IPassportSDKApi) local;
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
            if (code < TRANSACTION_isLogin || code > TRANSACTION_release) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_isLogin:
                    boolean login = isLogin();
                    reply.writeNoException();
                    reply.writeInt(login ? 1 : 0);
                    return true;
                case TRANSACTION_getUserInfo:
                    UserInfo info = getUserInfo();
                    reply.writeNoException();
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getAuthcookie:
                    String cookie = getAuthcookie();
                    reply.writeNoException();
                    reply.writeString(cookie);
                    return true;
                case TRANSACTION_login:
                    login(data.readInt());
                    break;
                case TRANSACTION_logout:
                    logout();
                    break;
                case TRANSACTION_nav:
                    nav(data.readInt());
                    break;
                case TRANSACTION_sendAction:
                    int action = data.readInt();
                    sendAction(action, data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_setCurrentUser:
                    setCurrentUser(data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_registCallback:
                    registCallback(IClientPassportCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    release();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPassportSDKApi {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                boolean ok = false;
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    ok = true;
                } finally {
                    data.recycle();
                    if (!ok) {
                        reply.recycle();
                    }
                }
                return reply;
            }

            @Override
            public boolean isLogin() throws RemoteException {
                Parcel reply = call(TRANSACTION_isLogin, start());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public UserInfo getUserInfo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getUserInfo, start());
                try {
                    return reply.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getAuthcookie() throws RemoteException {
                Parcel reply = call(TRANSACTION_getAuthcookie, start());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void login(int loginType) throws RemoteException {
                Parcel data = start();
                data.writeInt(loginType);
                call(TRANSACTION_login, data).recycle();
            }

            @Override
            public void logout() throws RemoteException {
                call(TRANSACTION_logout, start()).recycle();
            }

            @Override
            public void nav(int pageId) throws RemoteException {
                Parcel data = start();
                data.writeInt(pageId);
                call(TRANSACTION_nav, data).recycle();
            }

            @Override
            public void sendAction(int action, Bundle bundle) throws RemoteException {
                Parcel data = start();
                data.writeInt(action);
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_sendAction, data).recycle();
            }

            @Override
            public void setCurrentUser(UserInfo userInfo) throws RemoteException {
                Parcel data = start();
                if (userInfo != null) {
                    data.writeInt(1);
                    userInfo.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_setCurrentUser, data).recycle();
            }

            @Override
            public void registCallback(IClientPassportCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registCallback, data).recycle();
            }

            @Override
            public void release() throws RemoteException {
                call(TRANSACTION_release, start()).recycle();
            }
        }
    }
}

/*
 * Bound service that answers another app's Binder calls by dispatching transaction codes to an
 * InterflowHandler. Before dispatching, each transaction checks through the calling uid that the
 * caller's package and signature are in SignChecker's authorized list. Only transaction 23 is
 * handled without that check, and it receives the caller's package name taken from the binder.
 * Codes 17, 18 and 22 write into the reply parcel, while 19, 21 and 23 only read the request. The
 * handler is released when the service is destroyed.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.interflow.security.SignChecker;
import com.iqiyi.passportsdk.support.LogBuffer;

public class InterflowService extends Service {

    private InterflowHandler serviceImpl = new InterflowHandler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new Binder is created on each bind; all of them share the one serviceImpl.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                LogBuffer.logFormat("InterflowService", "onTransact:%s", code);
                // transaction 23 is answered even for callers that are not authorized
                if (SignChecker.checkCallerFromBinder(InterflowService.this)
                        || code == 23) {
                    switch (code) {
                        case 17:
                            serviceImpl.getVersion(data, reply);
                            break;
                        case 18:
                            serviceImpl.getInterflowObj(data, reply);
                            break;
                        case 22:
                            serviceImpl.getLoginInfo(data, reply);
                            break;
                        case 19:
                            serviceImpl.registerRequest(data);
                            break;
                        case 23:
                            // The caller must be resolved here, inside the transaction, because
                            // the name comes from Binder.getCallingUid.
                            String packageName = SignChecker.getCallerPackageName(InterflowService.this);
                            serviceImpl.registerSignCheck(data, packageName);
                            break;
                        case 21:
                            serviceImpl.unregisterCallback(data);
                            break;
                        default:
                            // Unknown codes return false so the caller sees the transaction as not
                            // handled.
                            return false;
                    }
                    return true;
                }
                // Unauthorized callers get false for every code except 23, and nothing is written
                // to the reply.
                return false;
            }
        };
    }

    @Override
    public void onDestroy() {
        if (serviceImpl != null) {
            serviceImpl.release();
        }
        super.onDestroy();
    }
}

/*
 * Turns the outcome of the network fetch started by queryInterflow into a parcel and broadcasts it
 * with transaction code 20 to every binder registered on the owning InterflowHandler. The request
 * id it was created with is used as the encryption input for the result.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.security.CryptoUtil;

class InterflowRequestCallback implements ResultCallback {
    final InterflowHandler handler;
    final long requestId;

    InterflowRequestCallback(InterflowHandler handler, long requestId) {
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void onFailure() {
        Parcel data = Parcel.obtain();
        Bundle error = new Bundle();
        // A failure carries only the reason "neterr" and no InterflowObj.
        error.putString("failMsg", "neterr");
        data.writeBundle(error);
        try {
            handler.broadcast(20, data);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onResult(String result) {
        // Every registered client receives this payload, including clients that registered under a
        // different request id.
        String encryptedResult = CryptoUtil.encrypt(result, requestId);
        Bundle data = new Bundle();
        InterflowObj interflowObj = new InterflowObj();
        interflowObj.payload = encryptedResult;
        data.putParcelable("KEY_INTERFLOW_OBJ", interflowObj);
        Parcel call = Parcel.obtain();
        call.writeBundle(data);
        try {
            handler.broadcast(20, call);
        } finally {
            // broadcast has finished all its transacts by then, so recycling here cannot cut a
            // send short.
            call.recycle();
        }
    }
}

/*
 * Carries a login result or a finish status from the Binder thread to listeners on the main
 * thread. handleResult and handleFinish read a Bundle from the incoming parcel and post a message,
 * and handleMessage then calls the matching listener. Each listener fires at most once: it is
 * cleared after use, so later messages of the same kind are dropped until a new listener is set.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.callback.FinishListener;
import com.iqiyi.passportsdk.interflow.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.security.CryptoUtil;

public class ResultHandler extends Handler {

    private InterflowTokenCallback resultListener;
    private FinishListener finishListener;

    public ResultHandler() {
        // Bound to the main looper, so listeners always run on the UI thread whatever thread
        // posted the message.
        super(Looper.getMainLooper());
    }

    // 1: no result, 2: result, 3: finish failed, 4: finish succeeded
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (resultListener != null) {
                    resultListener.onCancel();
                    resultListener = null;
                }
                break;
            case 2:
                if (resultListener != null) {
                    resultListener.onResult((String) msg.obj);
                    resultListener = null;
                }
                break;
            case 3:
                if (finishListener != null) {
                    finishListener.onError((String) msg.obj);
                    finishListener = null;
                }
                break;
            case 4:
                if (finishListener != null) {
                    finishListener.onFinish();
                    finishListener = null;
                }
                break;
        }
    }

    public void handleFinish(Parcel data) {
        if (data == null) {
            sendEmptyMessage(3);
        } else {
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            // Only code 200 counts as success; any other code, including a missing one that getInt
            // reads as 0, reports failure with the bundle's "msg".
            if (bundle.getInt("code") == 200) {
                sendEmptyMessage(4);
            } else {
                String msg = bundle.getString("msg");
                Message.obtain(ResultHandler.this, 3, msg).sendToTarget();
            }
        }
    }

    public void handleResult(Parcel data, long requestId) {
        if (data == null) {
            // A null parcel is treated the same as a missing result object: the listener gets
            // onCancel.
            sendEmptyMessage(1);
        } else {
            Bundle bundle = data.readBundle(InterflowObj.class.getClassLoader());
            InterflowObj interflowObj = bundle.getParcelable("KEY_INTERFLOW_OBJ");
            if (interflowObj != null) {
                // The request id is the decryption seed; if decryption fails, decrypt returns null
                // and onResult receives null rather than onCancel being called.
                String result = CryptoUtil.decrypt(interflowObj.payload, requestId);
                Message.obtain(this, 2, result).sendToTarget();
            } else {
                sendEmptyMessage(1);
            }
        }
    }

    public void setListener(InterflowTokenCallback listener) {
        this.resultListener = listener;
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }
}

package com.iqiyi.passportsdk.interflow.core;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.account.ActionCallback;
import com.iqiyi.passportsdk.interflow.security.CallerVerifier;
import com.iqiyi.passportsdk.util.PassportLogger;

class SignCheckAdapter implements ActionCallback {
    final InterflowHandler handler;
    final String appKey;
    final String signature;
    final IBinder callback;

    SignCheckAdapter(InterflowHandler handler, String appKey, String signature, IBinder callback) {
        this.handler = handler;
        this.appKey = appKey;
        this.signature = signature;
        this.callback = callback;
    }


    @Override
    public void onSuccess() {
        CallerVerifier.addCaller(appKey, signature);
        Parcel data = Parcel.obtain();
        Bundle error = new Bundle();
        error.putInt("code", 200);
        data.writeBundle(error);
        try {
            handler.reply(callback, data);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onFail(String code, String error) {
        if (!CallerVerifier.isEnabled()) {
            PassportLogger.log("registerGameSign", "skipCheckSign");
            onSuccess();
        } else {
            Parcel data = Parcel.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("code", Integer.parseInt(code));
            bundle.putString("msg", error);
            data.writeBundle(bundle);
            try {
                handler.reply(callback, data);
            } finally {
                data.recycle();
            }
        }
    }

    @Override
    public void onNetError() {
        if (!CallerVerifier.isEnabled()) {
            PassportLogger.log("registerGameSign", "skipCheckSign");
            onSuccess();
        } else {
            Parcel data = Parcel.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "neterr");
            data.writeBundle(bundle);
            try {
                handler.reply(callback, data);
            } finally {
                data.recycle();
            }
        }
    }


}

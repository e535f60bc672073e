package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.passportsdk.config.SdkConfig;
import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdk.network.request.ApiRequest;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * The bean of the "passport" module: an action tagged with the passport module bits (0x800000)
 * and the arguments of that action. Beans are taken from a small pool by obtain and handed back
 * by release.
 */
public class PassportExBean extends ModuleBean implements Parcelable {

    private static final int MODULE_PASSPORT = 0x800000;
    private static final int POOL_SIZE = 5;
    private static final Object sPoolSync = new Object();
    private static PassportExBean[] sPool = new PassportExBean[POOL_SIZE];
    private static int sPoolCount;

    public Bundle bundle;
    public boolean isStatic;
    public Context context;
    public String authcookie;
    public UserInfo userInfo;
    public String contacts;
    public UserInfo.LoginResponse errResponse;
    public SdkConfig passportConfig;
    public LoginListener passportCallback;
    public ApiRequest httpRequest;

    public static PassportExBean obtain() {
        synchronized (sPoolSync) {
            if (sPoolCount > 0) {
                PassportExBean bean = sPool[--sPoolCount];
                sPool[sPoolCount] = null;
                return bean;
            }
        }
        return new PassportExBean();
    }

    public static PassportExBean obtain(int action) {
        PassportExBean bean = obtain();
        bean.setAction(action);
        return bean;
    }

    public static void release(PassportExBean bean) {
        if (bean == null) {
            return;
        }
        bean.reset();
        synchronized (sPoolSync) {
            if (sPoolCount < POOL_SIZE) {
                for (int i = 0; i < sPoolCount; i++) {
                    if (sPool[i] == bean) {
                        return;
                    }
                }
                sPool[sPoolCount++] = bean;
            }
        }
    }

    public PassportExBean() {
        super();
    }

    public PassportExBean(int action) {
        super();
        setAction(action);
    }

    protected PassportExBean(Parcel in) {
        super(in);
        bundle = in.readBundle(getClass().getClassLoader());
        isStatic = in.readInt() == 1;
        authcookie = in.readString();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        contacts = in.readString();
        errResponse = in.readParcelable(UserInfo.LoginResponse.class.getClassLoader());
    }

    private void setAction(int action) {
        // keep actions whose high bits are already set, otherwise tag them with the passport bits
        if ((action & ~0x3fffff) > 0) {
            mAction = action;
        } else {
            mAction = MODULE_PASSPORT | action;
        }
    }

    private void reset() {
        mAction = 0;
        bundle = null;
        isStatic = false;
        context = null;
        authcookie = null;
        userInfo = null;
        contacts = null;
        errResponse = null;
        passportConfig = null;
        passportCallback = null;
        httpRequest = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(bundle);
        dest.writeInt(isStatic ? 1 : 0);
        dest.writeString(authcookie);
        dest.writeParcelable(userInfo, flags);
        dest.writeString(contacts);
        dest.writeParcelable(errResponse, flags);
    }

    public static final Creator<PassportExBean> CREATOR = new Creator<PassportExBean>() {
        @Override
        public PassportExBean createFromParcel(Parcel in) {
            return new PassportExBean(in);
        }

        @Override
        public PassportExBean[] newArray(int size) {
            return new PassportExBean[size];
        }
    };
}

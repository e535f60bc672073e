/*
 * A Parcelable holder for two strings, a delegate name and a delegate package name, so the pair
 * can pass through a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, or the values would swap on reading.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * QYWebContainerBusinessLogicDelegate conf
 */
public class QYWebContainerBusinessLogicDelegateConf implements Parcelable {

    /**
     * Written first and read first. It may be null, since writeString and readString accept null.
     */
    public String delegateName;
    public String delegatePackageName;

    /**
     * Reads back in the order writeToParcel used. Being protected, outside code outside the
     * package or subclasses gets instances through CREATOR.
     */
    protected QYWebContainerBusinessLogicDelegateConf(Parcel in) {
        delegateName = in.readString();
        delegatePackageName = in.readString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mQYWebContainerBusinessLogicDelegateName:").append(delegateName).append(";");
        builder.append("mQYWebContainerBusinessLogicDelegatePackageName:").append(delegatePackageName).append(";");
        return builder.toString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel, so its name and type
     * must stay as they are.
     */
    public static final Creator<QYWebContainerBusinessLogicDelegateConf> CREATOR = new Creator<QYWebContainerBusinessLogicDelegateConf>() {
        @Override
        public QYWebContainerBusinessLogicDelegateConf createFromParcel(Parcel in) {
            return new QYWebContainerBusinessLogicDelegateConf(in);
        }

        @Override
        public QYWebContainerBusinessLogicDelegateConf[] newArray(int size) {
            return new QYWebContainerBusinessLogicDelegateConf[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; only the two strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(delegateName);
        dest.writeString(delegatePackageName);
    }
}

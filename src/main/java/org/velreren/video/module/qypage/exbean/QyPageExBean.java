/*
 * Wraps one Bundle of extras for the QyPage module, written to a Parcel after the ModuleBean
 * fields.
 */
package org.velreren.video.module.qypage.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 功能：跟QyPage模块交互通信Bean，实现Parcelable以便跨进程传递
 */
public class QyPageExBean extends ModuleBean implements Parcelable {
    public Bundle extras;

    protected QyPageExBean(Parcel in) {
        super(in);
        // This class's loader is handed to the Bundle so app types inside it can be unmarshalled;
        // a null Bundle reads back as null.
        extras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(extras);
    }

    public static final Creator<QyPageExBean> CREATOR = new Creator<QyPageExBean>() {
        public QyPageExBean createFromParcel(Parcel in) {
            return new QyPageExBean(in);
        }

        public QyPageExBean[] newArray(int size) {
            return new QyPageExBean[size];
        }
    };
}

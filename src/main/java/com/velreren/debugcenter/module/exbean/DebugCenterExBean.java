/*
 * Parcelable bean for the debug center module. It adds a module id, an action id, a free-form name
 * and an enabled flag to ModuleBean, and carries them across a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order: superclass fields first, then module, action, name
 * and enabled.
 */
package com.velreren.debugcenter.module.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Context  :    上下文 -
 * module   :  模块id -
 * action   :  模块下的操作id | 或者是本地的变量  --由于类型比较多样,因此有时候利用不到
 * name     :  任意的name，例如输入值
 * enabled  :  true or false
 */
public class DebugCenterExBean extends ModuleBean implements Parcelable{

    /**
     * Rebuilds beans through the Parcel constructor, using newBean and newBeanArray as helpers.
     */
    public static final Creator<DebugCenterExBean> CREATOR = new Creator<DebugCenterExBean>() {
        @Override
        public DebugCenterExBean createFromParcel(Parcel source) {
            return newBean(source);
        }
        @Override
        public DebugCenterExBean[] newArray(int size) {
            return newBeanArray(size);
        }


        public DebugCenterExBean newBean(Parcel source) {
            return new DebugCenterExBean(source);
        }

        public DebugCenterExBean[] newBeanArray(int size) {
            return new DebugCenterExBean[size];
        }
    };

    /**
     * The context is not written to the Parcel, so a bean read back from a Parcel always has a
     * null context.
     */
    public Context context = null;

    public int action = -1;

    public int module = -1;

    public String name = "";

    public boolean enabled = false;


    public DebugCenterExBean(Parcel in){
        super(in);
        module = in.readInt();
        action = in.readInt();
        name = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data is written first because the constructor's super(in) reads it first;
        // reordering any write here breaks reading the bean back.
        super.writeToParcel(dest, flags);
        dest.writeInt(module);
        dest.writeInt(action);
        dest.writeString(name);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }
}

/*
 * Parcelable holder for a single int value, so the value can be passed in a Parcel between
 * components. withValue builds an instance directly. The parcel constructor and writeToParcel read
 * and write that one int.
 */
package com.iqiyi.passportsdk.mdevice;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPwdCall implements Parcelable {

    /**
     * {@link MdeviceState#getModifyPwdCall()}
     */
    public int value;

    /**
     * The factory sets value after using the no-argument constructor. MdeviceState uses it with 0
     * for its default.
     */
    public static ModifyPwdCall withValue(int value) {
        ModifyPwdCall call = new ModifyPwdCall();
        call.value = value;
        return call;
    }

    /**
     * Reads exactly the one int that writeToParcel writes, so any new field must be written and
     * read in the same order.
     */
    protected ModifyPwdCall(Parcel in) {
        value = in.readInt();
    }

    public ModifyPwdCall() {

    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. It delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<ModifyPwdCall> CREATOR = new Creator<ModifyPwdCall>() {
        @Override
        public ModifyPwdCall createFromParcel(Parcel in) {
            return new ModifyPwdCall(in);
        }

        @Override
        public ModifyPwdCall[] newArray(int size) {
            return new ModifyPwdCall[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}

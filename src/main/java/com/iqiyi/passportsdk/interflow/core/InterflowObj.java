/*
 * Parcelable carrier for a success flag, a message and a payload string passed between apps; in
 * the result flow the payload is the hex ciphertext that ResultHandler decrypts.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InterflowObj implements Parcelable {

    public boolean success;
    public String msg;
    public String payload;

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel in) {
            return new InterflowObj(in);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };

    public InterflowObj() {

    }

    protected InterflowObj(Parcel in) {
        // Read order must match writeToParcel exactly; success travels as one byte, and any
        // non-zero byte reads back as true.
        success = in.readByte() != 0;
        msg = in.readString();
        payload = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(msg);
        dest.writeString(payload);
    }
}

package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyPhoneResult implements Parcelable {
    public int status;
    public int retryTimes;
    public int type;
    public String token;
    public String phone;
    public int newUser;
    public int toBind;
    public int bindType;
    public String accountType;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three ints and then two strings. The Parcel constructor must read them in exactly
     * this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.retryTimes);
        dest.writeInt(this.type);
        dest.writeString(this.token);
        dest.writeString(this.phone);
    }

    public VerifyPhoneResult() {
    }

    protected VerifyPhoneResult(Parcel in) {
        this.status = in.readInt();
        this.retryTimes = in.readInt();
        this.type = in.readInt();
        this.token = in.readString();
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<VerifyPhoneResult> CREATOR = new VerifyPhoneResultCreator();
}

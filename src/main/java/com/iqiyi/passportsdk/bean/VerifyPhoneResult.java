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

    /**
     * Read by the SMS-code and up-SMS pages (not parceled): verifyType is the answer's newUser,
     * verifyStatus 1 = the phone already has an account, bindStatus 1 = it must be bound, pwdStatus 1 = the account has a
     * password; phoneMask/maskedPhone and mobile/phoneNumber are the phone masked and in full.
     */
    public int verifyType;
    public int verifyStatus;
    public int bindStatus;
    public int pwdStatus;
    public String phoneMask;
    public String maskedPhone;
    public String mobile;
    public String phoneNumber;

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

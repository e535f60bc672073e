package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is one byte for succeeded, then an int for status; both methods must keep this
 * order.
 */
public class MdeviceInfo$Account_in_process implements Parcelable {

    /**	是否有正在进行的操作 */
    public boolean succeeded;


    /** 当前账户正在操作的封禁类型 */
    public int status;

    public MdeviceInfo$Account_in_process() {
    }

    protected MdeviceInfo$Account_in_process(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
        succeeded = in.readByte() != 0;
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (succeeded ? 1 : 0));
        dest.writeInt(status);
    }

    public static final Creator<MdeviceInfo$Account_in_process> CREATOR = new MdeviceInfo$Account_in_process$1();
}

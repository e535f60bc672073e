package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
public class OnlineDeviceInfo implements Parcelable {

    /**	功能是否打开 false表示未开启保护功能	*/
    public boolean openProtect;

    /** 最大安全设备数 */
    public int maxSafeNum;

    /** 最大在线设备数 */
    public int maxNum;

    /** 提示文字	*/
    public String alertMsg;

    public ArrayList<OnlineDeviceInfo$Device> deviceList;

    public OnlineDeviceInfo() {
    }

    protected OnlineDeviceInfo(Parcel in) {
        openProtect = in.readByte() != 0;
        maxSafeNum = in.readInt();
        maxNum = in.readInt();
        alertMsg = in.readString();
        // Paired with writeTypedList; a null deviceList is written as a null list and read back as
        // null.
        deviceList = in.createTypedArrayList(OnlineDeviceInfo$Device.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (openProtect ? 1 : 0));
        dest.writeInt(maxSafeNum);
        dest.writeInt(maxNum);
        dest.writeString(alertMsg);
        dest.writeTypedList(deviceList);
    }

    public static final Creator<OnlineDeviceInfo> CREATOR = new OnlineDeviceInfo$1();

}

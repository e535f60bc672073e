package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel layout is nine strings followed by addTime as an int; both methods must keep this order.
 */
public class OnlineDeviceInfo$Device implements Parcelable {

    /**	编号	*/
    public String deviceId;

    /** agenttype */
    public String agentType;

    /** 设备名称	 */
    public String deviceName;

    /** 设备类型 */
    public String deviceType;

    /** 地区	 */
    public String location;

    /** 平台 */
    public String platform;

    /** 是否是安全设备 */
    public String isSafe;

    /** isMaster */
    public String isMaster;

    /** 设备类型图标	 */
    public String picType;

    /** 添加时间 */
    public int addTime;

    public OnlineDeviceInfo$Device() {
    }

    protected OnlineDeviceInfo$Device(Parcel in) {
        deviceId = in.readString();
        agentType = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        location = in.readString();
        platform = in.readString();
        isSafe = in.readString();
        isMaster = in.readString();
        picType = in.readString();
        // An int, matching the parser, which reads addTime with getInt.
        addTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(agentType);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(location);
        dest.writeString(platform);
        dest.writeString(isSafe);
        dest.writeString(isMaster);
        dest.writeString(picType);
        dest.writeInt(addTime);
    }

    public static final Creator<OnlineDeviceInfo$Device> CREATOR = new OnlineDeviceInfo$Device$1();
}

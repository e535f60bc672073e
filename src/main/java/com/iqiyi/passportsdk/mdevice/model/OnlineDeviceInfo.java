/*
 * Carries the online-device protection settings, the alert text, the list of devices and the
 * per-kind maximums, and moves them through a Parcel. Devices are parceled as a typed list through
 * Device.CREATOR. NumItem is not Parcelable, so its four ints are written inline after a presence
 * byte. In every class here, the read order in the Parcel constructor must mirror writeToParcel
 * exactly.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OnlineDeviceInfo implements Parcelable {

    /**	功能是否打开 false表示未开启保护功能	*/
    public boolean openProtect;

    /** 最大安全设备数 */
    public int maxSafeNum;

    /** 最大在线设备数 */
    public int maxNum;

    /** 提示文字	*/
    public String alertMsg;

    /**
     * Each entry is parceled through Device.CREATOR, and the list may be null.
     */
    public ArrayList<OnlineDeviceInfo.Device> devices;

    /** 各类设备的最大在线数 */
    public NumItem maxNumItem;

    public OnlineDeviceInfo() {
    }

    /**
     * Reads a byte, two ints, a string, the typed device list and then the optional NumItem block,
     * matching writeToParcel.
     */
    protected OnlineDeviceInfo(Parcel in) {
        openProtect = in.readByte() != 0;
        maxSafeNum = in.readInt();
        maxNum = in.readInt();
        alertMsg = in.readString();
        // Paired with writeTypedList; a null devices list is written as a null list and read back as
        // null.
        devices = in.createTypedArrayList(OnlineDeviceInfo.Device.CREATOR);
        // A presence byte comes before the NumItem block; when it is 0 no ints follow and
        // maxNumItem stays null.
        if (in.readByte() != 0) {
            maxNumItem = new NumItem();
            // The four counts arrive in the order all, mba, pad, pca, the order writeToParcel
            // sends them.
            maxNumItem.all = in.readInt();
            maxNumItem.mba = in.readInt();
            maxNumItem.pad = in.readInt();
            maxNumItem.pca = in.readInt();
        }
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
        dest.writeTypedList(devices);
        // Writes 1 followed by four ints when maxNumItem exists, otherwise only 0, so the reader
        // knows whether to take four more ints.
        dest.writeByte((byte) (maxNumItem != null ? 1 : 0));
        if (maxNumItem != null) {
            dest.writeInt(maxNumItem.all);
            dest.writeInt(maxNumItem.mba);
            dest.writeInt(maxNumItem.pad);
            dest.writeInt(maxNumItem.pca);
        }
    }

    /**
     * The overrides return Object and delegate to the typed create and createArray, which use the
     * Parcel constructor.
     */
    public static final Creator<OnlineDeviceInfo> CREATOR = new Parcelable.Creator() {
   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.create(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public OnlineDeviceInfo create(Parcel parcel) {
      return new OnlineDeviceInfo(parcel);
   }

   public OnlineDeviceInfo[] createArray(int size) {
      return new OnlineDeviceInfo[size];
   }
};

    /**
     * Parcel layout is nine strings, addTime as an int, isPlaying, isCurrent as an int and defaultName;
     * both methods must keep this order.
     */
    public static class Device implements Parcelable {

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

        /** 是否正在播放 */
        public String isPlaying;

        /** 是否是当前设备 */
        public int isCurrent;

        /** 设备名称为空时显示的名称 */
        public String defaultName;

        public Device() {
        }

        protected Device(Parcel in) {
            deviceId = in.readString();
            agentType = in.readString();
            deviceName = in.readString();
            deviceType = in.readString();
            location = in.readString();
            platform = in.readString();
            isSafe = in.readString();
            isMaster = in.readString();
            picType = in.readString();
            // addTime is read as an int between the ninth string and isPlaying; reading it as a
            // string would shift every later field.
            addTime = in.readInt();
            isPlaying = in.readString();
            isCurrent = in.readInt();
            defaultName = in.readString();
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
            dest.writeString(isPlaying);
            dest.writeInt(isCurrent);
            dest.writeString(defaultName);
        }

        /**
         * Delegates like the outer CREATOR: create calls the Parcel constructor, and createArray
         * makes an empty Device array of the given size.
         */
        public static final Creator<OnlineDeviceInfo.Device> CREATOR = new Parcelable.Creator() {
       @Override
       public Object createFromParcel(Parcel parcel) {
          return this.create(parcel);
       }

       @Override
       public Object[] newArray(int size) {
          return this.createArray(size);
       }

       public OnlineDeviceInfo.Device create(Parcel parcel) {
          return new OnlineDeviceInfo.Device(parcel);
       }

       public OnlineDeviceInfo.Device[] createArray(int size) {
          return new OnlineDeviceInfo.Device[size];
       }
    };
    }

    /**
     * The most devices online at once, in all and per device kind (phone, pad, PC).
     */
    public static class NumItem {
        /**
         * OnlineDeviceInfo writes and reads these ints itself, so a new field here must also be
         * added to its constructor and writeToParcel.
         */
        public int all;
        public int mba;
        public int pad;
        public int pca;
    }
}

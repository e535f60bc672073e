/*
 * Holds a device's state, its account's state, whether a phone is bound, an area code and an
 * optional in-process account record, and carries them between Android components as a Parcel. The
 * Parcel constructor and writeToParcel must handle the fields in the same order. The nested
 * Account_in_process parcels itself and is embedded with writeParcelable/readParcelable. Both
 * CREATORs are raw Parcelable.Creator objects whose overrides delegate to typed create and
 * createArray helpers.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MdeviceInfo implements Parcelable {
    /**
     * 设备状态
     */
    public int deviceState;

    /**
     * 账户状态
     */
    public int accountState;

    /** 		手机绑定
     *否:未绑定手机
     *是:绑定手机
     */
    public boolean hasPhone;

    /**
     * 国家简写
     */
    public String areaCode;

    /**是否有正在进行的操作*/
    public MdeviceInfo.Account_in_process accountInProcess;

    public MdeviceInfo() {
    }

    /**
     * Reads two ints, a byte flag, a string and then the nested object, matching writeToParcel;
     * changing one side alone misreads every later field.
     */
    protected MdeviceInfo(Parcel in) {
        deviceState = in.readInt();
        accountState = in.readInt();
        // hasPhone travels as a byte, 1 for true and 0 for false, so any nonzero byte reads back
        // as true.
        hasPhone = in.readByte() != 0;
        areaCode = in.readString();
        // The nested class's loader is needed to rebuild it; a null accountInProcess written by
        // writeParcelable comes back as null here.
        accountInProcess = in.readParcelable(MdeviceInfo.Account_in_process.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceState);
        dest.writeInt(accountState);
        dest.writeByte((byte) (hasPhone ? 1 : 0));
        dest.writeString(areaCode);
        dest.writeParcelable(accountInProcess, flags);
    }

    /**
     * createFromParcel and newArray return Object but delegate to create and createArray, which
     * build MdeviceInfo values from the Parcel constructor.
     */
    public static final Creator<MdeviceInfo> CREATOR = new Parcelable.Creator() {
   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.create(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public MdeviceInfo create(Parcel parcel) {
      return new MdeviceInfo(parcel);
   }

   public MdeviceInfo[] createArray(int size) {
      return new MdeviceInfo[size];
   }
};

    public static class Account_in_process implements Parcelable {

        /**	是否有正在进行的操作 */
        public boolean succeeded;


        /** 当前账户正在操作的封禁类型 */
        public int status;

        public Account_in_process() {
        }

        /**
         * Reads succeeded as a byte and then status as an int, the order writeToParcel uses.
         */
        protected Account_in_process(Parcel in) {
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

        public static final Creator<MdeviceInfo.Account_in_process> CREATOR = new Parcelable.Creator() {
       @Override
       public Object createFromParcel(Parcel parcel) {
          return this.create(parcel);
       }

       @Override
       public Object[] newArray(int size) {
          return this.createArray(size);
       }

       public MdeviceInfo.Account_in_process create(Parcel parcel) {
          return new MdeviceInfo.Account_in_process(parcel);
       }

       public MdeviceInfo.Account_in_process[] createArray(int size) {
          return new MdeviceInfo.Account_in_process[size];
       }
    };
    }
}

package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for OnlineDeviceInfo; the untyped overrides delegate to the typed create and
 * createArray.
 */
final class OnlineDeviceInfo$1 implements Parcelable.Creator {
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
}

package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Device, used by createTypedArrayList; the untyped overrides delegate to the typed
 * methods.
 */
final class OnlineDeviceInfo$Device$1 implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.create(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public OnlineDeviceInfo$Device create(Parcel parcel) {
      return new OnlineDeviceInfo$Device(parcel);
   }

   public OnlineDeviceInfo$Device[] createArray(int size) {
      return new OnlineDeviceInfo$Device[size];
   }
}

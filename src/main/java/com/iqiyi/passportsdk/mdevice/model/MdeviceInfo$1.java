package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for MdeviceInfo; the untyped overrides delegate to the typed create and createArray.
 */
final class MdeviceInfo$1 implements Parcelable.Creator {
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
}

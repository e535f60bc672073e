package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Account_in_process; the untyped overrides only delegate to the typed create and
 * createArray.
 */
final class MdeviceInfo$Account_in_process$1 implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel parcel) {
      return this.create(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return this.createArray(size);
   }

   public MdeviceInfo$Account_in_process create(Parcel parcel) {
      return new MdeviceInfo$Account_in_process(parcel);
   }

   public MdeviceInfo$Account_in_process[] createArray(int size) {
      return new MdeviceInfo$Account_in_process[size];
   }
}

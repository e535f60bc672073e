package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Typed Creator, so unlike the other creators it needs no untyped delegating methods.
 */
final class UgcInfo$1 implements Parcelable.Creator<UgcInfo> {
   @Override
   public UgcInfo createFromParcel(Parcel parcel) {
      return new UgcInfo(parcel);
   }

   @Override
   public UgcInfo[] newArray(int size) {
      return new UgcInfo[size];
   }
}

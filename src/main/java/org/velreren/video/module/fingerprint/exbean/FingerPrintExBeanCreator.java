/*
 * Rebuilds FingerPrintExBean objects from a Parcel for Android's Parcelable mechanism, and each
 * interface method forwards to a matching public create overload.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.os.Parcel;
import android.os.Parcelable;

final class FingerPrintExBeanCreator implements Parcelable.Creator<FingerPrintExBean> {

    @Override
    public FingerPrintExBean createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public FingerPrintExBean[] newArray(int size) {
        return create(size);
    }

    public FingerPrintExBean create(Parcel source) {
        return new FingerPrintExBean(source);
    }

    public FingerPrintExBean[] create(int size) {
        // The new array holds nulls for the caller to fill.
        return new FingerPrintExBean[size];
    }
}

/*
 * Rebuilds IPCRequest objects from a Parcel for Android's Parcelable mechanism, and each interface
 * method forwards to a public create overload.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

final class IPCRequestCreator implements Parcelable.Creator<IPCRequest> {

    @Override
    public IPCRequest createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public IPCRequest[] newArray(int size) {
        return create(size);
    }

    public IPCRequest create(Parcel source) {
        return new IPCRequest(source);
    }

    public IPCRequest[] create(int size) {
        // The new array holds nulls for the caller to fill.
        return new IPCRequest[size];
    }
}

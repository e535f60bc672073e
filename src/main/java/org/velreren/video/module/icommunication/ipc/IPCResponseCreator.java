/*
 * Rebuilds IPCResponse objects and arrays for Android's Parcelable mechanism, with both interface
 * methods forwarding to the public create overloads.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

final class IPCResponseCreator implements Parcelable.Creator<IPCResponse> {

    @Override
    public IPCResponse createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public IPCResponse[] newArray(int size) {
        return create(size);
    }

    public IPCResponse create(Parcel source) {
        return new IPCResponse(source);
    }

    public IPCResponse[] create(int size) {
        // The new array holds nulls for the caller to fill.
        return new IPCResponse[size];
    }
}

/*
 * A return value sent across processes that holds either a Parcelable or a Serializable. The
 * parcelable flag records which setter ran last, and only that kind of value is sent. The parcel
 * layout is a 0/1 flag, then the class name and parcelable only when the flag is 1, then the
 * serializable slot in every case.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.android.corejar.CoreLogs;

public class IPCResponse<T extends Parcelable, V extends Serializable> implements Parcelable {

    public static final Creator<IPCResponse> CREATOR = new Creator<IPCResponse>() {
        @Override
        public IPCResponse createFromParcel(Parcel source) {
            return new IPCResponse(source);
        }

        @Override
        public IPCResponse[] newArray(int size) {
            return new IPCResponse[size];
        }
    };
    private T parcelableValue;
    private V serializableValue;
    private boolean parcelable = false;

    IPCResponse(Parcel source) {
        parcelable = (source.readInt() == 1) ? true : false;
        if (parcelable) {
            String className = source.readString();
            try {
                parcelableValue = source.readParcelable(Class.forName(className).getClassLoader());
            } catch (ClassNotFoundException e) {
                CoreLogs.e("ModuleManager", "error=", e);
            }
        }
        // Read even when the flag is 1, because writeToParcel always writes this slot. It comes
        // back null when only a parcelable was set.
        serializableValue = (V) source.readSerializable();
    }

    public IPCResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, after setParcelableValue(x) and then setSerializableValue(y) the flag is
        // false, so x is not written and the receiver sees only y.
        dest.writeInt(parcelable && parcelableValue != null ? 1 : 0);
        if (parcelable && parcelableValue != null) {
            dest.writeString(parcelableValue.getClass().getName());
            dest.writeParcelable(parcelableValue, flags);
        }
        dest.writeSerializable(serializableValue);
    }

    public T getParcelableValue() {
        return parcelableValue;
    }

    public void setParcelableValue(T parcelableValue) {
        this.parcelable = true;
        this.parcelableValue = parcelableValue;
    }

    public void setSerializableValue(V object) {
        this.parcelable = false;
        this.serializableValue = object;
    }

    public V getSerializableValue() {
        return serializableValue;
    }

    public boolean isParcelable() {
        return parcelable;
    }
}

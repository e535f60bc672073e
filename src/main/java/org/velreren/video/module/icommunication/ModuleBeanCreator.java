/*
 * Builds ModuleBean objects from a Parcel and empty arrays for ModuleBean.CREATOR, and the
 * Parcelable methods forward to the public create overloads.
 */
package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

final class ModuleBeanCreator implements Parcelable.Creator<ModuleBean> {

    @Override
    public ModuleBean createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public ModuleBean[] newArray(int size) {
        return create(size);
    }

    public ModuleBean create(Parcel source) {
        // Always yields a plain ModuleBean that reads only mAction.
        return new ModuleBean(source);
    }

    public ModuleBean[] create(int size) {
        return new ModuleBean[size];
    }
}

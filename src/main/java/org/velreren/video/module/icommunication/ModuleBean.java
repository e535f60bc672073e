/*
 * Parcelable message whose single packed int is parceled as one int and split into low action bits
 * and high module bits.
 */
package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleBean implements Parcelable {
    protected int mAction;

    public ModuleBean() {
    }

    public ModuleBean(Parcel in) {
        this.mAction = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAction() {
        // Keeps the low 22 bits, so 0x00400005 gives 5.
        return (mAction & 0x3fffff);
    }

    public int getModule() {
        // Keeps the high bits without shifting them, so 0x00400005 gives 0x00400000.
        return mAction & ~0x3fffff;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mAction);
    }

    public static final Creator<ModuleBean> CREATOR = new ModuleBeanCreator();
}

/*
 * Carries a message, a Bundle and a binder between modules, writing them to a Parcel after the
 * ModuleBean fields and reading them back in the same order. The public constructor stores the
 * action, first adding the 0x3c00000 bits when no bit above the low 22 is set, so an action of 5
 * becomes 0x3c00005.
 */
package org.velreren.video.module.plugin.exbean;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.video.module.icommunication.ModuleBean;

public class PluginExBean extends ModuleBean implements Parcelable {

    private String message;
    private Bundle data;
    private IBinder binder;

    public PluginExBean(int action) {
        super();
        data = new Bundle(getClass().getClassLoader());
        // A negative action has its sign bit set, so the masked value is negative and the check
        // fails, and the bits are ORed in too.
        if (isValidAction(action)) {
            this.mAction = action;
        } else {
            this.mAction = action | 0x3c00000;
        }
    }

    protected PluginExBean(Parcel in) {
        super(in);
        data = new Bundle(getClass().getClassLoader());
        // Reads must follow writeToParcel's order: string, then Bundle, then strong binder.
        message = in.readString();
        data = in.readBundle(getClass().getClassLoader());
        binder = in.readStrongBinder();
    }

    // true when the action already carries module id bits above the low 22 bits
    private static boolean isValidAction(int action) {
        return (~0x3fffff & action) > 0;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(message) ? "" : message);
        sb.append("actionId:").append(getAction()).append("data:").append(data.toString());
        return sb.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(message);
        dest.writeBundle(data);
        dest.writeStrongBinder(binder);
    }

    public static final Creator<PluginExBean> CREATOR = new Creator<PluginExBean>() {
        public PluginExBean createFromParcel(Parcel in) {
            return new PluginExBean(in);
        }

        public PluginExBean[] newArray(int size) {
            return new PluginExBean[size];
        }
    };

    /**
     * Returns the live Bundle, so changes made through it are what writeToParcel sends.
     */
    public Bundle getBundle() {
        return data;
    }

    /**
     * The package the bean is about travels in its Bundle.
     */
    public void setPackageName(String packageName) {
        data.putString("packageName", packageName);
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

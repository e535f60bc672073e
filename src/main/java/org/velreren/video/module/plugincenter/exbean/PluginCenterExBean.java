/*
 * Carries a plugin's status, error code, name, path, success flag, message and Intent between
 * modules, parceled after the ModuleBean fields in one fixed order that the Parcel constructor and
 * writeToParcel must both keep.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * 插件中心和其它模块交互承载类
 */
public class PluginCenterExBean extends ModuleBean implements Parcelable {
    /**
     * Thread-safe pool holding at most 20 released instances.
     */
    private static final Pools.SynchronizedPool<PluginCenterExBean> pool = new Pools.SynchronizedPool<>(20);

    public int status;
    public int errorCode;
    public String pluginName;
    public String pluginPath;
    public boolean success;
    public String message;
    public Intent intent;

    protected PluginCenterExBean(Parcel in) {
        super(in);
        status = in.readInt();
        errorCode = in.readInt();
        pluginName = in.readString();
        pluginPath = in.readString();
        // The boolean travels as an int, 1 for true; any other value reads as false.
        success = in.readInt() == 1;
        message = in.readString();
        // Intent's class loader is used for unmarshalling, and a null Intent written on the other
        // side reads back as null.
        intent = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeInt(errorCode);
        dest.writeString(pluginName);
        dest.writeString(pluginPath);
        dest.writeInt(success ? 1 : 0);
        dest.writeString(message);
        dest.writeParcelable(intent, flags);
    }

    public static final Creator<PluginCenterExBean> CREATOR = new Creator<PluginCenterExBean>() {
        public PluginCenterExBean createFromParcel(Parcel in) {
            return new PluginCenterExBean(in);
        }

        public PluginCenterExBean[] newArray(int size) {
            return new PluginCenterExBean[size];
        }
    };
}

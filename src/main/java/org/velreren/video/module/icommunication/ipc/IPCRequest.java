/*
 * Carries a module bean, the target module name and an optional callback binder across processes.
 * HostService uses the name to find the module, and when the binder is set it uses it as the
 * callback channel.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.video.module.icommunication.ModuleBean;

public class IPCRequest<T extends ModuleBean> implements Parcelable {

    public static final Creator<IPCRequest> CREATOR = new Creator<IPCRequest>() {
        @Override
        public IPCRequest createFromParcel(Parcel source) {
            return new IPCRequest(source);
        }

        @Override
        public IPCRequest[] newArray(int size) {
            return new IPCRequest[size];
        }
    };
    private T bean;
    private String moduleName;
    private IBinder binder;

    public IPCRequest(T bean, String moduleName) {
        this.bean = bean;
        this.moduleName = moduleName;
    }

    /**
     * Reads fields in the order writeToParcel writes them: name, binder, bean class name, bean.
     * The class name only supplies a class loader that can rebuild the bean. If that class is not
     * found here, the bean stays null and the error is logged.
     */
    public IPCRequest(Parcel source) {
        this.moduleName = source.readString();
        this.binder = source.readStrongBinder();
        String className = source.readString();
        try {
            if (!TextUtils.isEmpty(className)) {
                bean = source.readParcelable(Class.forName(className).getClassLoader());
            }
        } catch (ClassNotFoundException e) {
            CoreLogs.e("ModuleManager", "error=", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a log string with no separators, for example
     * toModule:passportmAction:100className:... followed by the class name. Any exception, such as
     * one from a null bean, falls back to Object.toString.
     */
    @Override
    public String toString() {
        String result = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("toModule:").append(moduleName).append("mAction:").append(bean.getAction()).append("className:").append(bean.getClass().getName());
            result = builder.toString();
        } catch (Exception e) {
            CoreLogs.e("ModuleManager", "error=", e);
            result = super.toString();
        }
        return result;
    }

    /**
     * The bean's class name goes ahead of the bean so the reading side can choose its class
     * loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeStrongBinder(binder);
        if (bean != null) {
            dest.writeString(bean.getClass().getName());
            dest.writeParcelable(bean, flags);
        }
    }

    public IBinder getBinder() {
        return binder;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public T getBean() {
        return bean;
    }

    public String getModuleName() {
        return moduleName;
    }
}

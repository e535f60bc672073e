package org.velreren.basecore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Set;

import org.velreren.context.ContextHolder;

/**
 * The device's system facts as the request parameters send them.
 */
public class OsUtils {
    public static final Set<String> macBlacklist = NetworkUtils.INVALID_MAC_ADDRESSES;

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersionInfo() {
        return Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getMobileModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceUa() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public static int getSid(Context context) {
        return NetworkUtils.getSimState(context);
    }

    public static String getIsc(Context context) {
        return NetworkUtils.getOperatorCode(context);
    }

    public static String getQyId(Context context) {
        return ContextHolder.getQyId(context);
    }

    public static boolean isLowMemory(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.lowMemory;
    }
}

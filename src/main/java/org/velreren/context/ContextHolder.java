package org.velreren.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;
import java.util.TimeZone;

import org.velreren.context.deviceid.DeviceIdProvider;
import org.velreren.context.deviceid.QyIdUtils;
import org.velreren.context.region.RegionConfig;

/**
 * The one holder of the application context. Its other names (ContextHolder, ContextHolder, ContextHolder,
 * ContextHolder, ContextHolder, ContextHolder, ContextHolder, ContextHolder, ContextHolder, ContextHolder, ...) extend
 * it, so every name reads the same fields and getters.
 */
public class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static Context getAppContext() {
        return appContext != null ? appContext : context;
    }

    private static Context orApp(Context ctx) {
        return ctx != null ? ctx : getAppContext();
    }

    public static String getAppVersion(Context ctx) {
        ctx = orApp(ctx);
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion(Context ctx) {
        return getAppVersion(ctx);
    }

    /**
     * The "CHANNEL" meta-data of the application, "" when it has none.
     */
    public static String getChannel(Context ctx) {
        ctx = orApp(ctx);
        try {
            Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCountry(Context ctx) {
        return Locale.getDefault().getCountry();
    }

    public static String getTimezone(Context ctx) {
        return TimeZone.getDefault().getID();
    }

    public static String getQyId(Context ctx) {
        return QyIdUtils.getQiyiId(orApp(ctx));
    }

    public static String getQyId() {
        return getQyId(null);
    }

    public static String getDeviceId(Context ctx) {
        return getQyId(ctx);
    }

    public static String getDeviceId() {
        return getQyId(null);
    }

    public static String getUid(Context ctx) {
        return getQyId(ctx);
    }

    public static String getUserId(Context ctx) {
        return getQyId(ctx);
    }

    public static String getUserId() {
        return getQyId(null);
    }

    public static String getImei(Context ctx) {
        return DeviceIdProvider.getImei(orApp(ctx));
    }

    public static String getMacAddress(Context ctx) {
        return DeviceIdProvider.getMacAddress(orApp(ctx));
    }

    public static String getOpenUdid(Context ctx) {
        return DeviceIdProvider.getOpenUdid(orApp(ctx));
    }

    /**
     * The app key, kept in RegionConfig.appKey (sent as "mkey").
     */
    public static String getAppKey() {
        return RegionConfig.appKey;
    }
}

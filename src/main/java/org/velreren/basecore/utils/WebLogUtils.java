package org.velreren.basecore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.android.corejar.CoreLogs;

/**
 * Web page logging while the app is debuggable or logging is on, the web-load switch (pref
 * "web_load_enabled", on by default), and the device-id entries of the default preference file
 * (getSpValue/setSpValue).
 */
public class WebLogUtils extends SharedPrefsUtils {

    public static boolean isDebugMode(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean canLog(Context context) {
        return CoreLogs.isDebug() || isDebugMode(context);
    }

    public static boolean isWebLoadEnabled(Context context) {
        return getBoolean(context, "web_load_enabled", true);
    }

    public static String getLogStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static void log(String message, String tag, Context context, String stamp, String extra) {
        if (canLog(context)) {
            android.util.Log.i(tag, stamp + " " + message + (StringUtils.isEmpty(extra) ? "" : " " + extra));
        }
    }

    public static String getSpValue(Context context, String key) {
        return getString(context, key, "");
    }

    public static void setSpValue(Context context, String key, String value) {
        putString(context, key, value);
    }
}

package org.velreren.basecore.utils;

import android.content.Context;

/**
 * The device-id entries of the default preference file.
 */
public class DeviceIdPrefs extends SharedPrefsUtils {

    public static String get(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static void save(Context ctx, String key, String value) {
        putString(ctx, key, value);
    }
}

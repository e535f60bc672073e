package org.velreren.basecore.utils;

import android.content.Context;

/**
 * String entries of the default preference file.
 */
public class SharedPreferenceUtils extends SharedPrefsUtils {

    public static String get(Context ctx, String key, String defValue) {
        return getString(ctx, key, defValue);
    }

    public static void put(Context ctx, String key, String value) {
        putString(ctx, key, value);
    }

    public static long get(Context ctx, String key, long defValue) {
        return getLong(ctx, key, defValue);
    }

    public static void put(Context ctx, String key, long value) {
        putLong(ctx, key, value);
    }
}

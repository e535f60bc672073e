package org.velreren.basecore.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * {@link SharedPrefsUtils} with the value-typed forms the passport core calls (saveValue, getValue,
 * removeValue on a named file).
 */
public class PreferenceUtils extends SharedPrefsUtils {

    public static String getString(Context ctx, String key) {
        return getString(ctx, key, "");
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        putBoolean(ctx, key, value, false);
    }

    public static void saveValue(Context ctx, String key, boolean value, String name) {
        putBoolean(ctx, key, value, name);
    }

    public static void saveValue(Context ctx, String key, int value, String name) {
        putInt(ctx, key, value, name);
    }

    public static void saveValue(Context ctx, String key, long value, String name) {
        putLong(ctx, key, value, name);
    }

    public static void saveValue(Context ctx, String key, String value, String name) {
        putString(ctx, key, value, name);
    }

    public static boolean getValue(Context ctx, String key, boolean defValue, String name) {
        return getBoolean(ctx, key, defValue, name);
    }

    public static int getValue(Context ctx, String key, int defValue, String name) {
        return getInt(ctx, key, defValue, name);
    }

    public static long getValue(Context ctx, String key, long defValue, String name) {
        return getLong(ctx, key, defValue, name);
    }

    public static String getValue(Context ctx, String key, String defValue, String name) {
        return getString(ctx, key, defValue, name);
    }

    public static void removeValue(Context ctx, String key, String name) {
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper.get(ctx, TextUtils.isEmpty(name) ? DEFAULT_SHARE_PREFERENCE : name).remove(key, false);
        }
    }
}

/*
 * Reads and writes int, long, string and boolean values in shared preference stores obtained from
 * SpHelper.get, either a named store or the default_sharePreference store. Each named-store
 * overload checks context, key and store name and otherwise hands off to its default-store
 * overload, which checks context and key again. Writes with a null context, empty key or null
 * SpHelper do nothing; reads in those cases return the caller's default. Put overloads lacking a
 * commit flag pass false, except the putBooleanApply pair, which call SpHelper.putBooleanApply.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.text.TextUtils;

public class SharedPrefsUtils {
    public static void putInt(Context ctx, String key, int value) {
        putInt(ctx, key, value, false);
    }

    public static void putInt(Context ctx, String key, int value, String sharePreferenceName) {
        putInt(ctx, key, value, sharePreferenceName, false);
    }

    /**
     * Example: store name "" with key "k" falls back to putInt(ctx, "k", value, commit) and writes
     * the default store; a null ctx takes the same path and then writes nothing.
     */
    public static void putInt(Context ctx, String key, int value, String sharePreferenceName, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(sharePreferenceName) && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, sharePreferenceName);
            if (spHelper != null) {
                spHelper.putInt(key, value, commit);
            }
        } else {
            putInt(ctx, key, value, commit);
        }
    }

    /**
     * Default-store writer that every int put ends in when no usable store name is given.
     */
    public static void putInt(Context ctx, String key, int value, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                spHelper.putInt(key, value, commit);
            }
        }
    }

    /**
     * Writes to the default store with commit false.
     */
    public static void putLong(Context ctx, String key, long value) {
        putLong(ctx, key, value, false);
    }

    public static void putLong(Context ctx, String key, long value, String sharePreferenceName) {
        putLong(ctx, key, value, sharePreferenceName, false);
    }

    /**
     * Same fallback as the int version: an empty key or store name, or a null context, routes to
     * the default-store overload.
     */
    public static void putLong(Context ctx, String key, long value, String sharePreferenceName, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferenceName)) {
            SpHelper spHelper = SpHelper.get(ctx, sharePreferenceName);
            if (spHelper != null) {
                spHelper.putLong(key, value, commit);
            }
        } else {
            putLong(ctx, key, value, commit);
        }
    }

    public static void putLong(Context ctx, String key, long value, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                spHelper.putLong(key, value, commit);
            }
        }
    }

    /**
     * The value is passed to SpHelper as given, null included; only the key is checked.
     */
    public static void putString(Context ctx, String key, String value) {
        putString(ctx, key, value, false);
    }

    public static void putString(Context ctx, String key, String value, String sharePreferenceName) {
        putString(ctx, key, value, sharePreferenceName, false);
    }

    /**
     * Falls back to the default-store overload like the int and long versions.
     */
    public static void putString(Context ctx, String key, String value, String sharePreferenceName, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferenceName)) {
            SpHelper spHelper = SpHelper.get(ctx, sharePreferenceName);
            if (spHelper != null) {
                spHelper.putString(key, value, commit);
            }
        } else {
            putString(ctx, key, value, commit);
        }
    }

    public static void putString(Context ctx, String key, String value, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                spHelper.putString(key, value, commit);
            }
        }
    }

    /**
     * Unlike int, long and string there is no three-argument boolean put; this one writes the
     * named store with commit false.
     */
    public static void putBoolean(Context ctx, String key, boolean value, String sharePreferenceName) {
        putBoolean(ctx, key, value, sharePreferenceName, false);
    }

    public static void putBoolean(Context ctx, String key, boolean value, String sharePreferenceName, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferenceName)) {
            SpHelper spHelper = SpHelper.get(ctx, sharePreferenceName);
            if (spHelper != null) {
                spHelper.putBoolean(key, value, commit);
            }
        } else {
            putBoolean(ctx, key, value, commit);
        }
    }

    /**
     * Reached directly or as the fallback of the named overload; a null context or empty key makes
     * it a no-op.
     */
    public static void putBoolean(Context ctx, String key, boolean value, boolean commit) {
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                spHelper.putBoolean(key, value, commit);
            }
        }
    }

    /**
     * defValue is returned untouched when the context is null, the key is empty or SpHelper.get
     * gives null; otherwise the lookup receives defValue too.
     */
    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        boolean result = defValue;
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                result = spHelper.getBoolean(key, defValue);
            }
        }
        return result;
    }

    /**
     * KeyboardUtils reads the saved keyboard height through this default-store overload.
     */
    public static int getInt(Context ctx, String key, int defaultValue) {
        int result = defaultValue;
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                result = spHelper.getInt(key, defaultValue);
            }
        }
        return result;
    }

    /**
     * Example: getInt(ctx, "k", 7, null) has no store name, so it returns getInt(ctx, "k", 7) from
     * the default store.
     */
    public static int getInt(Context ctx, String key, int defaultValue, String sharePreferenceName) {
        int result = defaultValue;
        if (ctx != null && !TextUtils.isEmpty(sharePreferenceName) && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, sharePreferenceName);
            if (spHelper != null) {
                result = spHelper.getInt(key, defaultValue);
            }
        } else {
            result = getInt(ctx, key, defaultValue);
        }
        return result;
    }

    /**
     * Returns defaultValue when the context is null, the key is empty or no SpHelper is available.
     */
    public static long getLong(Context ctx, String key, long defaultValue) {
        long result = defaultValue;
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                result = spHelper.getLong(key, defaultValue);
            }
        }
        return result;
    }

    /**
     * Named-store read; an empty store name or key, or a null context, goes to the default-store
     * getLong.
     */
    public static long getLong(Context ctx, String key, long defaultValue, String sharedPreferencesName) {
        long result = defaultValue;
        if (ctx != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharedPreferencesName)) {
            SpHelper spHelper = SpHelper.get(ctx, sharedPreferencesName);
            if (spHelper != null) {
                result = spHelper.getLong(key, defaultValue);
            }
        } else {
            result = getLong(ctx, key, defaultValue);
        }
        return result;
    }

    /**
     * defaultValue may be null and is returned as is when the lookup is skipped.
     */
    public static String getString(Context ctx, String key, String defaultValue) {
        String result = defaultValue;
        if (ctx != null && !TextUtils.isEmpty(key)) {
            SpHelper spHelper = SpHelper.get(ctx, DEFAULT_SHARE_PREFERENCE);
            if (spHelper != null) {
                result = spHelper.getString(key, defaultValue);
            }
        }
        return result;
    }

    /**
     * Falls back to the default-store getString under the same conditions as the other named
     * reads.
     */
    public static String getString(Context ctx, String key, String defaultValue, String sharePreferenceName) {
        String result = defaultValue;
        if (ctx != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferenceName)) {
            SpHelper spHelper = SpHelper.get(ctx, sharePreferenceName);
            if (spHelper != null) {
                result = spHelper.getString(key, defaultValue);
            }
        } else {
            result = getString(ctx, key, defaultValue);
        }
        return result;
    }

    /**
     * Writes through SpHelper.putBooleanApply instead of putBoolean, so no commit flag is
     * involved; an unusable store name switches to the default store.
     */
    public static void putBooleanApply(Context context, String key, String sharePreferenceName, boolean value) {
        if (context != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferenceName)) {
            SpHelper sharedPrefer = SpHelper.get(context, sharePreferenceName);
            if (sharedPrefer != null) {
                sharedPrefer.putBooleanApply(key, value);
            }
        } else {
            putBooleanApply(context, key, value);
        }
    }

    /**
     * Default-store target of the apply variant; skipped for a null context or empty key.
     */
    public static void putBooleanApply(Context context, String key, boolean value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SpHelper sharedPrefer = SpHelper.get(context, DEFAULT_SHARE_PREFERENCE);
            if (sharedPrefer != null) {
                sharedPrefer.putBooleanApply(key, value);
            }
        }
    }

    /**
     * Example: getBoolean(ctx, "k", true, "") reads "k" from the default store with true as its
     * default.
     */
    public static boolean getBoolean(Context ctx, String key, boolean defValue, String sharePreferenceName) {
        boolean result = defValue;
        if (ctx != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(sharePreferenceName)) {
            SpHelper spHelper = SpHelper.get(ctx, sharePreferenceName);
            if (spHelper != null) {
                result = spHelper.getBoolean(key, defValue);
            }
        } else {
            result = getBoolean(ctx, key, defValue);
        }
        return result;
    }

    /**
     * Stores false in the named store by way of putBooleanApply, falling back to the default store
     * as that method does.
     */
    public static void putBooleanFalse(Context context, String key, String sharePreferenceName) {
        putBooleanApply(context, key, sharePreferenceName, false);
    }

    /**
     * Name of the store every default-store overload passes to SpHelper.get.
     */
    static final String DEFAULT_SHARE_PREFERENCE = "default_sharePreference";
}

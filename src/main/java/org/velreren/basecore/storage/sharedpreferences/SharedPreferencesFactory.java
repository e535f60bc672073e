package org.velreren.basecore.storage.sharedpreferences;

import android.content.Context;

import org.velreren.basecore.utils.SharedPrefsUtils;

/**
 * String entries of the default preference file.
 */
public class SharedPreferencesFactory extends SharedPrefsUtils {

    public static String get(Context ctx, String key, String defValue) {
        return getString(ctx, key, defValue);
    }

    public static void set(Context ctx, String key, String value) {
        putString(ctx, key, value);
    }
}

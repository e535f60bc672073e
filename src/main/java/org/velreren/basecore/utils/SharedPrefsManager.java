package org.velreren.basecore.utils;

import android.content.Context;

/**
 * {@link SharedPrefsUtils} bound to one context.
 */
public class SharedPrefsManager {
    private final Context context;

    SharedPrefsManager(Context context) {
        this.context = context;
    }

    public static SharedPrefsManager getInstance(Context context) {
        return new SharedPrefsManager(context);
    }

    public void putString(String key, String value) {
        SharedPrefsUtils.putString(context, key, value);
    }

    public String getString(String key, String defValue, String name) {
        return SharedPrefsUtils.getString(context, key, defValue, name);
    }
}

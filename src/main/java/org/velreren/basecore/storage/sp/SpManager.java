package org.velreren.basecore.storage.sp;

import android.content.Context;

import org.velreren.basecore.utils.SharedPrefsUtils;

/**
 * {@link SharedPrefsUtils} bound to one context.
 */
public class SpManager {
    private final Context context;

    SpManager(Context context) {
        this.context = context;
    }

    public static SpManager getInstance(Context context) {
        return new SpManager(context);
    }

    public void put(String key, String value) {
        SharedPrefsUtils.putString(context, key, value);
    }

    public String get(String key, String defValue, String name) {
        return SharedPrefsUtils.getString(context, key, defValue, name);
    }
}

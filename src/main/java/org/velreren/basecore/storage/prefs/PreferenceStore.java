package org.velreren.basecore.storage.prefs;

import android.content.Context;

import org.velreren.basecore.utils.SharedPrefsUtils;

/**
 * {@link SharedPrefsUtils} bound to one context.
 */
public class PreferenceStore {
    private final Context context;

    PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public void put(String key, String value) {
        SharedPrefsUtils.putString(context, key, value);
    }

    public String get(String key, String defValue) {
        return SharedPrefsUtils.getString(context, key, defValue);
    }
}

package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preference file: typed reads, and writes that commit or apply.
 */
public class SpHelper {
    private final SharedPreferences preferences;

    SpHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SpHelper get(Context context, String name) {
        return new SpHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void putInt(String key, int value, boolean commit) {
        save(preferences.edit().putInt(key, value), commit);
    }

    public void putLong(String key, long value, boolean commit) {
        save(preferences.edit().putLong(key, value), commit);
    }

    public void putString(String key, String value, boolean commit) {
        save(preferences.edit().putString(key, value), commit);
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        save(preferences.edit().putBoolean(key, value), commit);
    }

    public void putBooleanApply(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void remove(String key, boolean commit) {
        save(preferences.edit().remove(key), commit);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}

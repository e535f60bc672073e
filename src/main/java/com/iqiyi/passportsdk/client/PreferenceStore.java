/*
 * Key-value persistence for strings, booleans, ints and longs. Most methods take a group name that
 * selects where the value lives, and each typed getter takes a default value. getStringPref,
 * setStringPref and putPref work without a group, and saveString and saveInt take a Context
 * instead of a key.
 */
package com.iqiyi.passportsdk.client;

import android.content.Context;

public interface PreferenceStore {
    void setStringPref(String key, String value);

    void setStringPrefInGroup(String key, String value, String group);

    void saveString(Context context, String value);

    void setBoolPref(String key, boolean value, String group);

    void setIntPref(String key, int value, String group);

    void setLongPref(String key, long value, String group);

    int getIntPref(String key, int defaultValue, String group);

    long getLongPref(String key, long defaultValue, String group);

    String getStringPrefInGroup(String key, String defaultValue, String group);

    void removePref(String key, String group);

    boolean getBoolPref(String key, boolean defaultValue, String group);

    void saveInt(Context context, int value);

    String getStringPref(String key, String defaultValue);

    void putPref(String key, String value);
}

/*
 * Base for JSON response parsers, giving subclasses typed field readers that catch their own
 * exceptions. Each scalar reader returns its default when the object is null, the key is empty by
 * PassportUtils.isEmpty, or the key is absent. Otherwise it uses an org.json opt getter, which
 * also falls back to the default when the value cannot be converted. Any exception is printed and
 * the default is returned.
 */
package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.util.PassportUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonParser<T> implements JsonParser<T> {

    /**
     * Example: for {"n":"7"} this gives 7, since optInt converts numeric strings, while for
     * {"n":"x"} or a missing key it gives 0.
     */
    protected int getInt(JSONObject json, String key) {
        return getIntOrDefault(json, key, 0);
    }

    protected int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        if (json != null && !PassportUtils.isEmpty(key)) {
            try {
                if (json.has(key)) {
                    defaultValue = json.optInt(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    protected long getLongOrDefault(JSONObject json, String key, long defaultValue) {
        if (json != null && !PassportUtils.isEmpty(key)) {
            try {
                if (json.has(key)) {
                    defaultValue = json.optLong(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    protected String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        if (json != null && !PassportUtils.isEmpty(key)) {
            try {
                if (json.has(key)) {
                    defaultValue = PassportUtils.nullToEmpty(json.optString(key, defaultValue));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    protected boolean getBooleanOrDefault(JSONObject json, String key, boolean defaultValue) {
        if (json != null && !PassportUtils.isEmpty(key)) {
            try {
                if (json.has(key)) {
                    defaultValue = json.optBoolean(key, defaultValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * The default here is the empty string, so an absent key gives "" rather than null.
     */
    protected String getString(JSONObject json, String key) {
        return getStringOrDefault(json, key, "");
    }


    /**
     * Unlike the scalar readers, this and getJsonArray return null for a missing key or a value of
     * another type, and a null json is caught as an exception, which also gives null.
     */
    protected JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject o = null;
        try {
            o = json.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    protected JSONArray getJsonArray(JSONObject json, String key) {
        JSONArray o = null;
        try {
            o = json.optJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}

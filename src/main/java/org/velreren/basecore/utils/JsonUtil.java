package org.velreren.basecore.utils;

import org.json.JSONObject;

import java.util.List;

/**
 * Small JSON helpers: a missing key or a failure reads as "".
 */
public class JsonUtil {

    public static String readString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    /**
     * An object of keys.get(i) to values.get(i), for the shorter of the two lists.
     */
    public static JSONObject toJsonObject(List<String> keys, List<? extends Object> values) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keys.size() && i < values.size(); i++) {
                json.put(keys.get(i), values.get(i));
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return json;
    }
}

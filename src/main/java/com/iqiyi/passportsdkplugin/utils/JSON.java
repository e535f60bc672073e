/*
 * Wraps one shared Gson instance so callers can convert between JSON text and objects without
 * handling exceptions, getting null back when conversion fails.
 */
package com.iqiyi.passportsdkplugin.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import venus.push.MessageContentModel;

public class JSON {
    private static Gson gson = new Gson();

    static void onError(String json, Type type, Throwable t) {
        if (type != null && type != MessageContentModel.class) {
        }
        t.printStackTrace();
    }

    /**
     * Returns null when Gson throws any Exception (stack trace printed via onError) or a
     * StackOverflowError (dropped), so callers must null-check.
     */
    public static <T> T parseObject(String json, Class<T> type) {
        T value = null;
        try {
            value = gson.fromJson(json, type);
        } catch (Exception ex) {
            onError(json, type, ex);
        } catch (StackOverflowError error) {

        }
        return value;
    }

    public static String toJSONString(Object model) {

        String json = null;
        try {
            json = gson.toJson(model);
        } catch (Throwable t) {
            onError(null, null, t);
        }
        return json;
    }
}

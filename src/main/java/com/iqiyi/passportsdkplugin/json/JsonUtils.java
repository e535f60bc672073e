/*
 * Wraps one shared Gson instance for parsing and serializing. Parse exceptions and stack overflows
 * during fromJson, and any throwable during toJson, are turned into a null result instead of being
 * thrown.
 */
package com.iqiyi.passportsdkplugin.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import venus.push.MessageContentModel;

public class JsonUtils
{
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        T instance = null;
        try {
            instance = gson.fromJson(json, clazz);
        } catch (Exception e) {
            // The exception's stack trace is printed through logParseError, and null is returned
            // as if the input were empty.
            logParseError(json, clazz, e);
        } catch (StackOverflowError e) {
            // too deeply nested input; result stays null
        }

        return instance;
    }



    public static String toJson(Object src) {
        String json = null;
        try {
            json = gson.toJson(src);
        } catch (Throwable throwable) {
            // serialization failed; result stays null
        }
        return json;
    }


    /**
     * Takes the target type alongside the input and prints the throwable's stack trace.
     */
    static void logParseError(String json, Type type, Throwable throwable) {
        if (type != null) {
            if (type != MessageContentModel.class) {
            }
        }
        throwable.printStackTrace();
    }

}

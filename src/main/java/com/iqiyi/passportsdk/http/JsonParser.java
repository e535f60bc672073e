package com.iqiyi.passportsdk.http;

import org.json.JSONObject;

/**
 * Turns the JSON answer of a passport request into the request's result type.
 */
public interface JsonParser<T> {
    T parse(JSONObject json);
}

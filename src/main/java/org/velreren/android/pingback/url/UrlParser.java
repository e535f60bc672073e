/*
 * Turns a URL or a bare query string into an unmodifiable map of URL-decoded parameter values.
 */
package org.velreren.android.pingback.url;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * String url解析器
 */
public class UrlParser {
    /**
     * Never returns null. Empty input gives an empty map.
     */
    @NonNull
    public static Map<String, String> parseQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return Collections.emptyMap();
        }
        int equalIndex = url.indexOf('=');
        int questionIndex = url.indexOf('?');
        String query = url;
        // The text after '?' is used only when an '=' comes after the first '?'. So "a?b=1" gives
        // "b=1", while "x=1?y" keeps the whole string.
        if (questionIndex >= 0 && equalIndex > questionIndex) {
            // query中有(?和=)，去除?
            query = url.substring(questionIndex + 1);
        }
        String[] params = query.split("&");
        // split drops trailing empty pieces, so input made only of '&' gives length 0.
        if (params.length > 0) {
            Map<String, String> map = new HashMap<>(params.length);
            for (String param : params) {
                // The limit of 2 keeps '=' inside values, so "k=a=b" maps k to "a=b". Pieces
                // without '=' or with an empty key are skipped, and a later duplicate key
                // overwrites an earlier one.
                String[] keyValue = param.split("=", 2);
                if (keyValue.length == 2 && !TextUtils.isEmpty(keyValue[0])) {
                    map.put(keyValue[0], decodeValue(keyValue[1]));
                }
            }
            return Collections.unmodifiableMap(map);
        } else {
            return Collections.emptyMap();
        }
    }

    private static String decodeValue(String value) {
        try {
            // Decoding turns '+' into a space and %XX escapes into UTF-8 characters. A malformed
            // escape such as "%zz" throws IllegalArgumentException, and the raw value is returned
            // instead.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        } catch (IllegalArgumentException ignore) {
        }
        return value;
    }
}

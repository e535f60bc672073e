package org.velreren.basecore.codec;

import org.velreren.basecore.utils.StringUtils;

/**
 * URL-encodes (UTF-8) a value for a query string; null and empty give "".
 */
public class StringEncoder {

    public static String encode(String value) {
        return StringUtils.urlEncodeUtf8(value);
    }
}

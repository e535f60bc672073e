/*
 * Decodes a percent-encoded string as UTF-8 with java.net.URLDecoder, which also turns '+' into a
 * space. If the charset is reported as unsupported, the error is logged and an empty string is
 * returned.
 */
package org.velreren.video.router.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoder {

    public static String decode(String value) {
        String ret = "";
        try {
            ret = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RouterLog.logError("error=%s", e.getMessage());
        }
        return ret;
    }
}

/*
 * String helpers: joining arrays and collections without separators, URL encoding that maps null,
 * empty and the word "null" to an empty string, MD5 hex digests, lenient number and boolean
 * parsing with caller defaults, and host extraction from URLs. The parsing and hashing helpers
 * catch their own exceptions and return a default or empty result instead of throwing.
 */
package org.velreren.basecore.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Collection;

public class StringUtils {
    /**
     * Maps a 4-bit value from 0 to 15 to its upper-case hex character; md5 lowercases the result.
     */
    static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Pattern "#0.0" keeps one fraction digit and at least one integer digit, e.g. 3.14159 becomes
     * "3.1" and .5 becomes "0.5".
     */
    protected static final DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    /**
     * No separator is added and null elements become "null": an array {1, null, "a"} gives
     * "1nulla". Primitive arrays are not Object[] and go to String.valueOf.
     */
    public static String joinToString(Object source) {
        String str;
        if (source instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            Object[] array = (Object[]) source;
            for (Object a : array) {
                sb.append(String.valueOf(a));
            }
            str = sb.toString();
        } else if (source instanceof Collection) {
            StringBuilder sb = new StringBuilder();
            Collection<Object> c = (Collection<Object>) source;
            for (Object o : c) {
                sb.append(String.valueOf(o));
            }
            str = sb.toString();
        } else {
            str = String.valueOf(source);
        }
        return str;
    }


    public static String urlEncode(String text) {
        return isNullOrEmpty(text) ? "" : URLEncoder.encode(text);
    }

    public static boolean isEmpty(Object[] array) {
        return isLengthLessThan(array, 1);
    }

    public static boolean isLengthLessThan(Object[] array, int length) {
        return array == null || array.length < length;
    }

    /**
     * Also true for the word "null" in any letter case; " null" is false because its length is 5.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || "".equals(text) || "null".equals(text)
                || (text.length() == 4) && (text.toLowerCase().equals("null"));
    }

    /**
     * If UTF-8 is unsupported, the exception is logged and the text comes back unencoded.
     */
    public static String urlEncodeUtf8(String text) {
        try {
            return isNullOrEmpty(text) ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.log(e);
        }
        return text;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public static String defaultIfNull(String text, String defaultText) {
        return text == null ? defaultText : text;
    }

    public static String defaultIfEmpty(String text, String defaultText) {
        return isEmpty(text) ? defaultText : text;
    }

    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static String encodeValue(String value) {
        return urlEncodeUtf8(value);
    }

    public static String encodeDValue(String value) {
        return urlEncodeUtf8(value);
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Each digest byte becomes two characters, high nibble first; & 0xf drops the sign
            // bits, so byte 0xA3 (-93) gives 10 and 3, "A3", lowercased to "a3".
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = hexDigits[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = hexDigits[digest[i] & 0xf];
            }
            return new String(out).toLowerCase();
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return "";
        }
    }

    /**
     * No trim here, unlike toLong: " 5" is false, and null is false since parseLong throws
     * NumberFormatException for it.
     */
    public static boolean isLong(String text) {
        try {
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A null text throws on trim and is caught like a bad number, so the default is returned.
     */
    public static int toInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String text, long defaultValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(String text, float defaultValue) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double toDouble(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Only "true" or "false" in any case, "1" or "0" count; "yes" or null give the default.
     */
    public static boolean toBoolean(String text, boolean defaultValue) {
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * The host of a URL ("http://a.b/c" gives "a.b"); a text without a scheme is read as host[:port][/path].
     */
    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String rest = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#', ':'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return rest.substring(0, end);
    }

    public static String extractHost(String url) {
        return getHost(url);
    }
}

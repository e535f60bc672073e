package org.velreren.basecore.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Collection;

public class StringUtils {
    /**
     * Upper-case hexadecimal digits, indexed by nibble value 0 to 15.
     */
    static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    protected static final DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    /**
     * Joins elements with no separator, and null elements become "null". Primitive arrays are not
     * Object[], so they go through String.valueOf like any other value, including null.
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
        // Uses the one-argument URLEncoder.encode, which depends on the platform default charset.
        // Input that isNullOrEmpty accepts returns "".
        return isNullOrEmpty(text) ? "" : URLEncoder.encode(text);
    }

    public static boolean isEmpty(Object[] array) {
        return isLengthLessThan(array, 1);
    }

    public static boolean isLengthLessThan(Object[] array, int length) {
        return array == null || array.length < length;
    }

    /**
     * The text "null" in any letter case counts as empty, e.g. "NULL" or "Null".
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || "".equals(text) || "null".equals(text)
                || (text.length() == 4) && (text.toLowerCase().equals("null"));
    }

    public static String urlEncodeUtf8(String text) {
        try {
            return isNullOrEmpty(text) ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExceptionLogger.log(e);
        }
        // Reached only when UTF-8 encoding throws; the text is then returned without encoding.
        return text;
    }
}

/*
 * Treats null, the empty string and the word null in any letter case, such as "NULL", as invalid.
 */
package org.velreren.android.pingback.internal.util;

public class StringUtils {

    public static boolean isInvalidString(String value){
        return value == null
                || "".equals(value)
                || "null".equals(value)
                || (value.length() == 4 && "null".equalsIgnoreCase(value));
    }

}

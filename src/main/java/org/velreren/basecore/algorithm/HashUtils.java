package org.velreren.basecore.algorithm;

import org.velreren.basecore.utils.StringUtils;

/**
 * The id hash: MD5 as lower-case hex.
 */
public class HashUtils {

    public static String hash(String text) {
        return StringUtils.md5(text);
    }
}

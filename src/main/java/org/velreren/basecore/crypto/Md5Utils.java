package org.velreren.basecore.crypto;

import org.velreren.basecore.utils.StringUtils;

/**
 * MD5 as lower-case hex.
 */
public class Md5Utils {

    public static String md5(String text) {
        return StringUtils.md5(text);
    }
}

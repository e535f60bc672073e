package org.velreren.basecore.codec;

import android.util.Base64;

/**
 * Base64 of bytes, with android.util.Base64 flags.
 */
public class Base64Utils {

    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }
}

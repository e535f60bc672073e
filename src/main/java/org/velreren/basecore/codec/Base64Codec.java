package org.velreren.basecore.codec;

/** Another name of {@link Base64Utils}. */
public class Base64Codec extends Base64Utils {
}

package org.velreren.basecore.crypto;

/** Another name of {@link Md5Utils}. */
public class CryptoUtils extends Md5Utils {
}

package com.velreren.security.fingerprint.utils;

/**
 * Shared state of the DFP request stages: whether the request goes through the cloud (backup) IPs.
 */
public class FingerPintHelper {
    private static volatile boolean isUseBackUpIp = false;

    public static void setIsUseBackUpIp(boolean useBackUpIp) {
        isUseBackUpIp = useBackUpIp;
    }

    public static boolean isUseBackUpIp() {
        return isUseBackUpIp;
    }
}

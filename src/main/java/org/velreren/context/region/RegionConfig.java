package org.velreren.context.region;

/**
 * Process-wide region settings held in mutable statics; currentRegion (the app key) is set by
 * PassportPlugin.init.
 */
public final class RegionConfig {

    public static String currentRegion = null;
    public static String defaultTag = "";
    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    public enum DeviceType {
        GPHONE, GPAD
    }

    public enum PlatformType {
        BASE_LINE_PHONE, BASE_LINE_PAD
    }

    private static DeviceType deviceType = DeviceType.GPHONE;
    private static PlatformType platformType = PlatformType.BASE_LINE_PHONE;

}

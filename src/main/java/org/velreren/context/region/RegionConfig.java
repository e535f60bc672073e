package org.velreren.context.region;

/**
 * Process-wide region settings held in mutable statics; appKey is set by
 * PassportPlugin.init.
 */
public final class RegionConfig {

    public static String appKey = null;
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

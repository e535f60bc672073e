/*
 * Static host names and URLs for service endpoints, mostly private, with getters for the iface and
 * iface2 hosts. The two final URL constants are built from iface2Host during class initialization.
 * Reassigning the public iface2Host later therefore changes getIface2Host() but not those URLs.
 */
package org.velreren.context.region;

public class HostConfig {
    public static String msgHost = "msg.messaging.example";

    public static String iface2Host = "iface2.streaming.example";
    public static String walletHost = "wallet.streaming.example";
    private static String cardsHost = "cards.streaming.example";
    private static String noticeHost = "notice.streaming.example";
    private static String cacheHost = "cache.video.streaming.example";
    private static String liveHost = "live.video.streaming.example";
    private static String ckLivePath = "api.vip.streaming.example/services/ckLiveN.action";
    private static String iface2HostCopy = "iface2.streaming.example";
    private static String mobileHost = "m.streaming.example";
    private static String passportHost = "passport.streaming.example";

    private static String cupidMixerUrl = "http://api.cupid.streaming.example/mixer";
    private static String subscriptionHost = "subscription.streaming.example";

    private static String ifaceHost = "iface.streaming.example";
    private static String vipHost = "i.vip.streaming.example";
    private static String ifaceLogHost = "ifacelog.streaming.example";

    public static final String mySubscriptionUrl = "http://" + HostConfig.iface2Host + "/views/3.0/my_subscription";
    public static final String vipTheatreUrl = "http://" + HostConfig.iface2Host + "/aggregate/3.0/vip_theatre";

    public static String customHost = "";

    public static String getIfaceHost() {
        return ifaceHost;
    }

    public static String getIface2Host() {
        return iface2Host;
    }


}

package com.iqiyi.passportsdkagent;

import standin.DfpStandin;
import standin.PassportStandin;
import standin.SnsApiStandin;
import standin.StandinServer;
import standin.WebPagesStandin;

/**
 * The loopback stand-ins the plug-in's jobs reach: the passport server, the device-fingerprint
 * server, QQ's and Weibo's open APIs and the H5 pages of the web screens.
 */
public class Standins {
    public static final PassportStandin PASSPORT = new PassportStandin();

    public static StandinServer start() {
        SnsApiStandin sns = new SnsApiStandin();
        WebPagesStandin pages = new WebPagesStandin();
        return StandinServer.start()
                .route(DfpStandin.HOST, new DfpStandin())
                .route("m.videosite.example", pages)
                .route("www.videosite.example", pages)
                .route("security.videosite.example", pages)
                .route("cserver.video.example", pages)
                .route("passport.iqiyi.com", PASSPORT)
                .route("passport.example", PASSPORT)
                .route("graph.qq.com", sns)
                .route("api.weibo.com", sns);
    }
}

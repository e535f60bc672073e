package com.iqiyi.passportsdkagent;

import standin.PassportStandin;
import standin.SnsApiStandin;
import standin.StandinServer;

/**
 * The loopback stand-ins the plug-in's jobs reach: the passport server and QQ's and Weibo's open
 * APIs.
 */
public class Standins {
    public static final PassportStandin PASSPORT = new PassportStandin();

    public static StandinServer start() {
        SnsApiStandin sns = new SnsApiStandin();
        return StandinServer.start()
                .route("passport.iqiyi.com", PASSPORT)
                .route("passport.example", PASSPORT)
                .route("graph.qq.com", sns)
                .route("api.weibo.com", sns);
    }
}

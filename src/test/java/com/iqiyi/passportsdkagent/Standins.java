package com.iqiyi.passportsdkagent;

import standin.SnsApiStandin;
import standin.StandinServer;

/**
 * The loopback stand-ins the plug-in's jobs reach: QQ's and Weibo's open APIs.
 */
public class Standins {

    public static StandinServer start() {
        SnsApiStandin sns = new SnsApiStandin();
        return StandinServer.start()
                .route("graph.qq.com", sns)
                .route("api.weibo.com", sns);
    }
}

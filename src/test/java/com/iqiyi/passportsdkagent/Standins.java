package com.iqiyi.passportsdkagent;

import standin.DfpStandin;
import standin.HeadPicUploadStandin;
import standin.ImageStandin;
import standin.PassportStandin;
import standin.PingbackCollectorStandin;
import standin.QosCollectorStandin;
import standin.SnsApiStandin;
import standin.SnsAuthStandin;
import standin.StandinServer;
import standin.WebPagesStandin;

/**
 * The loopback stand-ins the plug-in's jobs reach: the passport server (with its VIP query, verify
 * centre and third-party sign-in pages), the device-fingerprint server, QQ's and Weibo's open APIs,
 * the H5 pages of the web screens, the pingback and error-report collectors, the page-timing
 * collector, the image hosts and the avatar upload.
 */
public class Standins {
    public static final PassportStandin PASSPORT = new PassportStandin();

    public static StandinServer start() {
        SnsApiStandin sns = new SnsApiStandin();
        SnsAuthStandin snsAuth = new SnsAuthStandin(PASSPORT);
        WebPagesStandin pages = new WebPagesStandin();
        PingbackCollectorStandin collector = new PingbackCollectorStandin();
        ImageStandin images = new ImageStandin();
        return StandinServer.start()
                .route(DfpStandin.HOST, new DfpStandin())
                .route("m.videosite.example", pages)
                .route("www.videosite.example", pages)
                .route("security.videosite.example", pages)
                .route("cserver.video.example", pages)
                .route("passport.iqiyi.com", PASSPORT)
                .route("passport.example", snsAuth)
                .route("auth.example", snsAuth)
                .route("vip-service.example", PASSPORT)
                .route("verify.iqiyi.com", PASSPORT)
                .route("qcaptcha.iqiyi.com", PASSPORT)
                .route("graph.qq.com", sns)
                .route("api.weibo.com", sns)
                .route("pingback.example", collector)
                .route("msg.pingback.example", collector)
                .route("stats.example", collector)
                .route("msg.stats.example", collector)
                .route(QosCollectorStandin.TIMING_HOST, new QosCollectorStandin())
                .route("pic.example", images)
                .route("qlogo.example", images)
                .route("upload.example", new HeadPicUploadStandin(PASSPORT));
    }
}

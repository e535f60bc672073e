package org.velreren.android.pingback.impl.interceptor;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.config.PingbackConfig;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.filter.PingbackFilter;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.basecore.utils.SpUtils;

public class DefaultPingbackInterceptor implements PingbackFilter {
    @Override
    public boolean accept(@NonNull Pingback pingback) {
        // The url must be non-null because every check calls startsWith on it.
        String url = pingback.getUrl();
        // Drop check runs first, so a dropped pingback is never altered by the steps below.
        if (url.startsWith(MBD_ACT_URL) && isMbdActDisabled()) {
            return false;
        }

        if (PingbackConfig.isPostEnabled(AppContextHolder.getAppContext())) {
            if (url.startsWith(ALT_ACT_URL) || url.startsWith(MBD_ACT_URL)) {
                pingback.setPost();
            }
        }

        // Only a pingback with no retries yet is marked, so a pingback that already has retries
        // keeps its own retry count.
        if (pingback.getRetryCount() <= 0 && isRetryRequired(pingback)) {
            pingback.setLightRetry();
            Logger2.logInfo("PingbackManager.Interceptor", "This Pingback need RETRY");
        }

        // ACCUMULATE pingbacks are left alone. DELAY pingbacks keep their own settings and are
        // only logged. All others become POST with a 30-second delay.
        if (pingback.getSendPolicy() != SendPolicy.ACCUMULATE && isUniversalDownloader(pingback)) {
            if (pingback.getSendPolicy() != SendPolicy.DELAY) {
                pingback.setPost();
                pingback.setDelaySeconds(30L);
            }
            Logger2.logInfo("PingbackManager.Interceptor", "This Pingback need DELAY and MERGE.");
        }

        if (url.startsWith(ALT_ACT_URL)) {
            pingback.setAddExtraParams(true);
        }
        return true;
    }

    private static boolean isUniversalDownloader(@NonNull Pingback pingback) {
        return pingback.getUrl().startsWith(MBD_UNIVERSAL_DOWNLOADER_URL);
    }

    private static boolean isMbdActDisabled() {
        // The default 1 means the act URL stays disabled until the stored value is something other
        // than 1.
        return SpUtils.getInt(AppContextHolder.getAppContext(), "disable_mbd_act", 1) == 1;
    }


    private static boolean isRetryRequired(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        // Exact match, unlike the prefix checks in accept, so an ALT_ACT_URL with a query string
        // never qualifies.
        if (!ALT_ACT_URL.equals(url)) {
            return false;
        }
        String value = pingback.getParams().get(BSTP);
        return "3".equals(value);
    }

    private static final String ALT_ACT_URL = "http://msg.pingback.example/v5/alt/act";

    private static final String MBD_ACT_URL = "http://msg.pingback.example/v5/mbd/act";

    private static final String MBD_UNIVERSAL_DOWNLOADER_URL = "http://msg.pingback.example/v5/mbd/universaldownloader";

    private static final String BSTP = "bstp";

}

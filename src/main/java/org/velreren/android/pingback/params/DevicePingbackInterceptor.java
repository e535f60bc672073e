/*
 * Fills a pingback with platform, user, version, device, app key, time, mode, model and qyidv2
 * fields from the configured PingbackContext. It uses addParamIfAbsent, so keys the caller already
 * set are never overwritten, and it always returns true, so it never drops a pingback.
 */
package org.velreren.android.pingback.params;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackFacade;
import org.velreren.android.pingback.interceptor2.BaseFilter;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackParameters;

public class DevicePingbackInterceptor extends BaseFilter {
    @Override
    public boolean accept(@NonNull Pingback pingback) {
        // There is no null check here, unlike NetworkPingbackInterceptor, so getConfig must return
        // a context or the getter calls below throw.
        PingbackContext config = PingbackFacade.getConfig();
        // rn is the current wall-clock time in milliseconds, while stime is the pingback's own
        // creation time; each is added only if absent.
        String rn = String.valueOf(System.currentTimeMillis());
        // Every getter runs even for keys already present, because Java evaluates the arguments
        // before addParamIfAbsent checks the key.
        pingback.addParamIfAbsent("p1", config.getPlatform())
                .addParamIfAbsent("u", config.getUserId())
                .addParamIfAbsent("pu", config.getPassportUid())
                .addParamIfAbsent("v", config.getVersion())
                .addParamIfAbsent("rn", rn)
                .addParamIfAbsent("de", config.getDeviceId())
                .addParamIfAbsent("hu", config.getUserType())
                .addParamIfAbsent("mkey", config.getMkey())
                .addParamIfAbsent("stime", String.valueOf(pingback.getCreateTime()))
                .addParamIfAbsent("mod", config.getMode())
                .addParamIfAbsent("ua_model", PingbackParameters.getDeviceModel())
                .addParamIfAbsent("qyidv2", config.getQyidV2());
        return true;
    }
}

/*
 * Adds the n_mac, n_lang and n_gps fields from the configured PingbackContext, and drops the
 * pingback when no config is available.
 */
package org.velreren.android.pingback.params;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackFacade;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;

public final class NetworkPingbackInterceptor implements PingbackInterceptor {
    @Override
    public boolean accept(Pingback pingback) {
        PingbackContext config = PingbackFacade.getConfig();
        if (config == null) {
            // Returning false drops the pingback entirely rather than sending it without these
            // fields.
            return false;
        }
        String mac = config.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // For example, "aa:bb:cc" becomes "AA-BB-CC". A null or empty MAC adds no n_mac key at
            // all, while language and GPS are always passed on.
            pingback.addParamIfAbsent("n_mac", mac.replaceAll(":", "-").toUpperCase());
        }
        pingback.addParamIfAbsent("n_lang", config.getLanguage());
        pingback.addParamIfAbsent("n_gps", config.getGpsLocation());
        return true;
    }
}

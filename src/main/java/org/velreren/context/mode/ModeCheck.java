/*
 * Reports whether the static mode equals 1, its default being 0. Two host names are copied from
 * HostConfig when this class loads.
 */
package org.velreren.context.mode;

import org.velreren.context.region.HostConfig;

public class ModeCheck {
    private static int mode;
    private static final String ifaceHost = HostConfig.getIfaceHost();
    private static final String iface2Host = HostConfig.getIface2Host();

    public static boolean isActive() {
        return mode == 1;
    }
}

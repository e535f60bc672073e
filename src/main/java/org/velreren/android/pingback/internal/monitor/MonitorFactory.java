/*
 * Each call builds a fresh, modifiable list holding a new FrequencyMonitor, so separate callers
 * never share monitor state.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

public class MonitorFactory {

    @NonNull
    public static List<PingbackListener> createMonitors() {
        List<PingbackListener> monitors = new LinkedList<>();
        monitors.add(new FrequencyMonitor());
        return monitors;
    }
}

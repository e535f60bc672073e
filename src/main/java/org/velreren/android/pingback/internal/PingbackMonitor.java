/*
 * Singleton listener that passes each pingback event to the listeners MonitorFactory builds once,
 * when the class loads. Each call forwards to every listener in order and catches failures one
 * listener at a time. When logging is enabled, the first failure is rethrown wrapped, which ends
 * the loop. Otherwise the failure is logged and recorded through PingbackLog under a name that
 * includes the failing listener's name, and the remaining listeners still run.
 */
package org.velreren.android.pingback.internal;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendTrigger;
import org.velreren.android.pingback.internal.monitor.MonitorFactory;
import org.velreren.android.pingback.internal.monitor.PingbackListener;
import org.velreren.android.pingback.internal.util.PingbackLog;
import org.velreren.android.pingback.internal.log.Logger2;

public class PingbackMonitor implements PingbackListener {
    private static volatile PingbackMonitor instance;

    /**
     * Double-checked locking on a volatile field creates exactly one instance, and other threads
     * see it fully built.
     */
    public static PingbackMonitor getInstance() {
        if (instance == null) {
            synchronized (PingbackMonitor.class) {
                if (instance == null) {
                    instance = new PingbackMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Wrapped as unmodifiable, so the listener set cannot be changed through this field after
     * class initialisation.
     */
    private static final List<PingbackListener> monitors = Collections.unmodifiableList (MonitorFactory.createMonitors());

    private void reportError(PingbackListener monitor, Exception e) {
        if (Logger2.isEnabled()) {
            // This exception escapes the caller's loop, so the later listeners are skipped for
            // this event and PingbackLog is not reached.
            throw new RuntimeException(e);
        } else {
            Logger2.logError(MODULE_NAME, e);
        }
        PingbackLog.log("PM_Monitor_exception_" + monitor.getName(), "", e, true);
    }

    @Override
    public void onPingbackAdded(@Nullable Pingback pingback) {
        for (PingbackListener monitor : monitors) {
            try {
                monitor.onPingbackAdded(pingback);
            } catch (Exception e) {
                reportError(monitor, e);
            }
        }
    }

    @Override
    public void onPingbackSent(@Nullable Pingback pingback, SendTrigger sendTrigger) {
        for (PingbackListener monitor : monitors) {
            try {
                monitor.onPingbackSent(pingback, sendTrigger);
            } catch (Exception e) {
                reportError(monitor, e);
            }
        }
    }

    @Override
    public void onFlush() {
        for (PingbackListener monitor : monitors) {
            try {
                monitor.onFlush();
            } catch (Exception e) {
                reportError(monitor, e);
            }
        }
    }

    @Override
    public String getName() {
        return "MainPingbackMonitor";
    }

    private static final String MODULE_NAME = "PingbackManager.PingbackMonitor";
}

/*
 * Listener that watches the send times of non-accumulating pingbacks and flags bursts.
 * onPingbackAdded stamps each such pingback with the time it was added. onPingbackSent compares
 * that stamp with the previous one: gaps of 200 ms or less extend a run and record the pingback's
 * URL and params. A longer gap closes the run and, if the run was long enough, passes its span and
 * size to reportFrequency. Only the list of recent log lines is locked; the other fields are
 * updated without locking.
 */
package org.velreren.android.pingback.internal.monitor;

import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.SendTrigger;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.internal.util.PingbackLog;

class FrequencyMonitor extends ListenerAdapter {

    private long lastPingbackTime = -1, firstPingbackTime = -1;
    private int pingbackCount = 0;
    private final List<String> recentPingbackLogs = new LinkedList<>();

    private void reportFrequency(long duration, int count, boolean report) {
        // When logging is off, only runs flagged for reporting continue, and even those are
        // sampled below.
        if (!Logger2.isLoggable() && !report) {
            return;
        }

        if (!Logger2.isLoggable()) {
            // sample roughly 1 in 10000
            int nextInt = new Random().nextInt(100000);
            boolean sample = nextInt > 0 && nextInt <= 10;
            if (!sample) {
                return;
            }
        }

        // Reached only with count of at least 10, so count is never zero. For example, 1500 ms
        // over count 15 gives an average of 100.
        long average = duration / count;
        StringBuilder sb = new StringBuilder();
        sb.append(count).append(" Pingbacks ").append(duration)
                .append(" ms, average ").append(average).append(" ms.");
        if (!recentPingbackLogs.isEmpty()) {
            sb.append('\n');
            synchronized (recentPingbackLogs) {
                for (String item : recentPingbackLogs) {
                    sb.append(item).append('\n');
                }
            }
        }
        Logger2.log(getName(), sb.toString());

        if (report) {
            PingbackLog.log("PM_frequency_too_high", sb.toString(), 100);
        }
    }

    @Override
    public void onPingbackAdded(@Nullable Pingback pingback) {
        // Accumulating pingbacks are not stamped, and onPingbackSent ignores them as well.
        if (pingback != null && pingback.getSendPolicy() != SendPolicy.ACCUMULATE) {
            pingback.setSendTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onPingbackSent(@Nullable Pingback pingback, SendTrigger trigger) {
        if (pingback == null || pingback.getSendPolicy() == SendPolicy.ACCUMULATE)
            return;

        final long time = pingback.getSendTime();
        // A time of zero or less cannot be compared with the previous one, so it neither extends
        // nor closes a run and does not move lastPingbackTime.
        if (time <= 0) {
            return;
        }

        if (lastPingbackTime > 0) {
            long duration = time - lastPingbackTime;
            //小于200 ms
            final long threshold = 200/*ms*/;
            if (duration <= threshold) {
                // A run starts at the earlier send of its first close pair, and pingbackCount
                // counts close gaps, so a run of n pingbacks has a count of n - 1.
                if (pingbackCount == 0) {
                    firstPingbackTime = lastPingbackTime;
                }

                Map<String, String> params = pingback.getParams();
                String info = String.valueOf(pingback.getUrl()) + "; [params]: " + params.toString();
                synchronized (recentPingbackLogs) {
                    recentPingbackLogs.add(info);
                }
                pingbackCount++;
            } else {
                // For example, 20 pingbacks 50 ms apart give a count of 19 and a span of 950 ms,
                // which is reported; 12 such pingbacks give a count of 11 and are only logged, and
                // only when logging is on.
                if (pingbackCount >= 15) {
                    reportFrequency(lastPingbackTime - firstPingbackTime, pingbackCount, true);
                } else if (Logger2.isLoggable() && pingbackCount >= 10) {
                    reportFrequency(lastPingbackTime - firstPingbackTime, pingbackCount, false);
                }

                firstPingbackTime = -1;
                pingbackCount = 0;
                recentPingbackLogs.clear();
            }
        }

        // This is recorded for every measurable pingback, including the one that closed a run, so
        // that pingback can become the start of the next run.
        lastPingbackTime = pingback.getSendTime();
    }

    @Override
    public String getName() {
        return "PingbackFrequencyMonitor";
    }
}

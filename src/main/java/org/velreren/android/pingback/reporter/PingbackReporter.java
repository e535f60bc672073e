/*
 * Contract for reporting a named event with page, throwable, send flag and sample percent.
 */
package org.velreren.android.pingback.reporter;

public interface PingbackReporter {
    void report(String eventName, String pageName, Throwable t, boolean sendPingback, int samplePercent);
}

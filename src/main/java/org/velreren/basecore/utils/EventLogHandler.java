/*
 * Receives each non-empty event name and code that EventLogger forwards.
 */
package org.velreren.basecore.utils;

public interface EventLogHandler {
    void onLog(String event, int code);
}

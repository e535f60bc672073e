/*
 * Forwards non-empty events to the static handler when one is set; anything the handler throws
 * goes to ExceptionLogger, not the caller.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;

public class EventLogger {
    public static void log(String event, int code) {
        try {
            if (handler != null && !TextUtils.isEmpty(event)) {
                handler.onLog(event, code);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    static EventLogHandler handler;
}

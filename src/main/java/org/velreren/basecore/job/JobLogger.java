package org.velreren.basecore.job;

import org.velreren.android.corejar.CoreLogs;

/**
 * Job manager log lines (printf-style), printed while JobManager.debug is on.
 */
public class JobLogger {
    static final String TAG = "JobManager";

    public static boolean isEnabled() {
        return JobManager.debug;
    }

    public static void log(String format, Object... args) {
        if (isEnabled()) {
            CoreLogs.d(TAG, String.format(format, args));
        }
    }

    public static void log(Throwable t, String format, Object... args) {
        if (isEnabled()) {
            CoreLogs.e(TAG, String.format(format, args), t);
        }
    }
}

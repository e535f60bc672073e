package org.velreren.basecore.utils;

import android.util.Log;

import org.velreren.android.corejar.CoreLogs;

/**
 * Prints caught exceptions through the log facade, only while logging is on.
 */
public class ExceptionLogger {
    static final String TAG = "ExceptionLogger";

    public static void log(Throwable e) {
        log(TAG, e);
    }

    public static void log(String tag, Throwable e) {
        if (CoreLogs.isDebug() && e != null) {
            CoreLogs.e(tag, Log.getStackTraceString(e));
        }
    }

    public static void printStackTrace(Throwable e) {
        log(TAG, e);
    }

    public static void logException(Throwable e) {
        log(TAG, e);
    }
}

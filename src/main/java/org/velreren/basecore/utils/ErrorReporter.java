package org.velreren.basecore.utils;

import android.util.Log;

/**
 * The error sink of the app: every report is written to the error log with its stack and the
 * page being shown (setCurrentUrl), and the last one is kept.
 */
public class ErrorReporter {
    static final String TAG = "ErrorReporter";
    private static String currentUrl = "";
    private static String lastReport;

    public static void setCurrentUrl(String url) {
        currentUrl = url == null ? "" : url;
    }

    public static void reportUrl(String url) {
        report("url", "", url);
    }

    public static void report(Throwable e, String message) {
        report(message, e == null ? "" : Log.getStackTraceString(e), "");
    }

    public static synchronized void report(String message, String stack, String detail) {
        lastReport = message + "\n" + detail + "\nurl=" + currentUrl + "\n" + stack;
        Log.e(TAG, lastReport);
    }

    public static synchronized String getLastReport() {
        return lastReport;
    }
}

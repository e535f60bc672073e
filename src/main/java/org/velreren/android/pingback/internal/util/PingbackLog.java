/*
 * Forwards log messages and throwables to a PingbackReporter set through setLogger; until a
 * reporter is set, every call does nothing.
 */
package org.velreren.android.pingback.internal.util;

import android.text.TextUtils;

import org.velreren.android.pingback.reporter.PingbackReporter;

public class PingbackLog {
    private static PingbackReporter logger;

    public static void log(String tag, String buildString, int logLevel){
        // A new Exception supplies the caller's stack, with printing turned off.
        if (logger != null) logInternal(tag, buildString, new Exception(), false, logLevel);
    }

    public static void log(String tag, String buildString, Throwable throwable ,boolean isNeedPrint){
        if (logger != null){
            // This overload always reports at log level 10.
            logInternal(tag, buildString, throwable, isNeedPrint, 10);
        }
    }

    public static void logInternal(String tag, String buildString, Throwable throwable ,boolean isNeedPrint, int logLevel){
        if (logger != null){
            String reportTag = tag;
            // A null or empty tag is replaced by a default tag.
            if (TextUtils.isEmpty(reportTag)) reportTag = "PingbackManager_Default";
            Throwable reportThrowable = throwable;
            // A null throwable is replaced by a new Exception and printing is forced off, so the
            // reporter never receives null.
            if (reportThrowable == null) {
                reportThrowable = new Exception();
                isNeedPrint = false;
            }
            logger.report(reportTag, buildString, reportThrowable, isNeedPrint, logLevel);
        }
    }

    public static void setLogger(PingbackReporter logInterface){
        logger = logInterface;
    }
}

/*
 * Prefixes each message with the caller's source file and line, taken from the current thread's
 * stack trace, and passes it to android.util.Log at the priority matching the called method. The
 * caller is the first frame from index 3 whose class name does not contain "Log". String.format
 * runs only when arguments are supplied.
 */
package org.velreren.android.corejar.log;

import android.util.Log;

public class AndroidLogPrinter implements LogPrinter {
    static final LogConfig config = new LogConfig();

    /**
     * Scans upward from index 3 and returns the first frame whose class name lacks "Log", or -1 if
     * every remaining frame contains it.
     */
    int findCallerIndex(StackTraceElement[] traces) {
        int i = 3;
        while (i < traces.length) {
            if (!traces[i].getClassName().contains("Log")) {
                return i;
            }
            i++;
        }
        return -1;
    }

    String formatMessage(String message, Object... os) {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        int callerIndex = findCallerIndex(traces);
        StringBuilder builder = new StringBuilder();
        builder.append("(").append(traces[callerIndex].getFileName()).append(":").append(traces[callerIndex].getLineNumber()).append(") ").append(message);
        message = builder.toString();
        // With no arguments the prefixed text is returned as is, so a literal '%' in the message
        // is not read as a format specifier.
        if (os.length != 0) {
            return String.format(message, os);
        }
        return message;
    }

    @Override
    public void verbose(String tag, String format, Object... args) {
        Log.v(tag, formatMessage(format, args));
    }

    @Override
    public void info(String tag, String format, Object... args) {
        Log.i(tag, formatMessage(format, args));
    }

    @Override
    public void debug(String tag, String format, Object... args) {
        Log.d(tag, formatMessage(format, args));
    }

    @Override
    public void warn(String tag, String format, Object... args) {
        Log.w(tag, formatMessage(format, args));
    }

    public void error(Throwable e, String tag, String format, Object... args) {
        Log.e(tag, formatMessage(format, args), e);
    }

    @Override
    public void error(String tag, String format, Object... args) {
        error(null, tag, format, args);
    }
}

package org.velreren.android.corejar.log;

/**
 * The printer LogDispatcher installs for one call on one thread: it prints like the default printer
 * and appends the next {@code traceDepth} frames of the caller's stack.
 */
public class ThreadPrinter extends AndroidLogPrinter {
    int traceDepth;

    public void setTraceDepth(int traceDepth) {
        this.traceDepth = traceDepth;
    }

    @Override
    String formatMessage(String message, Object... os) {
        StringBuilder builder = new StringBuilder(super.formatMessage(message, os));
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        int start = findCallerIndex(traces);
        for (int i = start + 1; start >= 0 && i < traces.length && i <= start + traceDepth; i++) {
            builder.append("\n\tat ").append(traces[i]);
        }
        return builder.toString();
    }
}

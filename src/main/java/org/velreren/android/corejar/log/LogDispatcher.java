/*
 * Static entry points that forward each message, with no format arguments, to a LogPrinter. A
 * printer installed for the current thread by setThreadTraceDepth serves only that thread's next
 * call and is then removed. Otherwise the shared printer is used, which starts as an
 * AndroidLogPrinter.
 */
package org.velreren.android.corejar.log;

public class LogDispatcher {
    static final AndroidLogPrinter defaultPrinter = new AndroidLogPrinter();
    static LogPrinter printer = defaultPrinter;
    static final ThreadLocal<LogPrinter> threadPrinter = new ThreadLocal<>();

    // 线程内设置的打印器只使用一次，否则使用默认打印器
    static LogPrinter getPrinter() {
        // Clearing the thread-local on first use is what makes the per-thread printer one-shot.
        LogPrinter current = threadPrinter.get();
        if (current != null) {
            threadPrinter.remove();
        } else {
            current = printer;
        }
        return current;
    }

    /**
     * Replaces any printer still pending on this thread.
     */
    public static void setThreadTraceDepth(int traceDepth) {
        ThreadPrinter pending = new ThreadPrinter();
        threadPrinter.set(pending);
        pending.setTraceDepth(traceDepth);
    }

    public static void verbose(String tag, String msg) {
        // The empty argument array means AndroidLogPrinter skips String.format, so '%' in msg
        // stays literal.
        getPrinter().verbose(tag, msg, new Object[0]);
    }

    public static void info(String tag, String msg) {
        getPrinter().info(tag, msg, new Object[0]);
    }

    public static void debug(String tag, String msg) {
        getPrinter().debug(tag, msg, new Object[0]);
    }

    public static void warn(String tag, String msg) {
        getPrinter().warn(tag, msg, new Object[0]);
    }

    public static void error(String tag, String msg) {
        getPrinter().error(tag, msg, new Object[0]);
    }
}

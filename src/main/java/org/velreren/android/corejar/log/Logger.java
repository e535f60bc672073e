/*
 * Static logging facade gated by a global flag that is off by default. Public methods join their
 * arguments into one string and pass it to printLog with an android.util.Log priority. printLog
 * appends any throwable's stack trace and routes the message to the matching LogDispatcher method.
 * The enabled check is repeated inside printLog, so it holds for every route.
 */
package org.velreren.android.corejar.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.basecore.utils.StringUtils;

@SuppressWarnings("deprecation")
public class Logger {
	static ObjectStore store = new ObjectStore();
    public static final Map<String, Long> timestamps = new LinkedHashMap();

    /**
     * Returns "" for null; otherwise renders the trace into a StringWriter, closing the writer
     * even if printing throws.
     */
    static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * Skips null elements and concatenates with no separator; for example ("a", null, 1) yields
     * "a1".
     */
    static String joinArgs(Object... objects) {
        StringBuilder builder = new StringBuilder(100);
        for (Object obj : objects) {
            if (obj != null) {
                builder.append(String.valueOf(obj));
            }
        }
        return builder.toString();
    }

    static void printLog(int logModel, String tag, String msg, Throwable tr, int traceDepth) {
        Throwable th = tr;
        // Logs nothing unless logging is enabled, the tag is non-empty and msg is non-null.
        if (isEnabled() && !TextUtils.isEmpty(tag) && msg != null) {
            // Installs a per-thread printer of depth 5, which LogDispatcher uses for the next call
            // on this thread only.
            if (traceDepth > 0) {
                LogDispatcher.setThreadTraceDepth(5);
            }
            if (th != null) {
                StringBuilder builder = new StringBuilder(msg);
                // The trace follows the message after a newline, so both reach the printer as one
                // entry.
                builder.append('\n').append(getStackTraceString(th));
                msg = builder.toString();
            }
            // Log.DEBUG and any unrecognised priority fall through to the default debug branch.
            switch (logModel) {
                case Log.VERBOSE:
                    LogDispatcher.verbose(tag, msg);
                    return;
                case Log.INFO:
                    LogDispatcher.info(tag, msg);
                    return;
                case Log.WARN:
                    LogDispatcher.warn(tag, msg);
                    return;
                case Log.ERROR:
                    LogDispatcher.error(tag, msg);
                    return;
                default:
                    LogDispatcher.debug(tag, msg);
                    return;
            }
        }
    }

    public static void debugMessage(String tag, String msg) {
    }

    public static void debugTrace(String tag, String msg) {
    }

    public static void verboseMessage(String tag, String msg) {
    }

    public static void infoMessage(String tag, String msg) {
    }

    public static void warnMessage(String tag, String msg) {
    }

    /**
     * Sends at Log.INFO, not Log.DEBUG, after converting msg with StringUtils.joinToString.
     */
    public static void debug(String tag, Object msg) {
        if (!(StringUtils.isNullOrEmpty(tag) || msg == null || !isEnabled())) {
            printLog(Log.INFO, tag, StringUtils.joinToString(msg), null, 0);
        }
    }

    @Deprecated
    public static void debugWithFlag(String tag, String msg, int flag) {
    }

    /**
     * Java picks the non-varargs overload first, so debug("T", x) goes to debug(String, Object),
     * and only two or more values land here.
     */
    public static void debug(String tag, Object... args) {
        if (!(StringUtils.isNullOrEmpty(tag) || args == null || !isEnabled())) {
            printLog(Log.INFO, tag, joinArgs(args), null, 0);
        }
    }

    public static void debug2(String tag, Object... args) {
        if (!(StringUtils.isNullOrEmpty(tag) || args == null || !isEnabled())) {
            printLog(Log.INFO, tag, joinArgs(args), null, 0);
        }
    }

    @Deprecated
    public static void debugTraceWithFlag(String tag, String msg, int flag) {
    }

    public static void verbose(String tag, Object... args) {
        if (!(StringUtils.isNullOrEmpty(tag) || args == null || !isEnabled())) {
            printLog(Log.VERBOSE, tag, joinArgs(args), null, 0);
        }
    }

    public static void info(String tag, Object... args) {
        if (!StringUtils.isNullOrEmpty(tag) && args != null) {
            // Unlike verbose and debug, the arguments are joined before the enabled check, so
            // their toString calls still run when logging is off.
            String msg = joinArgs(args);
            if (isEnabled()) {
                printLog(Log.INFO, tag, msg, null, 0);
            }
        }
    }

    public static void warn(String tag, Object... args) {
        if (!StringUtils.isNullOrEmpty(tag) && args != null) {
            String msg = joinArgs(args);
            if (isEnabled()) {
                printLog(Log.WARN, tag, msg, null, 0);
            }
        }
    }

    public static void error(String tag, Object... args) {
        if (!StringUtils.isNullOrEmpty(tag) && args != null) {
            String msg = joinArgs(args);
            if (isEnabled()) {
                printLog(Log.ERROR, tag, msg, null, 0);
            }
        }
    }

    /**
     * Because this starts false, nothing is printed until setEnabled(true) is called.
     */
    static boolean enabled = false;
    static boolean printStack = true;

	/**
     * 得到LOG调试打印开关.
     *
     * @return true, 打印LOG; false, 不打印LOG
     */
    public static boolean isEnabled() {
		return enabled;
	}

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}

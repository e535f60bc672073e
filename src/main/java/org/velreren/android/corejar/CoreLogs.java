package org.velreren.android.corejar;

import org.velreren.android.corejar.log.Logger;

/**
 * The logging facade of the tree, over {@link Logger}. Its other spellings (debug.DebugLog, debug.Log2,
 * log.Log2, logs.Log2, logging.CoreLog, ...) extend this class and add nothing.
 */
public class CoreLogs {

    public static class Log2 extends CoreLogs {
    }

    /**
     * The debug switch as a field, for the callers that read it so; setIsDebug keeps it in step.
     */
    public static boolean isDebug = false;

    public static boolean isDebug() {
        return Logger.isEnabled();
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
        Logger.setEnabled(debug);
    }

    public static void v(String tag, Object... msg) {
        Logger.verbose(tag, msg);
    }

    public static void d(String tag, Object... msg) {
        Logger.debug2(tag, msg);
    }

    public static void i(String tag, Object... msg) {
        Logger.info(tag, msg);
    }

    public static void w(String tag, Object... msg) {
        Logger.warn(tag, msg);
    }

    public static void e(String tag, Object... msg) {
        Logger.error(tag, msg);
    }

    public static void log(String tag, Object... msg) {
        Logger.debug2(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        Logger.debug2(tag, msg);
    }

    public static void info(String tag, Object... msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, Object... msg) {
        Logger.error(tag, msg);
    }
}

package org.velreren.android.pingback.internal.log;

import org.velreren.android.corejar.CoreLogs;

/**
 * The pingback spelling of the log facade {@link CoreLogs}.
 */
public class Logger2 extends CoreLogs {

    public static boolean isEnabled() {
        return isDebug();
    }

    /** In debug, a pingback that finds no PingbackContext set is an error. */
    public static boolean isMissingContextFatal() {
        return isDebug();
    }

    public static boolean isLoggable() {
        return isDebug();
    }

    public static void logDebug(String tag, Object... msg) {
        d(tag, msg);
    }

    public static void logInfo(String tag, Object... msg) {
        i(tag, msg);
    }

    public static void logWarning(String tag, Object... msg) {
        w(tag, msg);
    }

    public static void logError(String tag, Object... msg) {
        e(tag, msg);
    }

    public static void logException(String tag, Object... msg) {
        e(tag, msg);
    }
}

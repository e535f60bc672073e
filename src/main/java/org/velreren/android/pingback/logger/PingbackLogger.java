/*
 * Logging contract with an on/off switch, leveled methods taking a tag and varargs parts, and
 * warning and error methods that take a throwable.
 */
package org.velreren.android.pingback.logger;

public interface PingbackLogger {
    void setEnabled(boolean enable);

    boolean isEnabled();

    void logVerbose(String tag, Object... params);

    void logTrace(String tag, Object... params);

    void logDebug(String tag, Object... params);

    void logInfo(String tag, Object... params);

    void logWtf(String tag, Object... params);

    void logWarning(String tag, Throwable t);

    void logError(String tag, Throwable t);
}

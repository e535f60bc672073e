/*
 * Forwards every PingbackLogger call to CoreLogs.Log2, and setEnabled and isEnabled read and write
 * Log2's debug flag. The levels do not map by name: debug goes to Log2.v, info to Log2.d and
 * verbose to Log2.i. Trace shares Log2.w with warnings, and wtf shares Log2.e with errors.
 */
package org.velreren.android.pingback.impl.log;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.android.pingback.logger.PingbackLogger;

public class PingbackLoggerImpl implements PingbackLogger {
    @Override
    public void logError(String tag, Throwable e) {
        Log2.e(tag, e);
    }

    @Override
    public void logDebug(String tag, Object... contents) {
        Log2.v(tag, contents);
    }

    @Override
    public void setEnabled(boolean enabled) {
        Log2.setIsDebug(enabled);
    }

    @Override
    public boolean isEnabled() {
        return Log2.isDebug();
    }

    @Override
    public void logWarning(String tag, Throwable throwable) {
        Log2.w(tag, throwable);
    }

    @Override
    public void logInfo(String tag, Object... contents) {
        Log2.d(tag, contents);
    }

    @Override
    public void logVerbose(String tag, Object... contents) {
        Log2.i(tag, contents);
    }

    @Override
    public void logTrace(String tag, Object... contents) {
        Log2.w(tag, contents);
    }

    @Override
    public void logWtf(String tag, Object... contents) {
        Log2.e(tag, contents);
    }
}

/*
 * Declares five log levels, each taking a tag, a message or format string, and optional arguments.
 */
package org.velreren.android.corejar.log;

public interface LogPrinter {
    void debug(String tag, String msg, Object... args);

    void error(String tag, String msg, Object... args);

    void info(String tag, String msg, Object... args);

    void verbose(String tag, String msg, Object... args);

    void warn(String tag, String msg, Object... args);
}

package org.velreren.android.corejar.log;

/**
 * Each method takes a tag, a message or format string, and optional format arguments.
 */
public interface LogPrinter {
    void debug(String str, String str2, Object... objArr);

    void error(String str, String str2, Object... objArr);

    void info(String str, String str2, Object... objArr);

    void verbose(String str, String str2, Object... objArr);

    void warn(String str, String str2, Object... objArr);
}

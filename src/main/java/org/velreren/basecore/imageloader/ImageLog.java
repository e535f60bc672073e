package org.velreren.basecore.imageloader;

import android.util.Log;

public class ImageLog {

    //log level
    public static final int VERBOSE = 2;
    /**
     * These values match the android.util.Log priorities, so they pass straight to Log.println.
     */
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    //default log level
    private static int logLevel = WARN;



    /**
     * get log level
     * @return
     */
    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * set log level
     * @param logLevel
     */
    public static void setLogLevel(int logLevel) {
        ImageLog.logLevel = logLevel;
    }


    /**
     * print debug log[level: VERBOSE]
     * @param tag
     * @param msg
     */
    public static void verbose(String tag, Object... msg)  {
        // Every line uses the "ImageLoader" Log tag; the caller's tag goes inside the message.
        if (isLoggable(VERBOSE))
            Log.println(VERBOSE, "ImageLoader", formatMessage(tag, msg));
    }

    /**
     * print debug log[level: DEBUG]
     * @param tag
     * @param msg
     */
    public static void debug(String tag, Object... msg) {
        if (isLoggable(DEBUG))
            Log.println(DEBUG, "ImageLoader", formatMessage(tag, msg));
    }

    private static boolean isLoggable(int level) {
        // Levels at or above logLevel print. The default WARN hides verbose, debug and info, and
        // any level above ERROR silences everything.
        return level >= logLevel;
    }


    /**
     * print info log[level: INFO]
     * @param tag
     * @param msg
     */
    public static void info(String tag, Object... msg) {
        if (isLoggable(INFO))
            Log.println(INFO, "ImageLoader", formatMessage(tag, msg));
    }



    /**
     * print warn log[level: WARN]
     * @param tag
     * @param msg
     */
    public static void warn(String tag, Object... msg) {
        if (isLoggable(WARN))
            Log.println(WARN, "ImageLoader", formatMessage(tag, msg));
    }


    /**
     * print error log[level: ERROR]
     * @param tag
     * @param msg
     */
    public static void error(String tag, Object... msg) {
        if (isLoggable(ERROR))
            Log.println(ERROR, "ImageLoader", formatMessage(tag, msg));
    }


    /**
     * =======================================================
     * private helper functions
     *
     */

    private static String formatMessage(String tag, Object... args) {
        // Args are joined with no separator: verbose(t, "count=", 5) prints "[t]:count=5".
        // Throwables add a stack trace on a new line, and null prints as "null".
        StringBuilder msg = new StringBuilder(10);
        msg.append("[").append(tag).append("]:");
        if (args != null && args.length > 0) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    msg.append('\n').append(Log.getStackTraceString((Throwable) arg));
                } else if (arg instanceof String) {
                    msg.append((String) arg);
                } else {
                    if (arg != null)
                        msg.append(arg.toString());
                    else
                        msg.append("null");
                }
            }
        }

        return msg.toString();
    }
}

package org.velreren.request;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Log switches and log calls of the request stack. Every flag starts off; the calls print through
 * android.util.Log under {@link #TAG}.
 */
public final class NetLog {
    public static final String TAG = "HttpRequest";
    public static final String tag = TAG;

    public static boolean DEBUG = false;
    public static boolean debugEnabled = false;
    public static boolean enabled = false;
    public static boolean debug = false;

    private NetLog() {
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void log(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void logDebug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void logInfo(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void e(Throwable tr, String msg, Object... args) {
        Log.e(TAG, format(msg, args), tr);
    }

    /**
     * Collects the named steps of one request with their thread ids and prints them when the
     * request finishes.
     */
    public static class Marker {
        public static final boolean ENABLED = false;

        private final List<String> marks = new ArrayList<>();
        private final long start = System.currentTimeMillis();

        public synchronized void add(String name, long threadId) {
            marks.add("+" + (System.currentTimeMillis() - start) + "ms [" + threadId + "] " + name);
        }

        public synchronized void finish(String header) {
            Log.d(TAG, header);
            for (String mark : marks) {
                Log.d(TAG, mark);
            }
        }
    }
}

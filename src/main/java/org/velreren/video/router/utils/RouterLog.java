/*
 * Gates router error logging on whether the "RouterLog" tag is loggable at VERBOSE, read once when
 * the class loads. logError formats the message in Locale.US, prefixes the thread id and a caller
 * name taken from the stack, and writes the result with Log.e. RegistryParser also reads isEnabled
 * to decide whether to rethrow parse errors.
 */
package org.velreren.video.router.utils;

import android.util.Log;

import java.util.Locale;

public class RouterLog {

    private static boolean enabled = Log.isLoggable("RouterLog", Log.VERBOSE);

    private RouterLog() {

    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String msg, Object... args) {
        if (enabled) {
            Log.e("RouterLog", buildMessage(msg, args));
        }
    }

    private static String buildMessage(String msg, Object... args) {
        try {
            if (args != null) {
                msg = String.format(Locale.US, msg, args);
            }
            // The Throwable is created inside buildMessage, so frame 0 is buildMessage and frame 1
            // is logError. The loop therefore starts at index 2.
            StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
            String caller = "<unknown>";
            for (int i = 2; i < trace.length; i++) {
                Class<?> clazz = trace[i].getClass();
                if (!clazz.equals(RouterLog.class)) {
                    String callingClass = trace[i].getClassName();
                    // Trims the name after the last '.' and then after the last '$', so
                    // "a.b.Outer$Inner" becomes "Inner".
                    callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                    callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
                    caller = callingClass + "." + trace[i].getMethodName();
                    break;
                }
            }
            // Produces text such as "[1] RegistryParser.parse: error=...".
            return String.format(Locale.US, "[%d] %s: %s",
                    Thread.currentThread().getId(),
                    caller,
                    msg);
        } catch (Exception e) {
            // ignore
        }
        // Reached when formatting throws, for instance when the format string does not match its
        // arguments.
        return "build Message error!";
    }
}

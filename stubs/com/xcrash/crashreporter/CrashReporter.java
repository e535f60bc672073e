/*
 * Stand-in for the host's crash reporter com.xcrash.crashreporter.CrashReporter. It reports each
 * business error it is given to the log.
 */
package com.xcrash.crashreporter;

import android.util.Log;

public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void reportBizError(Throwable error, String module, String tag, String level, String detail) {
        Log.e("CrashReporter", module + "/" + tag + " level=" + level + " detail=" + detail, error);
    }
}

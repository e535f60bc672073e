/*
 * A PingbackContext singleton with no real data behind it. When Logger2 treats a missing context
 * as fatal, each reporting getter throws; otherwise it returns an empty string, and getContext
 * returns null. warnAndGetEmpty and getContext share one warned flag, so whichever of them runs
 * first logs the uninitialized warning and later calls stay silent. getLanguage and getGpsLocation
 * skip both the fatal check and the log.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.internal.util.PingbackLog;

/**
 * 未设置 PingbackContext 时使用的默认实现，首次使用时记录一次日志
 */
public final class DefaultPingbackContext implements PingbackContext {
    private static final PingbackContext INSTANCE = new DefaultPingbackContext();
    /**
     * Shared by warnAndGetEmpty and getContext; once either has logged, neither logs again.
     */
    private boolean warned = false;

    /**
     * Private, so INSTANCE is the only instance and callers reach it through getInstance.
     */
    private DefaultPingbackContext() { }

    public static PingbackContext getInstance() {
        return INSTANCE;
    }

    /**
     * Throws in debug, where Logger2 calls a missing context fatal. Otherwise it logs once on the first call
     * and then returns "" every time, even where the interface promises a non-null id.
     */
    private String warnAndGetEmpty() {
        if (Logger2.isMissingContextFatal()) {
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        }
        if (!warned) {
            PingbackLog.log("PM_PingbackContext_Uninitialized", "Default PingbackContext is used.",
                    100);
            warned = true;
        }
        return "";
    }

    @NonNull
    @Override
    public String getDeviceId() {
        return warnAndGetEmpty();
    }

    @NonNull
    @Override
    public String getUserId() {
        return warnAndGetEmpty();
    }

    @Override
    public Context getContext() {
        // Repeats the check and one-time log from warnAndGetEmpty because this method returns a
        // Context, not a String.
        if (Logger2.isMissingContextFatal()) {
            throw new IllegalArgumentException("PingbackContext is NOT SET!");
        }
        if (!warned) {
            PingbackLog.log("PM_PingbackContext_Uninitialized", "Default PingbackContext is used.",
                    100);
            warned = true;
        }
        return null;
    }

    @NonNull
    @Override
    public String getMode() {
        return warnAndGetEmpty();
    }

    @NonNull
    @Override
    public String getPassportUid() {
        return warnAndGetEmpty();
    }

    @NonNull
    @Override
    public String getUserType() {
        return warnAndGetEmpty();
    }

    @NonNull
    @Override
    public String getMkey() {
        return warnAndGetEmpty();
    }

    @NonNull
    @Override
    public String getQyidV2() {
        return warnAndGetEmpty();
    }

    @Override
    public String getMacAddress() {
        return warnAndGetEmpty();
    }

    @Override
    public String getVersion() {
        return warnAndGetEmpty();
    }

    @Override
    public String getPlatform() {
        return warnAndGetEmpty();
    }

    @Override
    public String getLanguage() {
        // Returns directly without the fatal check or the log, so this getter never throws even
        // when a missing context is fatal.
        return "";
    }

    @Override
    public String getGpsLocation() {
        return "";
    }
}

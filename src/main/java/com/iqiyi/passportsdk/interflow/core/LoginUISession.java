/*
 * Process-wide holder of the parameters with which another app opened the login UI: protocol
 * version, calling package, request key and entry name. parseFromIntent fills it from intent
 * extras only when all required values are present. Callers can use its result to tell an
 * interflow launch from a normal one.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.support.ConfigProvider;

public class LoginUISession {

    public int interflowVersion;

    public String packageName;

    public long requestKey;

    public String entryName;

    private LoginUISession() {

    }

    private static class SingletonHolder {
        /**
         * Created lazily on the first getInstance call through the holder-class idiom, and shared
         * by everything in the process.
         */
        private static LoginUISession INSTANCE = new LoginUISession();
    }

    public static LoginUISession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String toString() {
        return "LoginUISession{" +
                "interflowVersion=" + interflowVersion +
                ", packageName='" + packageName + '\'' +
                ", requestKey=" + requestKey +
                ", entryName='" + entryName + '\'' +
                '}';
    }

    public boolean parseFromIntent(Intent intent) {
        if (intent != null) {
            int version = ConfigProvider.getIntExtraSafe(intent, "EXTRA_INTERFLOW_VERSION", 0);
            // Version, package and request id are all required; if any is 0 or empty, false is
            // returned and the fields keep their previous values.
            if (version != 0) {
                String packageName = ConfigProvider.getStringExtraSafe(intent, "EXTRA_INTERFLOW_PACKAGE");
                if (!TextUtils.isEmpty(packageName)) {
                    long requestId = ConfigProvider.getLongExtraSafe(intent, "EXTRA_INTERFLOW_REQUEST_ID", 0L);
                    if (requestId != 0) {
                        interflowVersion = version;
                        this.packageName = packageName;
                        requestKey = requestId;
                        // Entry name is optional and may be null.
                        entryName = ConfigProvider.getStringExtraSafe(intent, "EXTRA_INTERFLOW_ENTRY");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

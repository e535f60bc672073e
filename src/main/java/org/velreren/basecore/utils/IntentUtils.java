/*
 * Reads extras and data from an Intent without letting a failure escape. Each static wrapper calls
 * the matching Intent accessor inside a try block, logs any Exception, and falls back to the
 * caller's default or to null. A null intent ends the same way, because the NullPointerException
 * it raises is caught.
 */
package org.velreren.basecore.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import org.velreren.android.corejar.CoreLogs.Log2;

public class IntentUtils {
    public static final int getIntExtra(Intent intent, String name, int defaultValue) {
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
          Log2.e("IntentUtils", e);
        }
        return defaultValue;
    }

    public static final String getStringExtra(Intent intent, String name) {
        try {
            return intent.getStringExtra(name);
        } catch (Exception e) {
            Log2.e("IntentUtils", e);
        }
        return null;
    }

    public static final boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            Log2.e("IntentUtils", e);
        }
        return defaultValue;
    }

    public static final Parcelable getParcelableExtra(Intent intent, String name) {
        try {
            return intent.getParcelableExtra(name);
        } catch (Exception e) {
            Log2.e("IntentUtils", e);
        }
        return null;
    }

    /**
     * Logs through ExceptionLogger rather than Log2 like the other wrappers, and returns null when
     * the intent has no data or the call fails.
     */
    public static final Uri getData(Intent intent) {
        Uri uri = null;
        try {
            uri = intent.getData();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        return uri;
    }
}

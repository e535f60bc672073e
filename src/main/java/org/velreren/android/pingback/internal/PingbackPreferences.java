/*
 * Lazily opens one private preference file through the application context and reads integers from
 * it, returning the caller's default when no context is given.
 */
package org.velreren.android.pingback.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PingbackPreferences {


    private static volatile SharedPreferences sharedPreferences;

    private static void initPreferences(@NonNull Context context) {
        if (sharedPreferences == null) {
            // The application context is used so the cached store does not hold a shorter-lived
            // context.
            sharedPreferences = context.getApplicationContext().getSharedPreferences("pb_preferences", Context.MODE_PRIVATE);
        }
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        // A null context skips the store entirely and yields defaultValue.
        if (context != null) {
            initPreferences(context);
            return sharedPreferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }
}

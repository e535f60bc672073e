/*
 * Converts dp to whole pixels by multiplying by a display density and rounding half up; the
 * density comes from the given context, else appContext, else the system resources.
 */
package org.velreren.basecore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;

/**
 * Helper to get dimension size in px
 */
public class DimenUtils {
    @SuppressLint("StaticFieldLeak")
    static Context appContext = null;

    public static int dpToPx(float dp) {
        // Example: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.0, cast to 28.
        float density = appContext != null ? appContext.getResources().getDisplayMetrics().density : Resources.getSystem().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    public static int dpToPx(@Nullable Context context, float dp) {
        if (context == null) {
            return dpToPx(dp);
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }
}

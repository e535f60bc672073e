package org.velreren.basecore.utils;

import android.content.Context;

/**
 * Another name of {@link SharedPrefsUtils}.
 */
public class SpUtils extends SharedPrefsUtils {

    public static String getString(Context ctx, String key) {
        return getString(ctx, key, "");
    }
}

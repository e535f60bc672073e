package org.velreren.basecore.utils;

import android.content.Context;

import org.velreren.context.ContextHolder;

/**
 * The app's version name ("" when unknown).
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return ContextHolder.getAppVersion(context);
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }
}

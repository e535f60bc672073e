package org.velreren.basecore.uiutils;

import android.app.Activity;

import org.velreren.basecore.utils.SystemBarUtils;

/** Another name of {@link SystemBarUtils}. */
public class BarUtils extends SystemBarUtils {

    public static int getNavigationBarHeight(Activity activity) {
        return getNavBarHeight(activity);
    }
}

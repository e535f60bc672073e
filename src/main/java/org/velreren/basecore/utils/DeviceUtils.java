package org.velreren.basecore.utils;

import android.content.res.Resources;

/**
 * Whether the device shows an on-screen navigation bar that content must leave room for.
 */
public class DeviceUtils {

    public static boolean needsBottomBarPadding() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }
}

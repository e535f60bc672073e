package org.velreren.basecore.utils;

import android.content.Context;

import org.velreren.basecore.device.DeviceCompat;

public class TabletUtils {

    public static boolean isTablet(Context context) {
        return DeviceCompat.isTablet();
    }
}

package org.velreren.basecore.utils;

import android.content.Context;

/**
 * The height of the on-screen navigation bar, 0 when the device shows none.
 */
public class ScreenUtils {

    public static int getBottomBarHeight(Context context) {
        if (!DeviceUtils.needsBottomBarPadding()) {
            return 0;
        }
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

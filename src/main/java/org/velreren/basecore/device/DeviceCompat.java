package org.velreren.basecore.device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * Device traits the widgets adapt to.
 */
public class DeviceCompat {

    /**
     * A large or extra-large screen.
     */
    public static boolean isPad() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isPad();
    }

    /**
     * Old systems (before Lollipop), where the widgets take their simpler paths.
     */
    public static boolean isCompatMode() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Systems whose hardware layers need the software fallback (before KitKat).
     */
    public static boolean isLayerFixNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}

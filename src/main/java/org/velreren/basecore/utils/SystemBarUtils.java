/*
 * Measures system bars and reads window flags for an activity, the inputs KeyboardStatusListener
 * uses to correct its keyboard height. Status bar height comes from a hidden framework dimen via
 * reflection, navigation bar height from the public navigation_bar_height dimen, and navigation
 * bar presence from display sizes or key availability. The window flag checks return false when
 * the window is null, and the translucent ones also when the release predates the flag.
 */
package org.velreren.basecore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarUtils {
    static int statusBarHeightCache = 0;
    static int navBarHeightCache = 0;

    public static int getNavBarHeight(Activity activity) {
        int result = 0;
        // Without a navigation bar the result stays 0 and no resource is looked up.
        if (hasNavBar(activity)) {
            Resources res = activity.getResources();
            result = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return result;
    }

    @Deprecated
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            // Any failure along the reflection path, such as a missing class or field, is logged
            // and 0 is returned.
            Class<?> rClass = Class.forName("com.android.internal.R$dimen");
            Object obj = rClass.newInstance();
            int resId = Integer.parseInt(rClass.getField("status_bar_height").get(obj).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        return result;
    }

    public static boolean hasNavBar(Activity activity) {
        boolean hasMenuKey = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // True when the real display is taller than the usable area, e.g. real 1920 against
            // usable 1794; a bar at the side in landscape leaves the heights equal and gives
            // false.
            hasMenuKey = realSize.y != size.y;
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17 a bar is assumed only when the device has neither a permanent menu key
            // nor a back key.
            hasMenuKey = !(ViewConfiguration.get(activity).hasPermanentMenuKey() || hasBackKey);
        }
        return hasMenuKey;
    }

    public static boolean isFullScreenFlagSet(@NonNull Activity activity) {
        Window window = activity.getWindow();
        return window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }


    public static boolean isTranslucentStatus(@NonNull Activity activity) {
        Window window = activity.getWindow();
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    public static boolean isTranslucentNavigation(Activity activity) {
        Window window = activity.getWindow();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    public static boolean isContentFitsSystemWindows(@NonNull Activity activity) {
        boolean result = false;
        // getFitsSystemWindows needs API 16, so earlier releases report false; the first child of
        // the content view is checked, and a missing child also gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View rawChild = activity.findViewById(android.R.id.content);
            if (rawChild instanceof ViewGroup) {
                View target = ((ViewGroup) rawChild).getChildAt(0);
                if (target != null) {
                    result = target.getFitsSystemWindows();
                }
            }
        }
        return result;
    }
}

package org.velreren.basecore.utils;

import android.content.Context;

import org.velreren.basecore.uiutils.ViewUtils;

/**
 * The dp-to-px of {@link ViewUtils} under the names widget code uses.
 */
public class DensityUtils extends ViewUtils {

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2pxWithContext(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2pxWithContext(context, dp);
    }
}

/*
 * Keeps a persisted on/off switch for the optimized delivery path: it is read from preferences
 * through the application context, with true as the default, and written from an integer flag.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.ContextHolder;

public class DeliverOptimize {
    private DeliverOptimize() {
    }

    private static final String DELIVER_OPTIMIZE_ENABLE = "DELIVER_OPTIMIZE_ENABLE";

    /**
     * 默认开关开启
     *
     * @return optimize close or open
     */
    public static boolean isDeliverOptimizeEnable() {
        return PreferenceUtils.getBoolean(ContextHolder.appContext, DELIVER_OPTIMIZE_ENABLE, true);
    }

    /**
     * Only the value 1 stores true; 0, 2 or any negative value stores false.
     */
    public static void setDeliverOptimizeEnable(Context context, int enableOptimize) {
        PreferenceUtils.setBoolean(context, DELIVER_OPTIMIZE_ENABLE, enableOptimize == 1);
    }
}

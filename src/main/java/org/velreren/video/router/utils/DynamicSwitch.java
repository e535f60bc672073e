/*
 * Reports whether the dynamic switch is on by reading the integer preference
 * QYROUTER_DYNAMIC_SWITCH. Only a stored value of exactly 1 turns it on; an absent value reads as
 * 0.
 */
package org.velreren.video.router.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPrefsUtils;

public final class DynamicSwitch {

    public static boolean isDynamicEnabled(Context context) {
        return SharedPrefsUtils.getInt(
                context,
                "QYROUTER_DYNAMIC_SWITCH",
                0) == 1;
    }
}

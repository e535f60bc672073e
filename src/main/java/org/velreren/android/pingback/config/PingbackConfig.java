/*
 * Reads pingback settings from the shared preference store, each with a default for a missing key,
 * and falls back to a fixed value when the size or count setting is zero or negative.
 */
package org.velreren.android.pingback.config;

import android.content.Context;

import org.velreren.android.pingback.internal.PingbackPreferences;

public class PingbackConfig {
    /**
     * A value of -1 means not read yet. isPostEnabled stores the first value it reads here and
     * never reads the store again while the process lives.
     */
    private static int cachedPostFlag = -1;

    public static int getBodySizeLimit(Context context) {
        // The stored value is in kilobytes. The default 500 gives 500 * 1024 = 512000 bytes, the
        // same value used as the fallback.
        int byteSize = PingbackPreferences.getIntValue(context, "limit_body_size", 500) * 1024;
        if (byteSize <= 0)
            byteSize = 512000;
        return byteSize;
    }

    public static boolean isCardPingbackEnabled(Context context) {
        return PingbackPreferences.getIntValue(context, "card_pingback", 1) == 1;
    }

    public static int getLimitNum(Context context) {
        int limitNum = PingbackPreferences.getIntValue(context, "pingback_limitNum", 20);
        return limitNum > 0 ? limitNum : 20;
    }

    public static boolean isPostEnabled(Context context) {
        int isPost = cachedPostFlag;
        if (cachedPostFlag < 0) {
            isPost = PingbackPreferences.getIntValue(context, "pingback_use_post", 1);
            cachedPostFlag = isPost;
        }
        return isPost == 1;
    }

}

/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/*
 * Posts a runnable after a delay on the calling thread's looper through a new Handler; a null
 * runnable is ignored.
 */
package com.iqiyi.webcontainer.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {


    public static void postDelayed(Runnable r, long delayMillis) {
        if (r == null) {
            return;
        }

        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(r, delayMillis);
    }
}

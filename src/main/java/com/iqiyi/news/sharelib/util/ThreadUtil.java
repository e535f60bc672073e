package com.iqiyi.news.sharelib.util;

import android.content.Context;
import android.os.Handler;

/**
 * init must run before posting; until then post and postDelayed drop the runnable silently.
 */
public class ThreadUtil {

    public static Context appContext;
    public static volatile Handler mainHandler;

    public static void init(Context context) {
        // The application context is kept, not the caller's, so no Activity stays referenced.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        if (mainHandler != null) {
            if (delayMillis == 0L) {
                mainHandler.post(runnable);
            } else {
                mainHandler.postDelayed(runnable, delayMillis);
            }
        }
    }

}

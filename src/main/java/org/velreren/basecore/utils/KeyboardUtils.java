/*
 * Tracks the soft keyboard for an activity by attaching a KeyboardStatusListener to its content
 * view, and keeps the last measured keyboard height in a static cache backed by shared
 * preferences. The listener calls saveKeyboardHeight on each visible layout and uses
 * getDefaultKeyboardHeight as its show threshold; getKeyboardHeight reads the cache back.
 */
package org.velreren.basecore.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import org.velreren.android.corejar.log.Logger;

/**
 * Helper to monitor keyboard status
 */
public final class KeyboardUtils {
    /**
     * 0 means not loaded yet, so getKeyboardHeight reads preferences again while it stays 0.
     */
    static int cachedKeyboardHeight = 0;
    static int defaultKeyboardHeight = 0;

    /**
     * return keyboard height, cache in memory first, fallback to sharedPreferences
     */
    public static int getKeyboardHeight(Context context) {
        if (cachedKeyboardHeight == 0) {
            // On a first read the 80 dp default is used when nothing is stored.
            cachedKeyboardHeight = SharedPrefsUtils.getInt(context, PREF_SAVED_KEYBOARD_HEIGHT, getDefaultKeyboardHeight(context));
        }
        return cachedKeyboardHeight;
    }

    /**
     * add listener of keyboard status change in given activity
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, KeyboardCallback keyboardCallback) {
        // removeKeyboardListener repeats this same view choice, so a listener must be removed with
        // the same activity it was added with.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView == null) {
            contentView = activity.getWindow().getDecorView();
        }
        KeyboardStatusListener listener = new KeyboardStatusListener(activity, contentView, keyboardCallback);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }

    /**
     * remove keyboard status change listener in given activity
     */
    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (listener != null) {
            View contentView = activity.findViewById(android.R.id.content);
            if (contentView == null) {
                contentView = activity.getWindow().getDecorView();
            }
            // Releases before API 16 only have the older removeGlobalOnLayoutListener name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            } else {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        }
    }

    /**
     * save the keyboard height to shared preferences
     */
    static boolean saveKeyboardHeight(Context context, int height) {
        // Returns true only for a new non-negative height; e.g. saving 848 twice writes
        // preferences once and returns false the second time.
        if (cachedKeyboardHeight != height && height >= 0) {
            cachedKeyboardHeight = height;
            Logger.debug2(LOG_TAG, "save keyboard: ", height);
            SharedPrefsUtils.putInt(context, PREF_SAVED_KEYBOARD_HEIGHT, height);
            return true;
        }
        return false;
    }

    /**
     * get default keyboard height, which is 80 dp
     */
    public static int getDefaultKeyboardHeight(Context context) {
        // Computed once; e.g. 80 dp at density 3.0 gives 240 px, which is cached for later calls.
        if (defaultKeyboardHeight == 0) {
            defaultKeyboardHeight = DimenUtils.dpToPx(context, DEFAULT_KEYBOARD_HEIGHT_DP);
        }
        return defaultKeyboardHeight;
    }

    private static final String PREF_SAVED_KEYBOARD_HEIGHT = "sp_keyboard_height";
    private static final float DEFAULT_KEYBOARD_HEIGHT_DP = 80;
    private static final String LOG_TAG = "KeyboardUtils";

}

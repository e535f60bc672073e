package org.velreren.basecore.utils;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;

/**
 * The keyboard watcher of {@link KeyboardUtils} for callers that only want to know when the
 * keyboard opens or closes.
 */
public class ScreenTool {

    public interface KeyboardListener {
        void onKeyboardToggle(boolean isOpen);

        void onHeightChanged(int distance);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener(Activity activity, final KeyboardListener listener) {
        return KeyboardUtils.addKeyboardListener(activity, new KeyboardCallback() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                listener.onHeightChanged(height);
            }

            @Override
            public void onKeyboardVisibilityChanged(boolean status) {
                listener.onKeyboardToggle(status);
            }
        });
    }

    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        KeyboardUtils.removeKeyboardListener(activity, listener);
    }

    public static int getKeyboardHeight(Context context) {
        return KeyboardUtils.getKeyboardHeight(context);
    }
}

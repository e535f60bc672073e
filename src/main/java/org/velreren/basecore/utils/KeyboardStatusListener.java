/*
 * Turns each global layout pass into a keyboard height estimate: the window's visible frame height
 * is subtracted from the display height, adjusted for status and navigation bars, and compared
 * with a threshold. Heights above the threshold mark the keyboard visible and are saved through
 * KeyboardUtils, which also reports whether the height changed; others mark it hidden. The
 * callback hears each show or hide transition once, and each new height.
 */
package org.velreren.basecore.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import org.velreren.android.corejar.log.Logger;

class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View contentView;
    /**
     * Read once at construction and reused for every layout pass.
     */
    final int statusBarHeight;
    final KeyboardCallback listener;
    boolean keyboardVisible;
    Activity activity;
    Rect visibleFrame = new Rect();
    Point screenSize = new Point();
    boolean notified = false;
    /**
     * Latches to false once full screen, or translucent status with the whole display visible, is
     * seen; nothing here sets it back to true.
     */
    boolean useNavBarOffset = true;

    KeyboardStatusListener(Activity activity, View view, KeyboardCallback listener) {
        this.activity = activity;
        if (view == null) {
            contentView = this.activity.getWindow().getDecorView();
        } else {
            contentView = view;
        }
        statusBarHeight = SystemBarUtils.getStatusBarHeight(this.activity);
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        onVisibleHeightChanged(visibleFrame.bottom - visibleFrame.top);
    }

    void onVisibleHeightChanged(int visibleDisplayHeight) {
        boolean calculateFormFullScreen = SystemBarUtils.isFullScreenFlagSet(activity);
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        if ((SystemBarUtils.isTranslucentStatus(activity) && !calculateFormFullScreen && screenSize.y == visibleDisplayHeight) || calculateFormFullScreen) {
            useNavBarOffset = false;
        }
        // Example: display height 1920, statusBarHeight 72 and visible height 1000 give 1920 - 72
        // - 1000 = 848.
        int keyboardHeight = screenSize.y - (useNavBarOffset ? statusBarHeight : 0) - visibleDisplayHeight;

        if (SystemBarUtils.hasNavBar(activity)) {
            boolean transNav = SystemBarUtils.isTranslucentNavigation(activity);
            //if fitSystemWindows=true then keyboardHeight is already consider navBarHeight
            if (!SystemBarUtils.isContentFitsSystemWindows(activity) && transNav) {
                keyboardHeight += SystemBarUtils.getNavBarHeight(activity);
            }
        }
        // A height at or below the 80 dp default, or exactly the status bar height, counts as
        // hidden; the callback fires only on a visible-to-hidden change.
        if (keyboardHeight <= KeyboardUtils.getDefaultKeyboardHeight(activity) || Math.abs(keyboardHeight) == statusBarHeight) {
            if (listener != null && keyboardVisible) {
                listener.onKeyboardVisibilityChanged(false);
            }
            keyboardVisible = false;
            return;
        }

        Logger.info(LOG_TAG, "display height: ", visibleDisplayHeight, " keyboard: ", keyboardHeight);
        if (KeyboardUtils.saveKeyboardHeight(activity, keyboardHeight) || !notified) {
            if (listener != null) {
                listener.onKeyboardHeightChanged(keyboardHeight);
            }
            notified = true;
        }
        if (listener != null && !keyboardVisible) {
            listener.onKeyboardVisibilityChanged(true);
        }
        keyboardVisible = true;
    }

    private static final String LOG_TAG = "KeyboardStatusListener";
}

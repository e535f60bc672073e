/*
 * A Dialog built from an activity and a theme, which can optionally move its window to a given
 * gravity.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;

public class CustomDialog extends Dialog {
    public CustomDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }

    public CustomDialog(Activity activity, int themeId, int gravity) {
        this(activity, themeId);
        applyGravity(gravity);
    }

    /**
     * Zero and negative values, such as the builder's default of -1, leave the window gravity that
     * the theme sets.
     */
    void applyGravity(int gravity) {
        if (gravity > 0) {
            getWindow().setGravity(gravity);
        }
    }
}

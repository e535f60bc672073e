package org.velreren.basecore.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up an activity's status bar: dark or light icons, a transparent bar, and whether the
 * content leaves room for it. apply() (or setup()) writes the choices to the window; destroy()
 * (or release()) gives the window back its first look.
 */
public class StatusBarHelper {
    private final Activity activity;
    private boolean darkFont;
    private boolean transparent;
    private boolean fitsSystemWindows;
    private int oldStatusBarColor;
    private int oldUiVisibility;
    private boolean applied;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper getInstance(Activity activity) {
        return with(activity).setFitsSystemWindows(true);
    }

    public StatusBarHelper setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public StatusBarHelper setTransparentStatusBar() {
        this.transparent = true;
        return this;
    }

    public StatusBarHelper setFitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public void apply() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        oldStatusBarColor = window.getStatusBarColor();
        oldUiVisibility = decor.getSystemUiVisibility();
        int flags = oldUiVisibility;
        if (transparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
        applied = true;
    }

    public void destroy() {
        if (!applied) {
            return;
        }
        activity.getWindow().setStatusBarColor(oldStatusBarColor);
        activity.getWindow().getDecorView().setSystemUiVisibility(oldUiVisibility);
        applied = false;
    }

    public void setup() {
        apply();
    }

    public void release() {
        destroy();
    }
}

package org.velreren.basecore.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sets up an activity's status bar: dark or light icons, a transparent bar, and whether the
 * content leaves room for it. apply() (or setup()) writes the choices to the window; destroy()
 * (or release()), on this or a later helper of the same activity, gives the window back its first
 * look.
 */
public class StatusBarHelper {
    private final Activity activity;
    private boolean darkFont;
    private boolean transparent;
    private boolean fitsSystemWindows;
    /**
     * The window's first look per activity (status bar colour, system UI flags), kept from apply()
     * until destroy() on any helper of that activity.
     */
    private static final Map<Activity, int[]> saved = new WeakHashMap<>();

    protected StatusBarHelper(Activity activity) {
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
        if (!saved.containsKey(activity)) {
            saved.put(activity, new int[]{window.getStatusBarColor(), decor.getSystemUiVisibility()});
        }
        int flags = decor.getSystemUiVisibility();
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
    }

    public void destroy() {
        int[] first = activity == null ? null : saved.remove(activity);
        if (first == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(first[0]);
        activity.getWindow().getDecorView().setSystemUiVisibility(first[1]);
    }

    public void setup() {
        apply();
    }

    public void release() {
        destroy();
    }
}

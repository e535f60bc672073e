package org.velreren.basecore.widget;

import android.app.Activity;

import org.velreren.basecore.statusbar.StatusBarHelper;

/**
 * The half-screen (lite) window style: a transparent status bar over the page, set by apply() and
 * undone by release().
 */
public class WindowStyleHelper extends StatusBarHelper {

    protected WindowStyleHelper(Activity activity) {
        super(activity);
        setTransparentStatusBar();
    }

    public static WindowStyleHelper with(Activity activity) {
        return new WindowStyleHelper(activity);
    }
}

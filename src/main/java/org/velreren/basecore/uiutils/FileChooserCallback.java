package org.velreren.basecore.uiutils;

import android.app.Activity;

import org.velreren.basecore.widget.WindowStyleHelper;

/**
 * The half-screen window style for the video web page (which shows the system file chooser over
 * it): enable() sets it, disable() undoes it.
 */
public class FileChooserCallback extends WindowStyleHelper {

    protected FileChooserCallback(Activity activity) {
        super(activity);
    }

    public static FileChooserCallback with(Activity activity) {
        return new FileChooserCallback(activity);
    }

    public void enable() {
        apply();
    }

    public void disable() {
        release();
    }
}

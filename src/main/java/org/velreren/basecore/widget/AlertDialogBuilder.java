package org.velreren.basecore.widget;

import android.app.Activity;

/**
 * The {@link CommonDialog} whose builder shows every button it is given.
 */
public class AlertDialogBuilder extends CommonDialog {

    public AlertDialogBuilder(Activity activity, int themeId) {
        super(activity, themeId);
    }

    public static class Builder extends CommonDialog.Builder<Builder, AlertDialogBuilder> {

        public Builder(Activity activity) {
            super(activity);
            setShowTwoButtons(true);
        }

        @Override
        protected AlertDialogBuilder newDialog(Activity activity, int themeId) {
            return new AlertDialogBuilder(activity, themeId);
        }
    }
}

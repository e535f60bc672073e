/*
 * Closes the clicked dialog and does nothing else; the button index passed in is ignored.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;

final class AlertTitleOkListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

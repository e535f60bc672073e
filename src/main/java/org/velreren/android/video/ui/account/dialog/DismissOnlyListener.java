/*
 * Button handler whose only effect is dismissing the dialog; the button index is not checked.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;

final class DismissOnlyListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

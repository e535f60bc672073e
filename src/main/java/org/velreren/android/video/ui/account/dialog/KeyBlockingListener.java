/*
 * Consumes every key event sent to the dialog it is attached to.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBlockingListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks each key as handled, so Back cannot close the dialog.
        return true;
    }
}

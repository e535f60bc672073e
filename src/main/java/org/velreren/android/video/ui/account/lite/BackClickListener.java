/*
 * Handles the back button: it reports the event, hides the keyboard for the current code box and
 * dismisses only the dialog, so the activity stays open.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

class BackClickListener implements View.OnClickListener{

    final VerifySmsDialog dialog;

    BackClickListener(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Pingback.sendEmbedPingback("psprt_back", dialog.getPageName());
        dialog.hideKeyboard(dialog.views.getCurrentBlock());
        // Dismissal reaches onDetach, which opens SmsLoginFragment when the activity is not
        // finishing and nobody is logged in.
        dialog.dismiss();
    }
}

/*
 * Handles the close button: it reports the event, hides the keyboard and finishes the whole
 * activity, where BackClickListener only dismisses the dialog.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;

class CloseClickListener implements View.OnClickListener{

    final VerifySmsDialog dialog;

    CloseClickListener(VerifySmsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Pingback.sendEmbedPingback("psprt_close", dialog.getPageName());
        dialog.hideKeyboard(dialog.views.getCurrentBlock());
        // Because the activity is now finishing, onDetach does not open SmsLoginFragment.
        dialog.activity.finish();
    }
}

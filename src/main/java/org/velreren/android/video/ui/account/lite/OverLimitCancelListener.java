/*
 * Click handler for the cancel button of the over-limit dialog built in
 * SendCodeCallback.onOverLimit.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

class OverLimitCancelListener implements View.OnClickListener {

    final SendCodeCallback callback;

    OverLimitCancelListener(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
    }
}

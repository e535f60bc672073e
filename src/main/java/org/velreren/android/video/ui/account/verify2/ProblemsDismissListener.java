/*
 * Dismiss listener for the no-SMS alert that ProblemsClickListener shows; closing that alert runs
 * no further action.
 */
package org.velreren.android.video.ui.account.verify2;

import android.content.DialogInterface;

class ProblemsDismissListener implements DialogInterface.OnDismissListener {
    final ProblemsClickListener clickListener;

    ProblemsDismissListener(ProblemsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

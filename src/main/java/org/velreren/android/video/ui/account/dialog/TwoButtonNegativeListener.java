package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Built with the positive listener first and the negative one second. Only negativeListener is called on
 * click.
 */
final class TwoButtonNegativeListener implements DialogInterface.OnClickListener {

    final View.OnClickListener positiveListener;
    final View.OnClickListener negativeListener;

    TwoButtonNegativeListener(View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {// 相应事件
        // Dismisses, then calls negativeListener with a null View. A null negativeListener only dismisses.
        dialog.dismiss();
        if (negativeListener != null) {
            negativeListener.onClick(null);
        }
    }
}

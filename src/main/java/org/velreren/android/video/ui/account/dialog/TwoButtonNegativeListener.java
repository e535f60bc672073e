package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Built with the positive listener first and the negative one second. Only listener1 is called on
 * click.
 */
final class TwoButtonNegativeListener implements DialogInterface.OnClickListener {

    final View.OnClickListener listener;
    final View.OnClickListener listener1;

    TwoButtonNegativeListener(View.OnClickListener listener, View.OnClickListener listener1) {
        this.listener = listener;
        this.listener1 = listener1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {// 相应事件
        // Dismisses, then calls listener1 with a null View. A null listener1 only dismisses.
        dialog.dismiss();
        if (listener1 != null) {
            listener1.onClick(null);
        }
    }
}

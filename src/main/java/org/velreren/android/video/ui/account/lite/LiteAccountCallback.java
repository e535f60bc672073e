/*
 * Callback interface whose implementers get show, view-ready and close notifications.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

public interface LiteAccountCallback {
    void onShow();

    /**
     * Passes the ready View to the implementer.
     */
    void onViewReady(View view);

    void onClose();

}

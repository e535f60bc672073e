/*
 * Callback for lite login views, covering view clicks, success and a secondary action.
 */
package org.velreren.android.video.ui.account.lite;

import android.view.View;

public interface LiteCallback {
    void onViewClick(View itemView);
    void onSuccess();
    void onSecondaryAction();
}

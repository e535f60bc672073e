/*
 * Shows a message dialog on an activity and reports its dismissal.
 */
package com.iqiyi.passportsdk.support;

import android.app.Activity;
import android.content.DialogInterface;

public interface DialogShower {
    void showDialog(Activity activity, String message, DialogInterface.OnDismissListener listener);
}

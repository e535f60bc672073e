/*
 * Reports, through Pingback, which error code the user acknowledged together with the page it came
 * from, then dismisses the error dialog.
 */
package org.velreren.android.video.ui.account.dialog;

import android.content.DialogInterface;

import com.iqiyi.passportsdk.util.Pingback;

final class ServerErrorListener implements DialogInterface.OnClickListener {
    final String errorCode;
    final String page;

    ServerErrorListener(String code, String rpage) {
        this.errorCode = code;
        this.page = rpage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {// 相应事件
        // A null code skips all reporting, and the dialog is only dismissed.
        if (errorCode != null) {
            // This one code is sent as a fixed pingback pair instead of a page event carrying the
            // code.
            if (errorCode.equals("P00117")) {
                Pingback.sendPingback("psprt_ok", "al_ronpwd");
            } else {
                Pingback.sendEvent(page, errorCode, "1/1");
            }
        }
        // Dismissal comes after reporting and happens whether or not a report was sent.
        dialog.dismiss();
    }
}

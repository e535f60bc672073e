/*
 * Plain data holder that ties an OtherWayView to an integer type plus title and icon values.
 */
package org.velreren.android.video.ui.account.login;

public class OtherWayItem {
     /**
      * Only this field is final.
      */
     final OtherWayView wayView;
    int type;
    int titleRes;
    int iconRes;

    OtherWayItem(OtherWayView wayView, int type, int titleRes, int iconRes) {
        this.wayView = wayView;
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}

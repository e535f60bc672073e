/*
 * Holds the int identifier of a single dimension resource.
 */
package org.velreren.android.video.ui.account;

public final class R$dimen {
    public static final int psdk_area_selected_margin_left = 2131165207;
}

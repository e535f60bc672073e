/*
 * Holds integer resource IDs for two style entries whose names mention dialogs.
 */
package org.velreren.android.video.ui.account;

public final class R$style {
    public static final int psdk_Theme_dialog = 2131100257;
    public static final int psdk_passport_bottom_dialog = 2131100263;

    public R$style() {
    }
}

/*
 * Holds the int identifier of one animation resource.
 */
package org.velreren.android.video.ui.account;

public final class R$anim {
    public static final int psdk_phone_account_vcode_refresh_anim = 2130968577;
}

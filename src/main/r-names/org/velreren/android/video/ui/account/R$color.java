/*
 * Holds the int identifier of a single color resource.
 */
package org.velreren.android.video.ui.account;

public final class R$color {
    public static final int psdk_a3_text = 2131296267;
}

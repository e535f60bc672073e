/*
 * Holds int identifiers for four array resources, whose values rise by one in the listed order.
 */
package org.velreren.android.video.ui.account;

public final class R$array {
    public static final int psdk_account_problems_verify2 = 2131230731;
    public static final int psdk_account_problems_verify3 = 2131230732;
    public static final int psdk_account_problems_verify4 = 2131230733;
    public static final int psdk_phone_register_region_name = 2131230734;
}

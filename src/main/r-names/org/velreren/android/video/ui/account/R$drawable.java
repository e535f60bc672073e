/*
 * Maps drawable resource names to int identifiers, with one public static final field per
 * drawable. The values increase down the list, so name order and numeric order agree in this
 * class, from psdk_divide at 2130837531 to psdk_share_sms at 2130837611.
 */
package org.velreren.android.video.ui.account;

/**
 * Each field is a compile-time constant, so Java copies its value into every class that reads it,
 * and editing a number here does not reach callers that are already compiled.
 */
public final class R$drawable {
    public static final int psdk_divide = 2130837531;
    public static final int psdk_icon_interflow = 2130837537;
    public static final int psdk_login_authorization_phone = 2130837540;
    public static final int psdk_my_main_login_img = 2130837541;
    public static final int psdk_other_way_corner = 2130837544;
    public static final int psdk_phone_autocomplete_input_bg = 2130837550;
    public static final int psdk_shape_other_login_way_point = 2130837597;
    public static final int psdk_shape_pwd_strength = 2130837598;
    public static final int psdk_shape_pwd_strength_normal = 2130837599;
    public static final int psdk_share_email = 2130837604;
    public static final int psdk_share_login_iqiyi = 2130837605;
    public static final int psdk_share_login_qq = 2130837607;
    public static final int psdk_share_login_sina = 2130837608;
    public static final int psdk_share_login_wx = 2130837609;
    public static final int psdk_share_pwd = 2130837610;
    public static final int psdk_share_sms = 2130837611;
}

/*
 * Integer handles for the drawable resources of com.sina.weibo, so code can refer to images and
 * selectors by constant.
 */
package com.sina.weibo;

public final class R$drawable {

    public static final int retry_btn_default = 0x7f02006f;

    public static final int retry_btn_press = 0x7f020070;

    public static final int retry_btn_selector = 0x7f020071;

    public static final int weibosdk_common_shadow_top = 0x7f020078;

    public static final int weibosdk_empty_failed = 0x7f020079;

}

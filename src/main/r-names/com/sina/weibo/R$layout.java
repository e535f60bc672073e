/*
 * Integer handle for the single layout resource that com.sina.weibo declares.
 */
package com.sina.weibo;

public final class R$layout {

    public static final int webo_web_layout = 0x7f03004a;

}

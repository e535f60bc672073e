/*
 * Integer handles for view ids in com.sina.weibo, used to find individual views inside an inflated
 * layout.
 */
package com.sina.weibo;

public final class R$id {

    /**
     * Fields are ordered by name, not by value: retry_layout is 0x7f0a0239, below retry_btn's
     * 0x7f0a023b.
     */
    public static final int load_bar = 0x7f0a0238;

    public static final int retry_btn = 0x7f0a023b;

    public static final int retry_layout = 0x7f0a0239;

    public static final int retry_title = 0x7f0a023a;

    public static final int title_layout = 0x7f0a0234;

    public static final int title_left_btn = 0x7f0a0235;

    public static final int title_text = 0x7f0a0236;

    public static final int web_view = 0x7f0a0237;

}

/*
 * Pairs each custom view's attribute group with an int array of attribute resource ids and a set
 * of index constants that give each attribute's position in that array. A caller passes the array
 * when reading styled attributes, then looks up each value by its index constant, so every index
 * must point at the array entry it names. In every group the indexes start at 0 and rise by one,
 * and the last index is one less than the array's length.
 */
package com.sina.weibo;

public final class R$styleable {

    /**
     * Indexes into CircleImageView below: edge_width 0 reads the first entry, 0x7f010000, and
     * circle_ratio 3 reads the last, 0x7f010003.
     */
    public static int CircleImageView_edge_width = 0;
    public static int CircleImageView_edge_color = 1;
    public static int CircleImageView_edge_overlay = 2;
    public static int CircleImageView_circle_ratio = 3;

    public static int[] CircleImageView = {
        0x7f010000,
        0x7f010001,
        0x7f010002,
        0x7f010003
    };

    /**
     * The first two CircleLoadingView ids are higher than the other four, so array order follows
     * these index constants and not numeric id order. For example, auto_animation 0 maps to
     * 0x7f0102b5, while size 2 maps to 0x7f010004.
     */
    public static int CircleLoadingView_auto_animation = 0;
    public static int CircleLoadingView_static_play = 1;
    public static int CircleLoadingView_size = 2;
    public static int CircleLoadingView_padding_vertical = 3;
    public static int CircleLoadingView_stroke_width = 4;
    public static int CircleLoadingView_color_round = 5;

    public static int[] CircleLoadingView = {
        0x7f0102b5,
        0x7f0102b6,
        0x7f010004,
        0x7f010005,
        0x7f010006,
        0x7f010007
    };

    /**
     * Eight indexes, 0 through 7, match EmptyView's eight entries; for example, showBtn 4 reads
     * 0x7f01000c.
     */
    public static int EmptyView_imgSrc = 0;
    public static int EmptyView_imgMarginTop = 1;
    public static int EmptyView_text = 2;
    public static int EmptyView_textColor = 3;
    public static int EmptyView_showBtn = 4;
    public static int EmptyView_btnBackground = 5;
    public static int EmptyView_btnText = 6;
    public static int EmptyView_btnTextColor = 7;

    public static int[] EmptyView = {
        0x7f010008,
        0x7f010009,
        0x7f01000a,
        0x7f01000b,
        0x7f01000c,
        0x7f01000d,
        0x7f01000e,
        0x7f01000f
    };

    /**
     * Twenty indexes run from 0 to 19. The array's ids skip values in places, going from
     * 0x7f0101e2 to 0x7f0101e4, so an index cannot be worked out by subtracting a base id:
     * retryImage 3 reads 0x7f0101e4, not 0x7f0101e3.
     */
    public static int GenericDraweeHierarchy_fadeDuration = 0;
    public static int GenericDraweeHierarchy_viewAspectRatio = 1;
    public static int GenericDraweeHierarchy_placeholderImage = 2;
    public static int GenericDraweeHierarchy_retryImage = 3;
    public static int GenericDraweeHierarchy_failureImage = 4;
    public static int GenericDraweeHierarchy_progressBarImage = 5;
    public static int GenericDraweeHierarchy_progressBarAutoRotateInterval = 6;
    public static int GenericDraweeHierarchy_backgroundImage = 7;
    public static int GenericDraweeHierarchy_overlayImage = 8;
    public static int GenericDraweeHierarchy_pressedStateOverlayImage = 9;
    public static int GenericDraweeHierarchy_roundAsCircle = 10;
    public static int GenericDraweeHierarchy_roundedCornerRadius = 11;
    public static int GenericDraweeHierarchy_roundTopLeft = 12;
    public static int GenericDraweeHierarchy_roundTopRight = 13;
    public static int GenericDraweeHierarchy_roundBottomRight = 14;
    public static int GenericDraweeHierarchy_roundBottomLeft = 15;
    public static int GenericDraweeHierarchy_roundWithOverlayColor = 16;
    public static int GenericDraweeHierarchy_roundingBorderWidth = 17;
    public static int GenericDraweeHierarchy_roundingBorderColor = 18;
    public static int GenericDraweeHierarchy_roundingBorderPadding = 19;

    public static int[] GenericDraweeHierarchy = {
        0x7f0101e0,
        0x7f0101e1,
        0x7f0101e2,
        0x7f0101e4,
        0x7f0101e6,
        0x7f0101e8,
        0x7f0101ea,
        0x7f0101ec,
        0x7f0101ed,
        0x7f0101ee,
        0x7f0101ef,
        0x7f0101f0,
        0x7f0101f1,
        0x7f0101f2,
        0x7f0101f3,
        0x7f0101f4,
        0x7f0101f5,
        0x7f0101f6,
        0x7f0101f7,
        0x7f0101f8
    };

    /**
     * duration_max 3 selects 0x7f010013, the last of the four JCameraView ids.
     */
    public static int JCameraView_iconSize = 0;
    public static int JCameraView_iconMargin = 1;
    public static int JCameraView_iconSrc = 2;
    public static int JCameraView_duration_max = 3;

    public static int[] JCameraView = {
        0x7f010010,
        0x7f010011,
        0x7f010012,
        0x7f010013
    };

    /**
     * Groups with a single attribute, such as this one and KeepRatioImageView and
     * RoundRecFrameLayout, use index 0 for their only entry.
     */
    public static int KeepHeightRatioImageView_wh_ratio = 0;

    public static int[] KeepHeightRatioImageView = {
        0x7f010014
    };

    public static int KeepRatioImageView_ratio = 0;

    public static int[] KeepRatioImageView = {
        0x7f010015
    };

    /**
     * Four indexes over four consecutive ids; outer_frame 0 reads 0x7f010016 and
     * out_frame_line_width 3 reads 0x7f010019.
     */
    public static int OuterFrameTextView_outer_frame = 0;
    public static int OuterFrameTextView_out_frame_bg = 1;
    public static int OuterFrameTextView_out_frame_color = 2;
    public static int OuterFrameTextView_out_frame_line_width = 3;

    public static int[] OuterFrameTextView = {
        0x7f010016,
        0x7f010017,
        0x7f010018,
        0x7f010019
    };

    /**
     * pstsIndicatorWidth 4 maps to 0x7f01001a, which sits between 0x7f01030b and 0x7f01030c in the
     * array. Inserting or reordering an attribute in this group therefore means shifting every
     * later index, or each later lookup reads its neighbour's value.
     */
    public static int PagerSlidingTabStrip_pstsIndicatorColor = 0;
    public static int PagerSlidingTabStrip_pstsUnderlineColor = 1;
    public static int PagerSlidingTabStrip_pstsDividerColor = 2;
    public static int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
    public static int PagerSlidingTabStrip_pstsIndicatorWidth = 4;
    public static int PagerSlidingTabStrip_pstsUnderlineHeight = 5;
    public static int PagerSlidingTabStrip_pstsDividerPadding = 6;
    public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
    public static int PagerSlidingTabStrip_pstsScrollOffset = 8;
    public static int PagerSlidingTabStrip_pstsTabBackground = 9;
    public static int PagerSlidingTabStrip_pstsShouldExpand = 10;
    public static int PagerSlidingTabStrip_pstsTextAllCaps = 11;
    public static int PagerSlidingTabStrip_pstsScrollToCenter = 12;

    public static int[] PagerSlidingTabStrip = {
        0x7f010308,
        0x7f010309,
        0x7f01030a,
        0x7f01030b,
        0x7f01001a,
        0x7f01030c,
        0x7f01030d,
        0x7f01030e,
        0x7f01030f,
        0x7f010310,
        0x7f010311,
        0x7f010312,
        0x7f010313
    };

    /**
     * refresh_enable 0, load_enable 1 and load_auto 2 read PtrAbstractLayout's three ids in the
     * order listed.
     */
    public static int PtrAbstractLayout_refresh_enable = 0;
    public static int PtrAbstractLayout_load_enable = 1;
    public static int PtrAbstractLayout_load_auto = 2;

    public static int[] PtrAbstractLayout = {
        0x7f01001b,
        0x7f01001c,
        0x7f01001d
    };

    public static int RoundRecFrameLayout_radius = 0;

    public static int[] RoundRecFrameLayout = {
        0x7f0102b9
    };

    /**
     * actualImageUri 0 reads 0x7f010229 and actualImageResource 1 reads 0x7f010282, so the two
     * entries are far apart in value but adjacent in the array.
     */
    public static int SimpleDraweeView_actualImageUri = 0;
    public static int SimpleDraweeView_actualImageResource = 1;

    public static int[] SimpleDraweeView = {
        0x7f010229,
        0x7f010282
    };

    /**
     * flow_gravity 2 has the lowest id in TagFlowLayout, 0x7f01001e, yet it is the last entry,
     * another case where position and not value decides the index.
     */
    public static int TagFlowLayout_auto_select_effect = 0;
    public static int TagFlowLayout_max_select = 1;
    public static int TagFlowLayout_flow_gravity = 2;

    public static int[] TagFlowLayout = {
        0x7f01035d,
        0x7f01035e,
        0x7f01001e
    };

    /**
     * Twelve Titlebar indexes, 0 to 11. showTitle 2 and titleTextColor 4 map to 0x7f010127 and
     * 0x7f010263, out of step with the mostly consecutive ids around them. dividerColor 11 reads
     * the final entry, 0x7f010028.
     */
    public static int Titlebar_tb_logo = 0;
    public static int Titlebar_homeAsUp = 1;
    public static int Titlebar_showTitle = 2;
    public static int Titlebar_tb_title = 3;
    public static int Titlebar_titleTextColor = 4;
    public static int Titlebar_titleTextSize = 5;
    public static int Titlebar_tb_menu = 6;
    public static int Titlebar_menuItemTextSize = 7;
    public static int Titlebar_menuItemTextColor = 8;
    public static int Titlebar_menuItemTextStyle = 9;
    public static int Titlebar_showDivider = 10;
    public static int Titlebar_dividerColor = 11;

    public static int[] Titlebar = {
        0x7f01001f,
        0x7f010020,
        0x7f010127,
        0x7f010021,
        0x7f010263,
        0x7f010022,
        0x7f010023,
        0x7f010024,
        0x7f010025,
        0x7f010026,
        0x7f010027,
        0x7f010028
    };

    /**
     * Three UltraViewPager indexes, from upv_autoscroll 0 to upv_automeasure 2, cover the
     * consecutive ids 0x7f010029 to 0x7f01002b.
     */
    public static int UltraViewPager_upv_autoscroll = 0;
    public static int UltraViewPager_upv_infiniteloop = 1;
    public static int UltraViewPager_upv_automeasure = 2;

    public static int[] UltraViewPager = {
        0x7f010029,
        0x7f01002a,
        0x7f01002b
    };

}

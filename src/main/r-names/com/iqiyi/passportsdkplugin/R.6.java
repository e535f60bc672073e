package com.iqiyi.passportsdkplugin;

public final class R {
    public static final class anim {
        public static final int feed_video_icon_more_anim_up_hide = 0x7f040000;
        public static final int feed_video_icon_more_anim_up_show = 0x7f040001;
        public static final int feed_video_icon_more_menu_anim_hide = 0x7f040002;
        public static final int feed_video_icon_more_menu_anim_show = 0x7f040003;
        public static final int pop_scale_alpha_enter = 0x7f040004;
        public static final int pop_scale_alpha_exit = 0x7f040005;
        public static final int psdk_phone_account_vcode_refresh_anim = 0x7f040006;
        public static final int psdk_slide_in_bottom_150 = 0x7f040007;
        public static final int psdk_slide_out_bottom_150 = 0x7f040008;
        public static final int slide_in_front_global = 0x7f040009;
        public static final int slide_in_front_noalpha_global = 0x7f04000a;
        public static final int slide_in_right_global = 0x7f04000b;
        public static final int slide_out_back_global = 0x7f04000c;
        public static final int slide_out_right_global = 0x7f04000d;
        public static final int webview_progress_exit = 0x7f04000e;
    }

    public static final class array {
        public static final int comment_text_list = 0x7f090000;
        public static final int flow_save_type = 0x7f090001;
        public static final int login_dialog_title = 0x7f090002;
        public static final int report_dialog_content = 0x7f090003;
        public static final int report_dialog_item = 0x7f090004;
        public static final int psdk_account_problems_verify2 = 0x7f090005;
        public static final int psdk_account_problems_verify3 = 0x7f090006;
        public static final int psdk_account_problems_verify4 = 0x7f090007;
        public static final int psdk_astro = 0x7f090008;
        public static final int psdk_phone_register_region_name = 0x7f090009;
    }

    public static final class attr {
        public static final int title = 0x7f010104;
        public static final int titleTextColor = 0x7f010263;
        public static final int wh_ratio = 0x7f01002d;
        public static final int unFoldText = 0x7f0102ed;
        public static final int textAllCaps = 0x7f010131;
        public static final int triggerOffset = 0x7f01033f;
        public static final int tintMode = 0x7f0101aa;
        public static final int themeColor = 0x7f0103c1;
        public static final int textAppearanceLargePopupMenu = 0x7f010158;
        public static final int textAppearanceListItem = 0x7f01017d;
        public static final int textAppearanceListItemSecondary = 0x7f0101b1;
        public static final int textAppearanceListItemSmall = 0x7f01017e;
        public static final int textAppearancePopupMenuHeader = 0x7f01015a;
        public static final int textAppearanceSearchResultSubtitle = 0x7f010173;
        public static final int textAppearanceSearchResultTitle = 0x7f010172;
        public static final int textAppearanceSmallPopupMenu = 0x7f010159;
        public static final int textColor = 0x7f01001d;
        public static final int textColorAlertDialogListItem = 0x7f010191;
        public static final int textColorError = 0x7f0101d0;
        public static final int textColorSearchUrl = 0x7f010174;
        public static final int theme = 0x7f010267;
        public static final int thickness = 0x7f0101d8;
        public static final int thumb = 0x7f0102e1;
        public static final int thumbTextPadding = 0x7f010230;
        public static final int thumbTint = 0x7f01022b;
        public static final int thumbTintColor = 0x7f010304;
        public static final int thumbTintMode = 0x7f01022c;
        public static final int thumb_height = 0x7f01039b;
        public static final int tickMark = 0x7f01012e;
        public static final int tickMarkCount = 0x7f0102da;
        public static final int tickMarkRadius = 0x7f0102db;
        public static final int tickMarkTint = 0x7f01012f;
        public static final int tickMarkTintMode = 0x7f010130;
        public static final int tint = 0x7f0101a9;
        public static final int tintColor = 0x7f010303;
        public static final int titleEnabled = 0x7f0101c0;
        public static final int titleMargin = 0x7f010256;
        public static final int titleMarginBottom = 0x7f01025a;
        public static final int titleMarginEnd = 0x7f010258;
        public static final int titleMarginStart = 0x7f010257;
        public static final int titleMarginTop = 0x7f010259;
        public static final int titleMargins = 0x7f01025b;
        public static final int titleTextAppearance = 0x7f010254;
        public static final int titleTextSize = 0x7f010045;
        public static final int titleTextStyle = 0x7f010108;
        public static final int toolbarId = 0x7f0101bb;
        public static final int toolbarNavigationButtonStyle = 0x7f01016c;
        public static final int toolbarStyle = 0x7f01016b;
        public static final int tooltipForegroundColor = 0x7f010209;
        public static final int tooltipFrameBackground = 0x7f010208;
        public static final int tooltipText = 0x7f01027a;
        public static final int track = 0x7f01022d;
        public static final int trackTint = 0x7f01022e;
        public static final int trackTintMode = 0x7f01022f;
        public static final int unselectedColor = 0x7f0102c0;
        public static final int upv_automeasure = 0x7f01004f;
        public static final int upv_autoscroll = 0x7f01004d;
        public static final int upv_infiniteloop = 0x7f01004e;
        public static final int useCompatPadding = 0x7f0101dd;
        public static final int viewAspectRatio = 0x7f0101e1;
        public static final int viewInflaterClass = 0x7f01020b;
        public static final int voiceIcon = 0x7f010224;
        public static final int vpiCirclePageIndicatorStyle = 0x7f010328;
        public static final int weight = 0x7f010327;
        public static final int wheel_atmospheric = 0x7f0103b2;
        public static final int wheel_curtain = 0x7f0103b0;
        public static final int wheel_curtain_color = 0x7f0103b1;
        public static final int wheel_curved = 0x7f0103b3;
        public static final int wheel_cyclic = 0x7f0103ac;
        public static final int wheel_indicator = 0x7f0103ad;
        public static final int wheel_indicator_color = 0x7f0103ae;
        public static final int wheel_indicator_size = 0x7f0103af;
        public static final int wheel_item_align = 0x7f0103b4;
        public static final int wheel_item_space = 0x7f0103ab;
        public static final int wheel_item_text_color = 0x7f0103a5;
        public static final int wheel_item_text_size = 0x7f0103a4;
        public static final int wheel_maximum_width_text = 0x7f0103a8;
        public static final int wheel_maximum_width_text_position = 0x7f0103a9;
        public static final int wheel_same_width = 0x7f0103a7;
        public static final int wheel_selected_item_position = 0x7f0103a3;
        public static final int wheel_selected_item_text_color = 0x7f0103a6;
        public static final int wheel_visible_item_count = 0x7f0103aa;
        public static final int windowActionBar = 0x7f010132;
        public static final int windowActionBarOverlay = 0x7f010134;
        public static final int windowActionModeOverlay = 0x7f010135;
        public static final int windowFixedHeightMajor = 0x7f010139;
        public static final int windowFixedHeightMinor = 0x7f010137;
        public static final int windowFixedWidthMajor = 0x7f010136;
        public static final int windowFixedWidthMinor = 0x7f010138;
        public static final int windowMinWidthMajor = 0x7f01013a;
        public static final int windowMinWidthMinor = 0x7f01013b;
        public static final int windowNoTitle = 0x7f010133;
        public static final int xPointFactor = 0x7f0102fd;
        public static final int xRand = 0x7f0102fb;
    }

    public static final class styleable {
        public static int[] CircleImageView = {
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012,
                0x7f010013, 0x7f010014, 0x7f010015
        };
        public static int CircleImageView_civ_border_color = 1;
        public static int CircleImageView_civ_border_overlay = 2;
        public static int CircleImageView_civ_border_width = 0;
        public static int CircleImageView_civ_fill_color = 3;
        public static int CircleImageView_civ_circle_background_color = 4;

        public static int CircleImageView_edge_width = 0x00000005;
        public static int CircleImageView_edge_color = 0x00000006;
        public static int CircleImageView_edge_overlay = 0x00000007;
        public static int CircleImageView_circle_ratio = 0x00000008;

        public static int[] CircleLoadingView = {
                0x7f0102c2, 0x7f0102c3, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
        };
        public static int CircleLoadingView_auto_animation = 0;
        public static int CircleLoadingView_static_play = 1;
        public static int CircleLoadingView_size = 2;
        public static int CircleLoadingView_padding_vertical = 3;
        public static int CircleLoadingView_stroke_width = 4;
        public static int CircleLoadingView_color_round = 5;

        public static int[] EmptyView = {
                0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025
        };
        public static int EmptyView_imgSrc = 0;
        public static int EmptyView_imgMarginTop = 1;
        public static int EmptyView_text = 2;
        public static int EmptyView_textColor = 3;
        public static int EmptyView_showBtn = 4;
        public static int EmptyView_btnBackground = 5;
        public static int EmptyView_btnText = 6;
        public static int EmptyView_btnTextColor = 7;
        public static int EmptyView_lottieFileName = 8;
        public static int EmptyView_lottieImageAssetsFolder = 9;
        public static int EmptyView_lottieLoop = 10;
        public static int EmptyView_lottieAutoPlay = 11;

        public static int[] IconViewArrow = {
                0x7f010000, 0x7f010007, 0x7f010006, 0x7f010008, 0x7f010009, 0x7f01000c,
                0x7f010001, 0x7f010002, 0x7f010004, 0x7f010005, 0x7f010003
        };
        public static int IconViewArrow_arrowDirection = 0;
        public static int IconViewArrow_iconStrokeWidth = 1;
        public static int IconViewArrow_iconPadding = 2;
        public static int IconViewArrow_iconWidth = 3;
        public static int IconViewArrow_lineColor = 4;
        public static int IconViewArrow_lineColorPressed = 5;
        public static int IconViewArrow_circleBg = 6;
        public static int IconViewArrow_circleColor = 7;
        public static int IconViewArrow_circleStrokeColor = 8;
        public static int IconViewArrow_circleStrokeWidth = 9;
        public static int IconViewArrow_circlePadding = 10;

        public static int[] IconViewClose = {
                0x7f010007, 0x7f010006, 0x7f010009, 0x7f01000c, 0x7f01000a, 0x7f01000b,
                0x7f010001, 0x7f010002, 0x7f010004, 0x7f010005, 0x7f010003
        };
        public static int IconViewClose_iconStrokeWidth = 0;
        public static int IconViewClose_iconPadding = 1;
        public static int IconViewClose_lineColor = 2;
        public static int IconViewClose_lineColorPressed = 3;
        public static int IconViewClose_lineColor1 = 4;
        public static int IconViewClose_lineColor2 = 5;
        public static int IconViewClose_circleBg = 6;
        public static int IconViewClose_circleColor = 7;
        public static int IconViewClose_circleStrokeColor = 8;
        public static int IconViewClose_circleStrokeWidth = 9;
        public static int IconViewClose_circlePadding = 10;

        public static int[] InverseTextView = {
                0x7f010026, 0x7f010027, 0x7f010028
        };
        public static int InverseTextView_itv_leftColor = 0;
        public static int InverseTextView_itv_rightColor = 1;
        public static int InverseTextView_itv_progress = 2;

        public static int[] JCameraView = {
                0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
        };
        public static int JCameraView_iconSize = 0;
        public static int JCameraView_iconMargin = 1;
        public static int JCameraView_iconSrc = 2;
        public static int JCameraView_duration_max = 3;

        public static int[] KeepHeightRatioImageView = {
                0x7f01002d
        };
        public static int KeepHeightRatioImageView_wh_ratio = 0;

        public static int[] KeepRatioImageView = {
                0x7f01002e,
        };
        public static int KeepRatioImageView_ratio = 0;

        public static int[] LimitedLinearLayout = {
                0x7f010318, 0x7f010316
        };
        public static int LimitedLinearLayout_maxHeight = 0;
        public static int LimitedLinearLayout_maxWidth = 1;

        public static int[] OuterFrameTextView = {
                0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032
        };
        public static int OuterFrameTextView_outer_frame = 0;
        public static int OuterFrameTextView_out_frame_bg = 1;
        public static int OuterFrameTextView_out_frame_color = 2;
        public static int OuterFrameTextView_out_frame_line_width = 3;

        public static int[] PagerSlidingTabStrip = {
                0x7f010329, 0x7f01032a, 0x7f01032b, 0x7f01032c, 0x7f010033,
                0x7f01032d, 0x7f01032e, 0x7f01032f, 0x7f010330, 0x7f010331,
                0x7f010332, 0x7f010333, 0x7f010334
        };
        public static int PagerSlidingTabStrip_pstsTextAllCaps = 11;
        public static int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static int PagerSlidingTabStrip_pstsShouldExpand = 10;
        public static int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static int PagerSlidingTabStrip_pstsUnderlineColor = 1;

        public static int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static int PagerSlidingTabStrip_pstsIndicatorWidth = 4;
        public static int PagerSlidingTabStrip_pstsUnderlineHeight = 5;
        public static int PagerSlidingTabStrip_pstsDividerPadding = 6;
        public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static int PagerSlidingTabStrip_pstsScrollOffset = 8;
        public static int PagerSlidingTabStrip_pstsTabBackground = 9;
        public static int PagerSlidingTabStrip_pstsScrollToCenter = 12;

        public static int[] PtrAbstractLayout = {
                0x7f010034, 0x7f010035, 0x7f010036
        };
        public static int PtrAbstractLayout_refresh_enable = 0;
        public static int PtrAbstractLayout_load_enable = 1;
        public static int PtrAbstractLayout_load_auto = 2;

        public static int[] RoundRecFrameLayout = {
                0x7f010037
        };
        public static int RoundRecFrameLayout_radius = 0;

        public static int[] ShadowLayout = {
                0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e
        };
        public static int ShadowLayout_shadowColor = 0;
        public static int ShadowLayout_shadowRadius = 1;
        public static int ShadowLayout_shadowDx = 2;
        public static int ShadowLayout_shadowDy = 3;
        public static int ShadowLayout_effectGap = 4;
        public static int ShadowLayout_shadowShape = 5;
        public static int ShadowLayout_shadowSide = 6;

        public static int[] SlidingOffLayout = {
                0x7f01003f
        };
        public static int SlidingOffLayout_factor = 0;

        public static int[] TagFlowLayout = {
                0x7f010381, 0x7f010382, 0x7f010040, 0x7f010041
        };
        public static int TagFlowLayout_auto_select_effect = 0;
        public static int TagFlowLayout_max_select = 1;
        public static int TagFlowLayout_flow_gravity = 2;
        public static int TagFlowLayout_isIncludeRightMargin = 3;

        public static int[] Titlebar = {
                0x7f010042, 0x7f010043, 0x7f010127, 0x7f010044, 0x7f010263,
                0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
                0x7f01004a, 0x7f01004b
        };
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
        public static int Titlebar_dividerColor = 10;
        public static int Titlebar_menuSpace = 11;

        public static int[] TriangleView = {
                0x7f0101d1,
                0x7f01004c
        };
        public static int TriangleView_color = 0;
        public static int TriangleView_reverse = 1;

        public static int[] UltraViewPager = {
                0x7f01004d, 0x7f01004e, 0x7f01004f
        };
        public static int UltraViewPager_upv_autoscroll = 0;
        public static int UltraViewPager_upv_infiniteloop = 1;
        public static int UltraViewPager_upv_automeasure = 2;
    }
}

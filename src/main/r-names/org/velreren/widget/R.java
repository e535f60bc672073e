package org.velreren.widget;

public final class R
{
	public static final class anim
	{
		public static final int feed_video_icon_more_anim_up_hide = 0x7F040000;
		public static final int feed_video_icon_more_anim_up_show = 0x7F040001;
		public static final int feed_video_icon_more_menu_anim_hide = 0x7F040002;
		public static final int feed_video_icon_more_menu_anim_show = 0x7F040003;
		public static final int slide_in_front_noalpha_global = 0x7F04000A;
		public static final int slide_in_right_global = 0x7F04000B;
		public static final int slide_out_back_global = 0x7F04000C;
		public static final int slide_in_front_global = 0x7F040009;
		public static final int slide_out_right_global = 0x7F04000D;
	}

	public static final class color
	{
		public static final int devide_line_color = 0x7F0A0009;
		public static final int default_btn_txt_color = 0x7F0A0043;
		public static final int tab_color = 0x7F0A0046;

		public static final int phone_bottom_del_select_text_color = 0x7F0A000A;
		public static final int phone_bottom_del_unselect_text_color = 0x7F0A000B;
		public static final int default_black = 0x7F0A0005;
		public static final int black = 0x7F0A0004;
		public static final int default_orange = 0x7F0A0008;
		public static final int title_bar_index_bg = 0x7F0A0042;
		public static final int title_bar_bg = 0x7F0A0040;
		public static final int qiyi_dark_grey = 0x7F0A003E;
		public static final int default_grean = 0x7F0A0007;
		public static final int default_gary = 0x7F0A0006;
	}

	public static final class drawable
	{
		public static final int phone_mymain_msg_new = 0x7F020034;
		public static final int phone_my_inc_arrow = 0x7F020033;
		public static final int bg_film_btn_green = 0x7F020005;
		public static final int single_btn_select = 0x7F0200E0;
		public static final int check_bottom_btn_green = 0x7F02000F;
		public static final int bg_follow_tab_sub_1 = 0x7F020007;
		public static final int custom_dialog_middle_btn_green_select = 0x7F02001B;
		public static final int shape_tickets_green_normal = 0x7F0200DA;
		public static final int bg_follow_tab_sub_2 = 0x7F020008;
		public static final int reddot_num_3 = 0x7F0200C7;
		public static final int shape_tickets_green_press = 0x7F0200DB;
		public static final int check_middle_btn = 0x7F020012;
		public static final int video_empty = 0x7F0200EC;
		public static final int bg_tickets_green = 0x7F020009;
		public static final int child_close = 0x7F020018;
		public static final int default_refresh_bg = 0x7F02001F;
		public static final int round_rect_green = 0x7F0200D0;
		public static final int qiyi_vip_download_add_tips_bg = 0x7F0200C4;
		public static final int ico_top_msg_bg = 0x7F020023;
		public static final int title_bar_back_new = 0x7F0200E3;
		public static final int custom_dialog_right_btn_select_rect = 0x7F02001E;
		public static final int background_tab = 0x7F020003;
		public static final int toast_fail = 0x7F0200E7;
		public static final int loading_toast_bg = 0x7F020025;
		public static final int phone_common_vip_toast = 0x7F020030;
		public static final int tips_dialog_bg = 0x7F0200E2;
		public static final int phone_title_bar_back_pressed = 0x7F020037;
		public static final int check_right_btn_rect = 0x7F020014;
		public static final int custom_dialog_bg = 0x7F020019;
		public static final int phone_title_bar_back_normal = 0x7F020036;
		public static final int round_rect_green_fill = 0x7F0200D1;
		public static final int reddot_num_1 = 0x7F0200C5;
		public static final int player_land_setting_guide_bg = 0x7F02003B;
		public static final int check_single_btn = 0x7F020015;
		public static final int filter_text_background_round = 0x7F020022;
		public static final int left_btn = 0x7F020024;
		public static final int phone_search_scanning_bg = 0x7F020035;
		public static final int single_btn = 0x7F0200DF;
		public static final int reddot_num_2 = 0x7F0200C6;
		public static final int check_bottom_btn_white = 0x7F020010;
		public static final int check_left_btn = 0x7F020011;
		public static final int round_rect_gray = 0x7F0200CD;
		public static final int segment_edit_title_tips_t = 0x7F0200D6;
		public static final int search_error = 0x7F0200D4;
		public static final int bg_btnclick = 0x7F020004;
		public static final int checkbox_normal = 0x7F020016;
		public static final int segment_edit_title_tips = 0x7F0200D5;
		public static final int camera_album_bg = 0x7F02000A;
		public static final int camera_capture_album = 0x7F02000C;
		public static final int phone_dialog_tips_loading_img = 0x7F020031;
		public static final int share_common = 0x7F0200DC;
		public static final int scan_help_button_normal = 0x7F0200D3;
		public static final int shape_dislike_pop_down_bg = 0x7F0200D8;
		public static final int shape_dislike_pop_middle_bg = 0x7F0200D9;
		public static final int round_rect_gray_f0f0f0 = 0x7F0200CE;
		public static final int toast_success = 0x7F0200E9;
		public static final int middle_btn = 0x7F020026;
		public static final int check_right_btn = 0x7F020013;
		public static final int default_toast_bg = 0x7F020020;
		public static final int phone_common_reddot_ball = 0x7F02002E;
		public static final int round_rect_gray_fill = 0x7F0200CF;
		public static final int camera_confirm = 0x7F02000E;
		public static final int camera_capture_bg = 0x7F02000D;
		public static final int title_bar_search_s = 0x7F0200E5;
		public static final int title_bar_search = 0x7F0200E4;
		public static final int notification_template_icon_low_bg = 0x7F020107;
		public static final int title_bar_search_selector = 0x7F0200E6;
		public static final int scan_help_button_clicked = 0x7F0200D2;

		public static final int small_loading_toast_bg = 0x7F0200E1;
		public static final int toast_loading = 0x7F0200E8;

		public static final int notification_template_icon_bg = 0x7F020106;

		public static final int phone_toast_loading = 0x7F020038;

		public static final int phone_common_video_player_black_bg = 0x7F02002F;
		public static final int dialog_bg_top_round_corner = 0x7F020021;

		public static final int phone_toast_progress_img = 0x7F020039;

		public static final int back_popupwindow_back = 0x7F020000;
		public static final int back_popupwindow_bg = 0x7F020001;
		public static final int back_popupwindow_close = 0x7F020002;
		public static final int bg_follow_tab_selected = 0x7F020006;
		public static final int camera_capture = 0x7F02000B;
		public static final int checkbox_selected = 0x7F020017;
		public static final int custom_dialog_left_btn_select = 0x7F02001A;
		public static final int custom_dialog_middle_btn_select = 0x7F02001C;
		public static final int custom_dialog_right_btn_select = 0x7F02001D;
		public static final int phone_viewhistory_shadow_bg = 0x7F02003A;
		public static final int pop_arrow_down = 0x7F02003D;
		public static final int pop_arrow_down_left = 0x7F02003E;
		public static final int pop_arrow_up = 0x7F02003F;
		public static final int pop_arrow_up_left = 0x7F020040;
		public static final int right_btn = 0x7F0200CB;
		public static final int right_btn_rect = 0x7F0200CC;
		public static final int shape_dislike_pop_bg = 0x7F0200D7;
		public static final int topbar_ico_paopao = 0x7F0200EA;
		public static final int topbar_ico_paopao_s = 0x7F0200EB;
	}

	public static final class id
	{
		public static final int btn_album = 0x7F0B0118;
		public static final int btn_cancel = 0x7F0B0117;
		public static final int btn_capture = 0x7F0B0115;
		public static final int btn_click = 0x7F0B012F;
		public static final int btn_confirm = 0x7F0B0116;
		public static final int cancel_btn = 0x7F0B011F;
		public static final int confirm_btn = 0x7F0B0123;
		public static final int divider = 0x7F0B011E;
		public static final int empty_btn = 0x7F0B012B;
		public static final int empty_image = 0x7F0B0129;
		public static final int empty_page_container = 0x7F0B0128;
		public static final int empty_text = 0x7F0B012A;
		public static final int img_c = 0x7F0B0131;
		public static final int layout = 0x7F0B011B;
		public static final int ll_content = 0x7F0B011C;
		public static final int message = 0x7F0B011D;
		public static final int neutral_btn = 0x7F0B0121;
		public static final int phone_title_bar = 0x7F0B014A;
		public static final int phone_title_text = 0x7F0B014D;
		public static final int popup_back = 0x7F0B0110;
		public static final int popup_close = 0x7F0B0114;
		public static final int popup_content = 0x7F0B0113;
		public static final int popup_logo = 0x7F0B0112;
		public static final int single_line = 0x7F0B0120;
		public static final int title = 0x7F0B0077;
		public static final int view_album = 0x7F0B0119;

		public static final int phone_title_content_view = 0x7F0B014C;

		public static final int phone_title_divider = 0x7F0B014F;
		public static final int phone_title_logo = 0x7F0B014B;
		public static final int phone_title_menu_container = 0x7F0B014E;
		public static final int text2 = 0x7F0B0074;
		public static final int text = 0x7F0B0073;
		public static final int second_line = 0x7F0B0122;
		public static final int txt = 0x7F0B0130;
		public static final int root_layout = 0x7F0B0124;

		public static final int phone_menu_item_select_all = 0x7F0B0135;
		public static final int phone_menu_item_delete = 0x7F0B0136;
		public static final int phoneMenuLayout = 0x7F0B0134;

		public static final int ALT = 0x7F0B00D3;
		public static final int CTRL = 0x7F0B00D4;
		public static final int DOWN = 0x7F0B00FC;
		public static final int FUNCTION = 0x7F0B00D5;
		public static final int LEFT = 0x7F0B00FD;
		public static final int META = 0x7F0B00D6;
		public static final int RIGHT = 0x7F0B00FE;
		public static final int SHIFT = 0x7F0B00D7;
		public static final int SYM = 0x7F0B00D8;
		public static final int UP = 0x7F0B00FF;
		public static final int action0 = 0x7F0B0000;
		public static final int action_bar = 0x7F0B0001;
		public static final int action_bar_activity_content = 0x7F0B0002;
		public static final int action_bar_container = 0x7F0B0003;
		public static final int action_bar_root = 0x7F0B0004;
		public static final int action_bar_spinner = 0x7F0B0005;
		public static final int action_bar_subtitle = 0x7F0B0006;
		public static final int action_bar_title = 0x7F0B0007;
		public static final int action_container = 0x7F0B0008;
		public static final int action_context_bar = 0x7F0B0009;
		public static final int action_divider = 0x7F0B000A;
		public static final int action_image = 0x7F0B000B;
		public static final int action_menu_divider = 0x7F0B000C;
		public static final int action_menu_presenter = 0x7F0B000D;
		public static final int action_mode_close_button = 0x7F0B000E;
		public static final int action_text = 0x7F0B000F;
		public static final int actions = 0x7F0B0010;
		public static final int activity_chooser_view_content = 0x7F0B0011;
		public static final int add = 0x7F0B00AE;
		public static final int alertTitle = 0x7F0B0012;
		public static final int always = 0x7F0B00D9;
		public static final int async = 0x7F0B00C3;
		public static final int beginning = 0x7F0B00CF;
		public static final int blocking = 0x7F0B00C4;
		public static final int body = 0x7F0B02F1;
		public static final int bottom = 0x7F0B008C;
		public static final int buttonPanel = 0x7F0B0015;
		public static final int center = 0x7F0B00B7;
		public static final int centerCrop = 0x7F0B00C7;
		public static final int centerInside = 0x7F0B00C8;
		public static final int collapseActionView = 0x7F0B00DA;
		public static final int custom_toast_image = 0x7F0B011A;
		public static final int disableHome = 0x7F0B00A3;
		public static final int end = 0x7F0B008D;
		public static final int fitBottomStart = 0x7F0B00C9;
		public static final int fitCenter = 0x7F0B00CA;
		public static final int fitEnd = 0x7F0B00CB;
		public static final int fitStart = 0x7F0B00CC;
		public static final int fitXY = 0x7F0B00CD;
		public static final int focusCrop = 0x7F0B00CE;
		public static final int forever = 0x7F0B00C5;
		public static final int home = 0x7F0B0044;
		public static final int homeAsUp = 0x7F0B00A4;
		public static final int ifRoom = 0x7F0B00DB;
		public static final int img_bg = 0x7F0B02F0;
		public static final int italic = 0x7F0B00C6;
		public static final int item_touch_helper_previous_elevation = 0x7F0B0046;
		public static final int lab_footer = 0x7F0B012C;
		public static final int lab_footer_circle_loading = 0x7F0B012D;
		public static final int layout_empty_page = 0x7F0B0132;
		public static final int left = 0x7F0B008E;
		public static final int line1 = 0x7F0B0047;
		public static final int line3 = 0x7F0B0048;
		public static final int listMode = 0x7F0B00A0;
		public static final int loading_dialog_image = 0x7F0B02F5;
		public static final int loading_dialog_tint = 0x7F0B02F6;
		public static final int loading_view = 0x7F0B01D4;
		public static final int lottie_layer_name = 0x7F0B004A;
		public static final int middle = 0x7F0B00D0;
		public static final int multiply = 0x7F0B00AF;
		public static final int never = 0x7F0B00DC;
		public static final int non = 0x7F0B0100;
		public static final int none = 0x7F0B009E;
		public static final int normal = 0x7F0B00A1;
		public static final int phone_custom_toast_img = 0x7F0B0148;
		public static final int phone_custom_toast_text = 0x7F0B0149;
		public static final int pop_arrow_down = 0x7F0B010E;
		public static final int pop_arrow_up = 0x7F0B010D;
		public static final int popup_back_arrow = 0x7F0B0111;
		public static final int popup_container = 0x7F0B010F;
		public static final int progress_circular = 0x7F0B005B;
		public static final int progress_horizontal = 0x7F0B005C;
		public static final int pull_to_refresh_footer_loading = 0x7F0B0084;
		public static final int pull_to_refresh_header_text = 0x7F0B0085;
		public static final int rect = 0x7F0B00FB;
		public static final int rect_padding = 0x7F0B0101;
		public static final int right = 0x7F0B008F;
		public static final int round = 0x7F0B0102;
		public static final int round_left = 0x7F0B0103;
		public static final int round_padding = 0x7F0B0104;
		public static final int screen = 0x7F0B00B0;
		public static final int showCustom = 0x7F0B00A5;
		public static final int showHome = 0x7F0B00A6;
		public static final int showTitle = 0x7F0B00A7;
		public static final int small_loading_dialog_image = 0x7F0B02F2;
		public static final int small_loading_dialog_tint = 0x7F0B02F3;
		public static final int split_action_bar = 0x7F0B006F;
		public static final int src_atop = 0x7F0B00B1;
		public static final int src_in = 0x7F0B00B2;
		public static final int src_over = 0x7F0B00B3;
		public static final int start = 0x7F0B0090;
		public static final int strong = 0x7F0B00D1;
		public static final int subToast = 0x7F0B02F4;
		public static final int tabMode = 0x7F0B00A2;
		public static final int tag_key_player_bubble_hide_alpha_anim = 0x7F0B0086;
		public static final int tag_key_player_bubble_hide_anim_listener = 0x7F0B0087;
		public static final int tag_key_player_bubble_hide_scale_anim = 0x7F0B0088;
		public static final int tag_key_player_bubble_show_alpha_anim = 0x7F0B0089;
		public static final int tag_key_player_bubble_show_anim_listener = 0x7F0B008A;
		public static final int tag_key_player_bubble_show_scale_anim = 0x7F0B008B;
		public static final int tag_transition_group = 0x7F0B0072;
		public static final int textView1 = 0x7F0B012E;
		public static final int tips_hint = 0x7F0B0127;
		public static final int tips_img = 0x7F0B0125;
		public static final int tips_loading = 0x7F0B0126;
		public static final int top = 0x7F0B0091;
		public static final int uniform = 0x7F0B00B4;
		public static final int up = 0x7F0B007F;
		public static final int useLogo = 0x7F0B00A8;
		public static final int weak = 0x7F0B00D2;
		public static final int withText = 0x7F0B00DD;
		public static final int wrap_content = 0x7F0B00B5;
	}

	public static final class layout
	{
		public static final int back_popupwindow_content = 0x7F030003;
		public static final int search_operate_popup_layout = 0x7F030079;
		public static final int phone_title_bar = 0x7F030013;
		public static final int custom_one_image_toast = 0x7F030005;

		public static final int dialog_tips_layout = 0x7F030007;
		public static final int phone_custom_view_toast_template = 0x7F030012;
		public static final int toast_tips_default = 0x7F03007F;

		public static final int arrow_popup_window_new = 0x7F030002;
		public static final int lab_footer = 0x7F030009;
		public static final int tips_progress_dialog = 0x7F03007E;

		public static final int layout_empty_page = 0x7F03000D;
		public static final int customdialog = 0x7F030006;

		public static final int layout_button_film_subscribe = 0x7F03000A;
		public static final int layout_button_subscribe = 0x7F03000B;
		public static final int layout_button_subscribe_1 = 0x7F03000C;

		public static final int camera_operate_layout = 0x7F030004;
		public static final int empty_view_page = 0x7F030008;

		public static final int main_phone_del_menu = 0x7F03000F;
		public static final int qiyi_sdk_player_model_download_vip_toast_layout = 0x7F030077;
		public static final int search_operate_popup_layout_mini = 0x7F03007A;
		public static final int small_loading_delete_dialog = 0x7F03007B;
		public static final int subscribe_popu_layout = 0x7F03007C;
		public static final int tips_loading_dialog = 0x7F03007D;
	}

	public static final class string
	{
		public static final int card_subscribe_done = 0x7F0C0003;

		public static final int phone_category_fail = 0x7F0C000D;
		public static final int title = 0x7F0C020A;
		public static final int phone_loading_data_waiting = 0x7F0C0010;
		public static final int permission_not_grannted_storage = 0x7F0C000C;
		public static final int video_empty_tips = 0x7F0C020B;

		public static final int phone_loading_data_not_network = 0x7F0C000F;
		public static final int not_support_type = 0x7F0C000B;
		public static final int empty_nothing = 0x7F0C0006;
		public static final int wb_share = 0x7F0C020E;
		public static final int subscribe_tips = 0x7F0C0206;
		public static final int empty_login = 0x7F0C0005;
		public static final int cancel = 0x7F0C0002;
		public static final int tips_loading_data_waiting = 0x7F0C0209;
		public static final int pick_file = 0x7F0C0011;
		public static final int ssl_continue = 0x7F0C0203;
		public static final int player_download_vip_add_video_success = 0x7F0C0012;
		public static final int app_name = 0x7F0C0000;
		public static final int message = 0x7F0C000A;
		public static final int ssl_warnings_header = 0x7F0C0204;
		public static final int wb_back = 0x7F0C020C;

		public static final int qi_yi_please_try_again = 0x7F0C0200;
		public static final int camera_album_txt = 0x7F0C0001;
		public static final int security_warning = 0x7F0C0202;
		public static final int confirm = 0x7F0C0004;
		public static final int subscribe_txt_normal = 0x7F0C0208;
		public static final int pull_to_refresh_pull_label = 0x7F0C021B;
		public static final int pull_to_refresh_fail_label = 0x7F0C0218;
		public static final int pull_to_refresh_complete_label = 0x7F0C0217;
		public static final int pull_to_refresh_from_bottom_pull_label = 0x7F0C0219;
		public static final int pull_to_refresh_from_bottom_release_label = 0x7F0C021A;
		public static final int pull_to_refresh_release_label = 0x7F0C021D;
		public static final int pull_to_refresh_refreshing_label = 0x7F0C021C;
		public static final int subscirbe_txt_toast = 0x7F0C0205;
		public static final int wb_close = 0x7F0C020D;
		public static final int subscribe_txt_done = 0x7F0C0207;
		public static final int phone_loading_data_fail = 0x7F0C000E;
		public static final int pulltorefresh_fail_network_down = 0x7F0C01FF;
		public static final int loading_tint = 0x7F0C0009;
		public static final int file_too_large = 0x7F0C0007;
		public static final int head_text = 0x7F0C0008;

		public static final int phone_bottom_delete_text_no_num = 0x7F0C0212;
		public static final int phone_bottom_delete_text_num = 0x7F0C0213;
		public static final int phone_bottom_select_all_text = 0x7F0C0214;
		public static final int phone_bottom_unselect_all_text = 0x7F0C0215;
	}

	public static final class style
	{
		public static final int custom_dialog_style = 0x7F070279;

		public static final int TipsLoadingDialog = 0x7F070277;

		public static final int age_select_dialog_style = 0x7F070278;

		public static final int Activity_Animation = 0x7F070270;
		public static final int Activity_Animation_Lite = 0x7F070271;
		public static final int AlertDialog_AppCompat = 0x7F0700B8;
		public static final int AlertDialog_AppCompat_Light = 0x7F0700B9;
		public static final int Animation_AppCompat_Dialog = 0x7F0700BA;
		public static final int Animation_AppCompat_DropDownUp = 0x7F0700BB;
		public static final int Animation_AppCompat_Tooltip = 0x7F0700BC;
		public static final int BackOutAndFrontEnterActivityAnimator = 0x7F070272;
		public static final int Base_AlertDialog_AppCompat = 0x7F0700C5;
		public static final int Base_AlertDialog_AppCompat_Light = 0x7F0700C6;
		public static final int Base_Animation_AppCompat_Dialog = 0x7F0700C7;
		public static final int Base_Animation_AppCompat_DropDownUp = 0x7F0700C8;
		public static final int Base_Animation_AppCompat_Tooltip = 0x7F0700C9;
		public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7F0700CC;
		public static final int Base_DialogWindowTitle_AppCompat = 0x7F0700CB;
		public static final int Base_TextAppearance_AppCompat = 0x7F070020;
		public static final int Base_TextAppearance_AppCompat_Body1 = 0x7F070021;
		public static final int Base_TextAppearance_AppCompat_Body2 = 0x7F070022;
		public static final int Base_TextAppearance_AppCompat_Button = 0x7F070023;
		public static final int Base_TextAppearance_AppCompat_Caption = 0x7F070024;
		public static final int Base_TextAppearance_AppCompat_Display1 = 0x7F070025;
		public static final int Base_TextAppearance_AppCompat_Display2 = 0x7F070026;
		public static final int Base_TextAppearance_AppCompat_Display3 = 0x7F070027;
		public static final int Base_TextAppearance_AppCompat_Display4 = 0x7F070028;
		public static final int Base_TextAppearance_AppCompat_Headline = 0x7F070029;
		public static final int Base_TextAppearance_AppCompat_Inverse = 0x7F07002A;
		public static final int Base_TextAppearance_AppCompat_Large = 0x7F07002B;
		public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7F07002C;
		public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7F07002D;
		public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7F07002E;
		public static final int Base_TextAppearance_AppCompat_Medium = 0x7F07002F;
		public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7F070030;
		public static final int Base_TextAppearance_AppCompat_Menu = 0x7F070031;
		public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7F0700CD;
		public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7F070032;
		public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7F070033;
		public static final int Base_TextAppearance_AppCompat_Small = 0x7F070034;
		public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7F070035;
		public static final int Base_TextAppearance_AppCompat_Subhead = 0x7F070036;
		public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7F0700CE;
		public static final int Base_TextAppearance_AppCompat_Title = 0x7F070037;
		public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7F0700CF;
		public static final int Base_TextAppearance_AppCompat_Tooltip = 0x7F0700D0;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7F0700A0;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7F070038;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7F070039;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7F07003A;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7F07003B;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7F07003C;
		public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7F07003D;
		public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7F07003E;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7F0700A7;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 0x7F0700A8;
		public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7F0700A1;
		public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7F0700D1;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7F07003F;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7F070040;
		public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7F070041;
		public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7F070042;
		public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7F070043;
		public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7F0700D2;
		public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7F070044;
		public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7F070045;
		public static final int Base_ThemeOverlay_AppCompat = 0x7F0700DB;
		public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7F0700DC;
		public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7F0700DD;
		public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7F0700DE;
		public static final int Base_ThemeOverlay_AppCompat_Dialog = 0x7F07004A;
		public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 0x7F0700DF;
		public static final int Base_ThemeOverlay_AppCompat_Light = 0x7F0700E0;
		public static final int Base_Theme_AppCompat = 0x7F070046;
		public static final int Base_Theme_AppCompat_CompactMenu = 0x7F0700D3;
		public static final int Base_Theme_AppCompat_Dialog = 0x7F070047;
		public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7F070002;
		public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7F0700D4;
		public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7F0700D5;
		public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7F0700D6;
		public static final int Base_Theme_AppCompat_Light = 0x7F070048;
		public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7F0700D7;
		public static final int Base_Theme_AppCompat_Light_Dialog = 0x7F070049;
		public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7F070003;
		public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7F0700D8;
		public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7F0700D9;
		public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7F0700DA;
		public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x7F07004F;
		public static final int Base_V21_Theme_AppCompat = 0x7F07004B;
		public static final int Base_V21_Theme_AppCompat_Dialog = 0x7F07004C;
		public static final int Base_V21_Theme_AppCompat_Light = 0x7F07004D;
		public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7F07004E;
		public static final int Base_V22_Theme_AppCompat = 0x7F07009C;
		public static final int Base_V22_Theme_AppCompat_Light = 0x7F07009D;
		public static final int Base_V23_Theme_AppCompat = 0x7F0700A2;
		public static final int Base_V23_Theme_AppCompat_Light = 0x7F0700A3;
		public static final int Base_V26_Theme_AppCompat = 0x7F0700B1;
		public static final int Base_V26_Theme_AppCompat_Light = 0x7F0700B2;
		public static final int Base_V26_Widget_AppCompat_Toolbar = 0x7F0700B3;
		public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 0x7F0700E6;
		public static final int Base_V7_Theme_AppCompat = 0x7F0700E2;
		public static final int Base_V7_Theme_AppCompat_Dialog = 0x7F0700E3;
		public static final int Base_V7_Theme_AppCompat_Light = 0x7F0700E4;
		public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7F0700E5;
		public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7F0700E7;
		public static final int Base_V7_Widget_AppCompat_EditText = 0x7F0700E8;
		public static final int Base_V7_Widget_AppCompat_Toolbar = 0x7F0700E9;
		public static final int Base_Widget_AppCompat_ActionBar = 0x7F0700EA;
		public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7F0700EB;
		public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7F0700EC;
		public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7F070051;
		public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7F070052;
		public static final int Base_Widget_AppCompat_ActionButton = 0x7F070053;
		public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7F070054;
		public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7F070055;
		public static final int Base_Widget_AppCompat_ActionMode = 0x7F0700ED;
		public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7F0700EE;
		public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7F070056;
		public static final int Base_Widget_AppCompat_Button = 0x7F070057;
		public static final int Base_Widget_AppCompat_ButtonBar = 0x7F07005B;
		public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7F0700F0;
		public static final int Base_Widget_AppCompat_Button_Borderless = 0x7F070058;
		public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7F070059;
		public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7F0700EF;
		public static final int Base_Widget_AppCompat_Button_Colored = 0x7F0700A4;
		public static final int Base_Widget_AppCompat_Button_Small = 0x7F07005A;
		public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7F07005C;
		public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7F07005D;
		public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7F0700F1;
		public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7F070000;
		public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7F0700F2;
		public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7F07005E;
		public static final int Base_Widget_AppCompat_EditText = 0x7F07005F;
		public static final int Base_Widget_AppCompat_ImageButton = 0x7F070060;
		public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7F0700F3;
		public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7F0700F4;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7F0700F5;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7F070061;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7F070062;
		public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7F070063;
		public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7F070064;
		public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7F070065;
		public static final int Base_Widget_AppCompat_ListMenuView = 0x7F0700F6;
		public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7F070066;
		public static final int Base_Widget_AppCompat_ListView = 0x7F070067;
		public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7F070068;
		public static final int Base_Widget_AppCompat_ListView_Menu = 0x7F070069;
		public static final int Base_Widget_AppCompat_PopupMenu = 0x7F07006A;
		public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7F07006B;
		public static final int Base_Widget_AppCompat_PopupWindow = 0x7F0700F7;
		public static final int Base_Widget_AppCompat_ProgressBar = 0x7F07006C;
		public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7F07006D;
		public static final int Base_Widget_AppCompat_RatingBar = 0x7F07006E;
		public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x7F0700A5;
		public static final int Base_Widget_AppCompat_RatingBar_Small = 0x7F0700A6;
		public static final int Base_Widget_AppCompat_SearchView = 0x7F0700F8;
		public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7F0700F9;
		public static final int Base_Widget_AppCompat_SeekBar = 0x7F07006F;
		public static final int Base_Widget_AppCompat_SeekBar_Discrete = 0x7F0700FA;
		public static final int Base_Widget_AppCompat_Spinner = 0x7F070070;
		public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7F070004;
		public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7F070071;
		public static final int Base_Widget_AppCompat_Toolbar = 0x7F0700B5;
		public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7F070072;
		public static final int Platform_AppCompat = 0x7F070082;
		public static final int Platform_AppCompat_Light = 0x7F070083;
		public static final int Platform_ThemeOverlay_AppCompat = 0x7F070084;
		public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7F070085;
		public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7F070086;
		public static final int Platform_V21_AppCompat = 0x7F070087;
		public static final int Platform_V21_AppCompat_Light = 0x7F070088;
		public static final int Platform_V25_AppCompat = 0x7F0700A9;
		public static final int Platform_V25_AppCompat_Light = 0x7F0700AA;
		public static final int Platform_Widget_AppCompat_Spinner = 0x7F070154;
		public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7F07000D;
		public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7F07000E;
		public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7F07000F;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7F070010;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7F070011;
		public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7F070012;
		public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7F070018;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7F070013;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7F070014;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7F070015;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7F070016;
		public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7F070017;
		public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7F070019;
		public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7F07001A;
		public static final int SmallLoadingDialog = 0x7F070275;
		public static final int TextAppearance_AppCompat = 0x7F070172;
		public static final int TextAppearance_AppCompat_Body1 = 0x7F070173;
		public static final int TextAppearance_AppCompat_Body2 = 0x7F070174;
		public static final int TextAppearance_AppCompat_Button = 0x7F070175;
		public static final int TextAppearance_AppCompat_Caption = 0x7F070176;
		public static final int TextAppearance_AppCompat_Display1 = 0x7F070177;
		public static final int TextAppearance_AppCompat_Display2 = 0x7F070178;
		public static final int TextAppearance_AppCompat_Display3 = 0x7F070179;
		public static final int TextAppearance_AppCompat_Display4 = 0x7F07017A;
		public static final int TextAppearance_AppCompat_Headline = 0x7F07017B;
		public static final int TextAppearance_AppCompat_Inverse = 0x7F07017C;
		public static final int TextAppearance_AppCompat_Large = 0x7F07017D;
		public static final int TextAppearance_AppCompat_Large_Inverse = 0x7F07017E;
		public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7F07017F;
		public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7F070180;
		public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7F070181;
		public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7F070182;
		public static final int TextAppearance_AppCompat_Medium = 0x7F070183;
		public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7F070184;
		public static final int TextAppearance_AppCompat_Menu = 0x7F070185;
		public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7F070186;
		public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7F070187;
		public static final int TextAppearance_AppCompat_Small = 0x7F070188;
		public static final int TextAppearance_AppCompat_Small_Inverse = 0x7F070189;
		public static final int TextAppearance_AppCompat_Subhead = 0x7F07018A;
		public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7F07018B;
		public static final int TextAppearance_AppCompat_Title = 0x7F07018C;
		public static final int TextAppearance_AppCompat_Title_Inverse = 0x7F07018D;
		public static final int TextAppearance_AppCompat_Tooltip = 0x7F07000C;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7F07018E;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7F07018F;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7F070190;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7F070191;
		public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7F070192;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7F070193;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7F070194;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7F070195;
		public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7F070196;
		public static final int TextAppearance_AppCompat_Widget_Button = 0x7F070197;
		public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7F070198;
		public static final int TextAppearance_AppCompat_Widget_Button_Colored = 0x7F070199;
		public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7F07019A;
		public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7F07019B;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7F07019C;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7F07019D;
		public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7F07019E;
		public static final int TextAppearance_AppCompat_Widget_Switch = 0x7F07019F;
		public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7F0701A0;
		public static final int TextAppearance_Compat_Notification = 0x7F07008C;
		public static final int TextAppearance_Compat_Notification_Info = 0x7F07008D;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7F07008E;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7F0701A1;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7F0701A2;
		public static final int TextAppearance_Compat_Notification_Media = 0x7F07008F;
		public static final int TextAppearance_Compat_Notification_Time = 0x7F070090;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7F070091;
		public static final int TextAppearance_Compat_Notification_Title = 0x7F070092;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7F070093;
		public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7F0701AA;
		public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7F0701AB;
		public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7F0701AC;
		public static final int ThemeOverlay_AppCompat = 0x7F0701C2;
		public static final int ThemeOverlay_AppCompat_ActionBar = 0x7F0701C3;
		public static final int ThemeOverlay_AppCompat_Dark = 0x7F0701C4;
		public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7F0701C5;
		public static final int ThemeOverlay_AppCompat_Dialog = 0x7F0701C6;
		public static final int ThemeOverlay_AppCompat_Dialog_Alert = 0x7F0701C7;
		public static final int ThemeOverlay_AppCompat_Light = 0x7F0701C8;
		public static final int Theme_AppCompat = 0x7F0701AE;
		public static final int Theme_AppCompat_CompactMenu = 0x7F0701AF;
		public static final int Theme_AppCompat_DayNight = 0x7F070005;
		public static final int Theme_AppCompat_DayNight_DarkActionBar = 0x7F070006;
		public static final int Theme_AppCompat_DayNight_Dialog = 0x7F070007;
		public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 0x7F07000A;
		public static final int Theme_AppCompat_DayNight_Dialog_Alert = 0x7F070008;
		public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 0x7F070009;
		public static final int Theme_AppCompat_DayNight_NoActionBar = 0x7F07000B;
		public static final int Theme_AppCompat_Dialog = 0x7F0701B0;
		public static final int Theme_AppCompat_DialogWhenLarge = 0x7F0701B3;
		public static final int Theme_AppCompat_Dialog_Alert = 0x7F0701B1;
		public static final int Theme_AppCompat_Dialog_MinWidth = 0x7F0701B2;
		public static final int Theme_AppCompat_Light = 0x7F0701B4;
		public static final int Theme_AppCompat_Light_DarkActionBar = 0x7F0701B5;
		public static final int Theme_AppCompat_Light_Dialog = 0x7F0701B6;
		public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7F0701B9;
		public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7F0701B7;
		public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7F0701B8;
		public static final int Theme_AppCompat_Light_NoActionBar = 0x7F0701BA;
		public static final int Theme_AppCompat_NoActionBar = 0x7F0701BB;
		public static final int TipsHintText = 0x7F070276;
		public static final int Widget_AppCompat_ActionBar = 0x7F0701DB;
		public static final int Widget_AppCompat_ActionBar_Solid = 0x7F0701DC;
		public static final int Widget_AppCompat_ActionBar_TabBar = 0x7F0701DD;
		public static final int Widget_AppCompat_ActionBar_TabText = 0x7F0701DE;
		public static final int Widget_AppCompat_ActionBar_TabView = 0x7F0701DF;
		public static final int Widget_AppCompat_ActionButton = 0x7F0701E0;
		public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7F0701E1;
		public static final int Widget_AppCompat_ActionButton_Overflow = 0x7F0701E2;
		public static final int Widget_AppCompat_ActionMode = 0x7F0701E3;
		public static final int Widget_AppCompat_ActivityChooserView = 0x7F0701E4;
		public static final int Widget_AppCompat_AutoCompleteTextView = 0x7F0701E5;
		public static final int Widget_AppCompat_Button = 0x7F0701E6;
		public static final int Widget_AppCompat_ButtonBar = 0x7F0701EC;
		public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7F0701ED;
		public static final int Widget_AppCompat_Button_Borderless = 0x7F0701E7;
		public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7F0701E8;
		public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7F0701E9;
		public static final int Widget_AppCompat_Button_Colored = 0x7F0701EA;
		public static final int Widget_AppCompat_Button_Small = 0x7F0701EB;
		public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7F0701EE;
		public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7F0701EF;
		public static final int Widget_AppCompat_CompoundButton_Switch = 0x7F0701F0;
		public static final int Widget_AppCompat_DrawerArrowToggle = 0x7F0701F1;
		public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7F0701F2;
		public static final int Widget_AppCompat_EditText = 0x7F0701F3;
		public static final int Widget_AppCompat_ImageButton = 0x7F0701F4;
		public static final int Widget_AppCompat_Light_ActionBar = 0x7F0701F5;
		public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7F0701F6;
		public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7F0701F7;
		public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7F0701F8;
		public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7F0701F9;
		public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7F0701FA;
		public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7F0701FB;
		public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7F0701FC;
		public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7F0701FD;
		public static final int Widget_AppCompat_Light_ActionButton = 0x7F0701FE;
		public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7F0701FF;
		public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7F070200;
		public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7F070201;
		public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7F070202;
		public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7F070203;
		public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7F070204;
		public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7F070205;
		public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7F070206;
		public static final int Widget_AppCompat_Light_PopupMenu = 0x7F070207;
		public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7F070208;
		public static final int Widget_AppCompat_Light_SearchView = 0x7F070209;
		public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7F07020A;
		public static final int Widget_AppCompat_ListMenuView = 0x7F07020B;
		public static final int Widget_AppCompat_ListPopupWindow = 0x7F07020C;
		public static final int Widget_AppCompat_ListView = 0x7F07020D;
		public static final int Widget_AppCompat_ListView_DropDown = 0x7F07020E;
		public static final int Widget_AppCompat_ListView_Menu = 0x7F07020F;
		public static final int Widget_AppCompat_PopupMenu = 0x7F070210;
		public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7F070211;
		public static final int Widget_AppCompat_PopupWindow = 0x7F070212;
		public static final int Widget_AppCompat_ProgressBar = 0x7F070213;
		public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7F070214;
		public static final int Widget_AppCompat_RatingBar = 0x7F070215;
		public static final int Widget_AppCompat_RatingBar_Indicator = 0x7F070216;
		public static final int Widget_AppCompat_RatingBar_Small = 0x7F070217;
		public static final int Widget_AppCompat_SearchView = 0x7F070218;
		public static final int Widget_AppCompat_SearchView_ActionBar = 0x7F070219;
		public static final int Widget_AppCompat_SeekBar = 0x7F07021A;
		public static final int Widget_AppCompat_SeekBar_Discrete = 0x7F07021B;
		public static final int Widget_AppCompat_Spinner = 0x7F07021C;
		public static final int Widget_AppCompat_Spinner_DropDown = 0x7F07021D;
		public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7F07021E;
		public static final int Widget_AppCompat_Spinner_Underlined = 0x7F07021F;
		public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7F070220;
		public static final int Widget_AppCompat_Toolbar = 0x7F070221;
		public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7F070222;
		public static final int Widget_Compat_NotificationActionContainer = 0x7F070095;
		public static final int Widget_Compat_NotificationActionText = 0x7F070096;
		public static final int Widget_Support_CoordinatorLayout = 0x7F07022D;
		public static final int feed_video_icon_more_anim = 0x7F07027B;
		public static final int feed_video_icon_more_up_anim = 0x7F07027C;
		public static final int title_bar_base = 0x7F070291;
		public static final int top_base_item = 0x7F070292;
	}

	public static final class styleable
	{
		public static int[] CircleImageView = { 0x7F01000D, 0x7F01000E, 0x7F01000F, 0x7F010010, 0x7F010011, 0x7F010012, 0x7F010013, 0x7F010014, 0x7F010015 };
		public static int CircleImageView_civ_border_width = 0;
		public static int CircleImageView_civ_border_color = 1;
		public static int CircleImageView_civ_border_overlay = 2;
		public static int CircleImageView_civ_fill_color = 3;
		public static int CircleImageView_civ_circle_background_color = 4;
		public static int CircleImageView_edge_width = 5;
		public static int CircleImageView_edge_color = 6;
		public static int CircleImageView_edge_overlay = 7;
		public static int CircleImageView_circle_ratio = 8;

		public static int[] CircleLoadingView = { 0x7F0102C2, 0x7F0102C3, 0x7F010016, 0x7F010017, 0x7F010018, 0x7F010019 };
		public static int CircleLoadingView_auto_animation = 0;
		public static int CircleLoadingView_static_play = 1;
		public static int CircleLoadingView_size = 2;
		public static int CircleLoadingView_padding_vertical = 3;
		public static int CircleLoadingView_stroke_width = 4;
		public static int CircleLoadingView_color_round = 5;

		public static int[] EmptyView = { 0x7F01001A, 0x7F01001B, 0x7F01001C, 0x7F01001D, 0x7F01001E, 0x7F01001F, 0x7F010020, 0x7F010021, 0x7F010022, 0x7F010023, 0x7F010024, 0x7F010025 };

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

		public static int[] IconViewArrow = { 0x7F010000, 0x7F010007, 0x7F010006, 0x7F010008, 0x7F010009, 0x7F01000C, 0x7F010001, 0x7F010002, 0x7F010004, 0x7F010005, 0x7F010003 };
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

		public static int[] IconViewClose = { 0x7F010007, 0x7F010006, 0x7F010009, 0x7F01000C, 0x7F01000A, 0x7F01000B, 0x7F010001, 0x7F010002, 0x7F010004, 0x7F010005, 0x7F010003 };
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

		public static int[] InverseTextView = { 0x7F010026, 0x7F010027, 0x7F010028 };
		public static int InverseTextView_itv_leftColor = 0;
		public static int InverseTextView_itv_rightColor = 1;
		public static int InverseTextView_itv_progress = 2;

		public static int[] JCameraView = { 0x7F010029, // iconSize
				0x7F01002A, // iconMargin
				0x7F01002B, // iconSrc
				0x7F01002C // duration_max

		};
		public static int JCameraView_duration_max = 3;
		public static int JCameraView_iconMargin = 1;
		public static int JCameraView_iconSrc = 2;
		public static int JCameraView_iconSize = 0;

		public static int[] KeepHeightRatioImageView = { 0x7F01002D };
		public static int KeepHeightRatioImageView_wh_ratio = 0;

		public static int[] KeepRatioImageView = { 0x7F01002E };
		public static int KeepRatioImageView_ratio = 0;

		public static int[] LimitedLinearLayout = { 0x7F010318, 0x7F010316 };
		public static int LimitedLinearLayout_maxHeight = 0;
		public static int LimitedLinearLayout_maxWidth = 1;

		public static int[] OuterFrameTextView = { 0x7F01002F, 0x7F010030, 0x7F010031, 0x7F010032 };
		public static int OuterFrameTextView_outer_frame = 0;
		public static int OuterFrameTextView_out_frame_bg = 1;
		public static int OuterFrameTextView_out_frame_color = 2;
		public static int OuterFrameTextView_out_frame_line_width = 3;

		public static int[] PagerSlidingTabStrip = { 0x7F010329, 0x7F01032A, 0x7F01032B, 0x7F01032C, 0x7F010033,
				0x7F01032D, 0x7F01032E, 0x7F01032F, 0x7F010330, 0x7F010331, 0x7F010332, 0x7F010333, 0x7F010334 };

		public static int PagerSlidingTabStrip_pstsDividerPadding = 6;

		public static int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static int PagerSlidingTabStrip_pstsIndicatorHeight = 3;

		public static int PagerSlidingTabStrip_pstsIndicatorWidth = 4;

		public static int PagerSlidingTabStrip_pstsScrollOffset = 8;

		public static int PagerSlidingTabStrip_pstsShouldExpand = 10;

		public static int PagerSlidingTabStrip_pstsTabBackground = 9;

		public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
		public static int PagerSlidingTabStrip_pstsTextAllCaps = 11;
		public static int PagerSlidingTabStrip_pstsUnderlineColor = 1;

		public static int PagerSlidingTabStrip_pstsUnderlineHeight = 5;
		public static int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static int PagerSlidingTabStrip_pstsScrollToCenter = 12;
		public static int[] PtrAbstractLayout = { 0x7F010034, 0x7F010035, 0x7F010036 };
		public static int PtrAbstractLayout_refresh_enable = 0;
		public static int PtrAbstractLayout_load_enable = 1;
		public static int PtrAbstractLayout_load_auto = 2;

		public static int[] RoundRecFrameLayout = { 0x7F010037 };
		public static int RoundRecFrameLayout_radius = 0;

		public static int[] ShadowLayout = { 0x7F010038, 0x7F010039, 0x7F01003A, 0x7F01003B, 0x7F01003C, 0x7F01003D, 0x7F01003E };
		public static int ShadowLayout_shadowColor = 0;
		public static int ShadowLayout_shadowRadius = 1;
		public static int ShadowLayout_shadowDx = 2;
		public static int ShadowLayout_shadowDy = 3;
		public static int ShadowLayout_effectGap = 4;
		public static int ShadowLayout_shadowShape = 5;
		public static int ShadowLayout_shadowSide = 6;
		public static int[] SlidingOffLayout = { 0x7F01003F };
		public static int SlidingOffLayout_factor = 0;

		public static int[] TagFlowLayout = { 0x7F010381, 0x7F010382, 0x7F010040, 0x7F010041 };
		public static int TagFlowLayout_auto_select_effect = 0;
		public static int TagFlowLayout_max_select = 1;
		public static int TagFlowLayout_flow_gravity = 2;
		public static int TagFlowLayout_isIncludeRightMargin = 3;

		public static int[] Titlebar = { 0x7f010042, 0x7f010043, 0x7f010127, 0x7f010044, 0x7f010263,
				0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b };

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

		public static int[] TriangleView = { 0x7F0101D1, 0x7F01004C };
		public static int TriangleView_color = 0;
		public static int TriangleView_reverse = 1;

		public static int[] UltraViewPager = { 0x7F01004D, 0x7F01004E, 0x7F01004F };
		public static int UltraViewPager_upv_autoscroll = 0;
		public static int UltraViewPager_upv_infiniteloop = 1;

		public static int UltraViewPager_upv_automeasure = 2;

	}

}

package org.velreren.video.router;

public final class R {

    public static final class id {
        public static final int router_empty_view;
        public static final int router_loading_view;
        public static final int router_title_bar = 0x7f0b010a;

        public static final int add = 0x7f0b00ae;
        public static final int cancel = 0x7f0b0307;
        public static final int center = 0x7f0b00b7;
        public static final int common_webview_menu_parent = 0x7f0b0138;
        public static final int divider = 0x7f0b011e;
        public static final int line3 = 0x7f0b0048;
        public static final int loading_view = 0x7f0b01d4;
        public static final int lottie_layer_name = 0x7f0b004a;
        public static final int menu_item = 0x7f0b02ff;
        public static final int menu_item_icon = 0x7f0b0300;
        public static final int menu_item_text = 0x7f0b0301;
        public static final int phoneEmptyText = 0x7f0b0145;
        public static final int phoneMenuLayout = 0x7f0b0134;
        public static final int phone_menu_item_delete = 0x7f0b0136;
        public static final int phone_menu_item_select_all = 0x7f0b0135;
        public static final int popwindow_rl = 0x7f0b0302;
        public static final int qiyi_sdk_phone_common_webview_more_operation_menu = 0x7f0b0137;
        public static final int save_img = 0x7f0b0303;
        public static final int save_img_baseline = 0x7f0b0304;
        public static final int share_img = 0x7f0b0305;
        public static final int share_img_baseline = 0x7f0b0306;
        public static final int split_action_bar = 0x7f0b006f;
        public static final int tag_key_player_bubble_hide_alpha_anim = 0x7f0b0086;
        public static final int tag_key_player_bubble_hide_anim_listener = 0x7f0b0087;
        public static final int tag_key_player_bubble_hide_scale_anim = 0x7f0b0088;
        public static final int tag_key_player_bubble_show_alpha_anim = 0x7f0b0089;
        public static final int tag_key_player_bubble_show_anim_listener = 0x7f0b008a;
        public static final int tag_key_player_bubble_show_scale_anim = 0x7f0b008b;
        public static final int tag_transition_group = 0x7f0b0072;
        public static final int up = 0x7f0b007f;
        public static final int videolayout = 0x7f0b0146;
        public static final int wb_backward = 0x7f0b013a;

        public static final int action0 = 0x7f0b0000;
        public static final int action_bar = 0x7f0b0001;
        public static final int action_bar_activity_content = 0x7f0b0002;
        public static final int action_bar_container = 0x7f0b0003;
        public static final int action_bar_root = 0x7f0b0004;
        public static final int action_bar_spinner = 0x7f0b0005;
        public static final int action_bar_subtitle = 0x7f0b0006;
        public static final int action_bar_title = 0x7f0b0007;
        public static final int action_container = 0x7f0b0008;
        public static final int action_context_bar = 0x7f0b0009;
        public static final int action_divider = 0x7f0b000a;
        public static final int action_image = 0x7f0b000b;
        public static final int action_menu_divider = 0x7f0b000c;
        public static final int action_menu_presenter = 0x7f0b000d;
        public static final int action_mode_close_button = 0x7f0b000e;
        public static final int action_text = 0x7f0b000f;
        public static final int actions = 0x7f0b0010;
        public static final int activity_chooser_view_content = 0x7f0b0011;
        public static final int alertTitle = 0x7f0b0012;
        public static final int always = 0x7f0b00d9;
        public static final int async = 0x7f0b00c3;
        public static final int beginning = 0x7f0b00cf;
        public static final int blocking = 0x7f0b00c4;
        public static final int body = 0x7f0b02f1;
        public static final int bottom = 0x7f0b008c;
        public static final int buttonPanel = 0x7f0b0015;
        public static final int centerCrop = 0x7f0b00c7;
        public static final int centerInside = 0x7f0b00c8;
        public static final int collapseActionView = 0x7f0b00da;
        public static final int disableHome = 0x7f0b00a3;
        public static final int end = 0x7f0b008d;
        public static final int fitBottomStart = 0x7f0b00c9;
        public static final int fitCenter = 0x7f0b00ca;
        public static final int fitEnd = 0x7f0b00cb;
        public static final int fitStart = 0x7f0b00cc;
        public static final int fitXY = 0x7f0b00cd;
        public static final int focusCrop = 0x7f0b00ce;
        public static final int forever = 0x7f0b00c5;
        public static final int home = 0x7f0b0044;
        public static final int homeAsUp = 0x7f0b00a4;
        public static final int ifRoom = 0x7f0b00db;
        public static final int italic = 0x7f0b00c6;
        public static final int item_touch_helper_previous_elevation = 0x7f0b0046;
        public static final int left = 0x7f0b008e;
        public static final int line1 = 0x7f0b0047;
        public static final int listMode = 0x7f0b00a0;
        public static final int middle = 0x7f0b00d0;
        public static final int multiply = 0x7f0b00af;
        public static final int never = 0x7f0b00dc;
        public static final int none = 0x7f0b009e;
        public static final int normal = 0x7f0b00a1;
        public static final int progress_circular = 0x7f0b005b;
        public static final int progress_horizontal = 0x7f0b005c;
        public static final int pull_to_refresh_footer_loading = 0x7f0b0084;
        public static final int pull_to_refresh_header_text = 0x7f0b0085;
        public static final int right = 0x7f0b008f;
        public static final int screen = 0x7f0b00b0;
        public static final int showCustom = 0x7f0b00a5;
        public static final int showHome = 0x7f0b00a6;
        public static final int showTitle = 0x7f0b00a7;
        public static final int src_atop = 0x7f0b00b1;
        public static final int src_in = 0x7f0b00b2;
        public static final int src_over = 0x7f0b00b3;
        public static final int start = 0x7f0b0090;
        public static final int strong = 0x7f0b00d1;
        public static final int tabMode = 0x7f0b00a2;
        public static final int text = 0x7f0b0073;
        public static final int text2 = 0x7f0b0074;
        public static final int title = 0x7f0b0077;
        public static final int top = 0x7f0b0091;
        public static final int uniform = 0x7f0b00b4;
        public static final int useLogo = 0x7f0b00a8;
        public static final int weak = 0x7f0b00d2;
        public static final int withText = 0x7f0b00dd;
        public static final int wrap_content = 0x7f0b00b5;
        public static final int rect = 0x7f0b00fb;
        public static final int non = 0x7f0b0100;
        public static final int rect_padding = 0x7f0b0101;
        public static final int round = 0x7f0b0102;
        public static final int round_left = 0x7f0b0103;
        public static final int round_padding = 0x7f0b0104;
        public static final int LEFT = 0x7f0b00fd;
        public static final int UP = 0x7f0b00ff;
        public static final int RIGHT = 0x7f0b00fe;
        public static final int DOWN = 0x7f0b00fc;
        public static final int ALT = 0x7f0b00d3;
        public static final int CTRL = 0x7f0b00d4;
        public static final int FUNCTION = 0x7f0b00d5;
        public static final int META = 0x7f0b00d6;
        public static final int SHIFT = 0x7f0b00d7;
        public static final int SYM = 0x7f0b00d8;


        public static final int btn_album = 0x7f0b0118;
        public static final int btn_cancel = 0x7f0b0117;
        public static final int btn_capture = 0x7f0b0115;
        public static final int btn_click = 0x7f0b012f;
        public static final int btn_confirm = 0x7f0b0116;
        public static final int cancel_btn = 0x7f0b011f;
        public static final int confirm_btn = 0x7f0b0123;
        public static final int custom_toast_image = 0x7f0b011a;
        public static final int empty_btn = 0x7f0b012b;
        public static final int empty_image = 0x7f0b0129;
        public static final int empty_layout = 0x7f0b0144;
        public static final int empty_page_container = 0x7f0b0128;
        public static final int empty_text = 0x7f0b012a;
        public static final int img_bg = 0x7f0b02f0;
        public static final int img_c = 0x7f0b0131;
        public static final int lab_footer = 0x7f0b012c;
        public static final int lab_footer_circle_loading = 0x7f0b012d;
        public static final int layout = 0x7f0b011b;
        public static final int layout_empty_page = 0x7f0b0132;
        public static final int loading_dialog_image = 0x7f0b02f5;
        public static final int loading_dialog_tint = 0x7f0b02f6;
        public static final int ll_content = 0x7f0b011c;
        public static final int message = 0x7f0b011d;
        public static final int neutral_btn = 0x7f0b0121;
        public static final int root_layout = 0x7f0b0124;
        public static final int second_line = 0x7f0b0122;
        public static final int single_line = 0x7f0b0120;
        public static final int small_loading_dialog_image = 0x7f0b02f2;
        public static final int small_loading_dialog_tint = 0x7f0b02f3;
        public static final int subToast = 0x7f0b02f4;
        public static final int textView1 = 0x7f0b012e;
        public static final int tips_hint = 0x7f0b0127;
        public static final int tips_img = 0x7f0b0125;
        public static final int tips_loading = 0x7f0b0126;
        public static final int txt = 0x7f0b0130;
        public static final int view_album = 0x7f0b0119;
        //pop tips
        public static final int pop_arrow_down = 0x7F0B010E;
        public static final int pop_arrow_up = 0X7F0B010D;

        public static final int webview_progress = 0x7F0B0133;
        public static final int popup_back = 0x7F0B0110;
        public static final int popup_back_arrow = 0x7F0B0111;
        public static final int popup_close = 0x7F0B0114;
        public static final int popup_container = 0x7F0B010F;
        public static final int popup_content = 0x7F0B0113;
        public static final int popup_logo = 0x7F0B0112;

        public static final int phone_common_webview_container = 0x7F0B0141;
        public static final int phone_common_webview_origin = 0x7F0B0142;
        public static final int wb_closed = 0x7F0B013B;
        public static final int wb_close_separator = 0x7F0B013C;
        public static final int wb_close_tv = 0x7F0B013D;
        public static final int wb_title = 0x7F0B013E;
        public static final int webview_toolbar = 0x7F0B0139;
        public static final int webview_toolbar_right_view_RL = 0x7F0B013F;
        public static final int separator_line = 0x7F0B0140;
        public static final int webview_progressbar_container = 0x7F0B0143;

        public static final int process_debug = 0x7F0B0147;
        public static final int phone_custom_toast_img = 0x7F0B0148;
        public static final int phone_custom_toast_text = 0x7F0B0149;
        //title bar
        public static final int phone_title_bar = 0x7F0B014A;
        public static final int phone_title_logo = 0x7F0B014B;
        public static final int phone_title_content_view = 0x7F0B014C;
        public static final int phone_title_text = 0x7F0B014D;
        public static final int phone_title_menu_container = 0x7F0B014E;
        public static final int phone_title_divider = 0x7F0B014F;

        static {
            router_empty_view = 0x7f0b010c;
            router_loading_view = 0x7f0b010b;
        }
    }

    public static final class layout {
        public static final int activity_router_transition;
        public static final int router_page_loading_view = 0x7f030078;
        public static final int empty_view_page = 0x7f030008;
        public static final int search_operate_popup_layout = 0x7f030079;
        public static final int search_operate_popup_layout_mini = 0x7f03007a;
        public static final int arrow_popup_window_new = 0x7f030002;

        public static final int layout_button_film_subscribe = 0x7f03000a;
        public static final int layout_button_subscribe = 0x7f03000b;
        public static final int layout_button_subscribe_1 = 0x7f03000c;
        public static final int layout_webview_progressbar = 0x7f03000e;
        public static final int main_phone_del_menu = 0x7f03000f;
        public static final int phone_common_webview_menu = 0x7f030010;
        public static final int phone_common_webview_new = 0x7f030011;
        public static final int qiyi_sdk_player_model_download_vip_toast_layout = 0x7f030077;
        public static final int back_popupwindow_content = 0x7f030003;
        public static final int camera_operate_layout = 0x7f030004;
        public static final int custom_one_image_toast = 0x7f030005;
        public static final int customdialog = 0x7f030006;
        public static final int dialog_tips_layout = 0x7f030007;
        public static final int layout_empty_page = 0x7f03000d;
        public static final int tips_loading_dialog = 0x7f03007d;
        public static final int tips_progress_dialog = 0x7f03007e;
        public static final int toast_tips_default = 0x7f03007f;
        public static final int subscribe_popu_layout = 0x7f03007c;

        public static final int lab_footer = 0x7f030009;
        public static final int phone_title_bar = 0x7f030013;

        public static final int phone_custom_view_toast_template = 0x7f030012;
        public static final int webview_dialog = 0x7f030081;
        public static final int webview_menu_item = 0x7f030082;
        public static final int webview_menu_item_dynamic = 0x7f030083;
        public static final int webview_popwindow = 0x7f030084;

        public static final int small_loading_delete_dialog = 0x7f03007b;

        static {
            activity_router_transition = 0x7f030001;
        }
    }
}

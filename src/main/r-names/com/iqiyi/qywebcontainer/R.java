package com.iqiyi.qywebcontainer;

public final class R {

    public static final class string {
        public static final int pulltorefresh_fail_network_down = 2131493375;
        public static final int qi_yi_please_try_again = 2131493376;
        public static final int router_loading_data_failed = 2131493377;
        public static final int security_warning = 2131493378;
        public static final int ssl_continue = 2131493379;
        public static final int ssl_warnings_header = 2131493380;
        public static final int subscirbe_txt_toast = 2131493381;
        public static final int subscribe_tips = 2131493382;
        public static final int subscribe_txt_done = 2131493383;
        public static final int subscribe_txt_normal = 2131493384;
        public static final int tips_loading_data_waiting = 2131493385;
        public static final int title = 2131493386;
        public static final int video_empty_tips = 2131493387;
        public static final int wb_back = 2131493388;
        public static final int wb_close = 2131493389;
        public static final int wb_share = 2131493390;
        public static final int cancel_dialog = 2131493391;
        public static final int confirm_ok = 2131493392;
        public static final int file_download = 2131493393;
        public static final int phone_bottom_delete_text_no_num = 2131493394;
        public static final int phone_bottom_delete_text_num = 2131493395;
        public static final int phone_bottom_select_all_text = 2131493396;
        public static final int phone_bottom_unselect_all_text = 2131493397;
        public static final int pull_to_refresh_complete_label = 2131493399;
        public static final int pull_to_refresh_fail_label = 2131493400;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131493401;
        public static final int pull_to_refresh_from_bottom_release_label = 2131493402;
        public static final int pull_to_refresh_pull_label = 2131493403;
        public static final int pull_to_refresh_refreshing_label = 2131493404;
        public static final int pull_to_refresh_release_label = 2131493405;
        public static final int save_img = 2131493406;
        public static final int save_img_2_album = 2131493407;
        public static final int share_img = 2131493408;
        public static final int app_name = 2131492864;
        public static final int camera_album_txt = 2131492865;
        public static final int cancel = 2131492866;
        public static final int card_subscribe_done = 2131492867;
        public static final int confirm = 2131492868;
        public static final int empty_login = 2131492869;
        public static final int empty_nothing = 2131492870;
        public static final int file_too_large = 2131492871;
        public static final int head_text = 2131492872;
        public static final int loading_tint = 2131492873;
        public static final int message = 2131492874;
        public static final int not_support_type = 2131492875;
        public static final int permission_not_grannted_storage = 2131492876;
        public static final int phone_category_fail = 2131492877;
        public static final int phone_loading_data_fail = 2131492878;
        public static final int phone_loading_data_not_network = 2131492879;
        public static final int phone_loading_data_waiting = 2131492880;
        public static final int pick_file = 2131492881;
        public static final int player_download_vip_add_video_success = 2131492882;
    }
}

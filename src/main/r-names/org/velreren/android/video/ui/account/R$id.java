/*
 * Maps view id names to int identifiers. Every member is a public static final int, so its value
 * is inlined into callers at compile time and can appear as a switch case label. The fields are
 * listed by name, not by value, so numeric neighbours can sit far apart: content is 2131362047,
 * while phone_register_region (2131362048) and phone_register_area_code (2131362049) appear much
 * further down.
 */
package org.velreren.android.video.ui.account;

/**
 * The class is declared final and holds only constants, so it carries no state and cannot be
 * extended, and callers read its fields statically.
 */
public final class R$id {
    /**
     * bind3rd_layout (2131362320) is listed before bind_phone_layout (2131362298) although its
     * value is larger, which shows that list order does not follow numeric order here.
     */
    public static final int bind3rd_layout = 2131362320;
    public static final int bind_phone_layout = 2131362298;
    public static final int btn_bind_weibo = 2131362289;
    public static final int btn_top_right = 2131362111;
    public static final int cb_protocol = 2131362265;
    public static final int cb_show_passwd = 2131362176;
    /**
     * The class holds only unrelated constants, so renaming or renumbering one field affects just
     * the callers that name it; since the values are inlined, those callers must be recompiled to
     * see a change.
     */
    public static final int content = 2131362047;
    public static final int countdown_tips = 2131362083;
    public static final int devide_qq = 2131362147;
    public static final int devide_wb = 2131362150;
    public static final int dialog_cancel = 2131362333;
    public static final int divi_below_device = 2131362240;
    public static final int divi_below_phone = 2131362236;
    public static final int divi_below_pwd = 2131362238;
    public static final int edit_info_layout = 2131362293;
    /**
     * The six enter_pwd_block ids take consecutive values directly after enter_pwd_edits
     * (2131362155), so suffix n gives 2131362155 + n; for example, block4 is 2131362159.
     */
    public static final int enter_pwd_block1 = 2131362156;
    public static final int enter_pwd_block2 = 2131362157;
    public static final int enter_pwd_block3 = 2131362158;
    public static final int enter_pwd_block4 = 2131362159;
    public static final int enter_pwd_block5 = 2131362160;
    public static final int enter_pwd_block6 = 2131362161;
    public static final int enter_pwd_edits = 2131362155;
    public static final int et_passwd = 2131362196;
    public static final int et_phone = 2131362140;
    public static final int et_pwd = 2131362178;
    public static final int ima_manage_device = 2131362244;
    public static final int img_delete_b = 2131362177;
    public static final int img_delete_t = 2131362172;
    public static final int img_four = 2131362224;
    public static final int img_one = 2131362143;
    public static final int img_phone = 2131362242;
    public static final int img_pwd = 2131362243;
    public static final int img_qq = 2131362146;
    public static final int img_question = 2131362193;
    public static final int img_three = 2131362221;
    public static final int img_two = 2131362149;
    public static final int indexBar = 2131362130;
    public static final int iv_back = 2131362151;
    public static final int iv_close = 2131362133;
    public static final int iv_icon_authorization = 2131362053;
    public static final int iv_icon_logo = 2131362112;
    public static final int iv_phone_avatar = 2131362297;
    public static final int iv_refresh = 2131362330;
    public static final int iv_vcode = 2131362328;
    public static final int line_email = 2131362305;
    public static final int line_help = 2131362184;
    public static final int line_mdevice = 2131362313;
    public static final int line_protect = 2131362317;
    public static final int line_snslist = 2131362323;
    public static final int ll_bottom_unbind_mdevice = 2131362248;
    public static final int ll_mdev_cando = 2131362234;
    public static final int ll_mdevice_cando_hide = 2131362241;
    public static final int ll_point = 2131362217;
    public static final int ll_user_device = 2131362310;
    public static final int ll_user_email = 2131362302;
    public static final int ll_user_protect = 2131362314;
    public static final int loading_view = 2131362138;
    public static final int lv_problems = 2131362080;
    public static final int mainContainer = 2131362124;
    public static final int other_way_view = 2131362114;
    public static final int phoneMyAccountEmail = 2131362173;
    /**
     * phoneTitleLayout, phoneTitleBack and phoneTitle hold 2131362050, 2131362051 and 2131362052,
     * which is the reverse of the order in which they are listed.
     */
    public static final int phoneTitle = 2131362052;
    public static final int phoneTitleBack = 2131362051;
    public static final int phoneTitleLayout = 2131362050;
    public static final int phoneTopMyAccountBack = 2131362192;
    public static final int phone_avatar_icon = 2131362186;
    public static final int phone_custom_toast_img = 2131362082;
    public static final int phone_custom_toast_text = 2131362121;
    public static final int phone_my_account_bind_phone_protocol = 2131362264;
    public static final int phone_my_account_region_choice = 2131362135;
    public static final int phone_my_account_region_choice_exit = 2131362084;
    public static final int phone_my_setting_exit_login = 2131362324;
    public static final int phone_my_setting_security_center_layout = 2131362318;
    public static final int phone_overseas_register_error_layout = 2131362128;
    public static final int phone_overseas_register_not_network_layout = 2131362129;
    public static final int phone_register_area_code = 2131362049;
    public static final int phone_register_region = 2131362048;
    public static final int ptv_other_way = 2131362215;
    public static final int registerStrengthLayout = 2131362198;
    public static final int rl_btl = 2131362136;
    public static final int rl_four = 2131362223;
    public static final int rl_lite_areacode = 2131362123;
    public static final int rl_one = 2131362142;
    public static final int rl_qq = 2131362145;
    public static final int rl_three = 2131362220;
    public static final int rl_two = 2131362148;
    public static final int rv = 2131362125;
    /**
     * The sms_bind_phone ids and sms_end_tip, sms_error_layout and sms_main_layout together fill
     * 2131362278 to 2131362285 without a gap, starting at sms_main_layout, though sorting by name
     * scatters them in this list.
     */
    public static final int sms_bind_phone_check = 2131362283;
    public static final int sms_bind_phone_number = 2131362279;
    public static final int sms_bind_phone_number2 = 2131362280;
    public static final int sms_bind_phone_number3 = 2131362281;
    public static final int sms_bind_phone_send = 2131362282;
    public static final int sms_end_tip = 2131362284;
    public static final int sms_error_layout = 2131362285;
    public static final int sms_main_layout = 2131362278;
    public static final int textView1 = 2131362226;
    public static final int thirdpartyWebView = 2131362290;
    public static final int title_back_layout = 2131362126;
    public static final int tvSideBarHint = 2131362131;
    public static final int tv_attention = 2131362233;
    /**
     * The authorization ids are close but not contiguous: iv_icon_authorization is 2131362053,
     * tv_authorization_name is 2131362054, tv_authorization_ok is 2131362056 and
     * tv_authorization_cancel is 2131362057.
     */
    public static final int tv_authorization_cancel = 2131362057;
    public static final int tv_authorization_name = 2131362054;
    public static final int tv_authorization_ok = 2131362056;
    public static final int tv_bind_phone = 2131362300;
    public static final int tv_bind_phone_arrow = 2131362301;
    /**
     * tv_btn1 to tv_btn4 are not evenly spaced: they are 2131362065, 2131362066, 2131362068 and
     * 2131362070, with v_divider3 at 2131362067 between the second and the third, so no id here
     * can be computed from its suffix.
     */
    public static final int tv_btn1 = 2131362065;
    public static final int tv_btn2 = 2131362066;
    public static final int tv_btn3 = 2131362068;
    public static final int tv_btn4 = 2131362070;
    public static final int tv_chg_login = 2131362188;
    public static final int tv_emailset = 2131362304;
    public static final int tv_forget_pwd = 2131362183;
    public static final int tv_four = 2131362225;
    public static final int tv_help = 2131362185;
    public static final int tv_interflow_name = 2131362113;
    public static final int tv_left = 2131362072;
    public static final int tv_login = 2131362181;
    public static final int tv_manage_device = 2131362247;
    public static final int tv_manage_online_device = 2131362239;
    public static final int tv_mdset = 2131362312;
    public static final int tv_mod_phone = 2131362245;
    public static final int tv_mod_pwd = 2131362246;
    public static final int tv_newdevice_msg = 2131362336;
    public static final int tv_not_verify_modify_phone = 2131362235;
    public static final int tv_not_verify_modify_pwd = 2131362237;
    /**
     * tv_one (2131362218) and tv_two (2131362219) are adjacent, but rl_three and img_three come
     * just before tv_three (2131362222), and rl_four and img_four come just before tv_four
     * (2131362225), so the four text ids are spaced unevenly.
     */
    public static final int tv_one = 2131362218;
    public static final int tv_open_protect = 2131362316;
    public static final int tv_primarydevice_remove = 2131362250;
    public static final int tv_primarydevice_text1 = 2131362227;
    public static final int tv_primarydevice_text2 = 2131362229;
    public static final int tv_primarydevice_text3 = 2131362230;
    public static final int tv_problem = 2131362085;
    public static final int tv_problems = 2131362335;
    public static final int tv_prompt2 = 2131362338;
    public static final int tv_prompt3 = 2131362339;
    public static final int tv_protocol = 2131362266;
    public static final int tv_pwdset = 2131362308;
    public static final int tv_relogin_name = 2131362187;
    public static final int tv_retry = 2131362329;
    public static final int tv_right = 2131362073;
    public static final int tv_setPwd_text = 2131362271;
    public static final int tv_shoujihao = 2131362232;
    public static final int tv_skip = 2131362274;
    public static final int tv_sms_phone = 2131362154;
    public static final int tv_strength_tips = 2131362202;
    public static final int tv_submit = 2131362137;
    public static final int tv_submit2 = 2131362139;
    public static final int tv_submit_tip = 2131362350;
    public static final int tv_text = 2131362063;
    public static final int tv_three = 2131362222;
    public static final int tv_tip_bottom = 2131362249;
    public static final int tv_title = 2131362071;
    public static final int tv_two = 2131362219;
    public static final int tv_username = 2131362296;
    public static final int tv_vcode_msg = 2131362331;
    public static final int tv_verify_code = 2131362168;
    public static final int v_divider3 = 2131362067;
    /**
     * vcode_line1 to vcode_line6 continue straight on from enter_pwd_block6, taking 2131362162
     * through 2131362167, and tv_verify_code follows at 2131362168.
     */
    public static final int vcode_line1 = 2131362162;
    public static final int vcode_line2 = 2131362163;
    public static final int vcode_line3 = 2131362164;
    public static final int vcode_line4 = 2131362165;
    public static final int vcode_line5 = 2131362166;
    public static final int vcode_line6 = 2131362167;
    /**
     * view1 to view3 hold 2131362199 to 2131362201, which places them between
     * registerStrengthLayout (2131362198) and tv_strength_tips (2131362202).
     */
    public static final int view1 = 2131362199;
    public static final int view2 = 2131362200;
    public static final int view3 = 2131362201;
    public static final int vp_content = 2131362216;
}

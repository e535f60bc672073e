/*
 * Lists integer resource IDs for string entries, each exposed as a public static final int so a
 * caller can pass it to Android resource lookups such as Context.getString(int) or
 * TextView.setText(int). Every value is a compile-time constant, so javac copies it into each
 * class that reads it, and a changed value only reaches callers that are recompiled. The fields
 * hold no state and need no call order. The values rise strictly from the first field to the last,
 * so no two fields share an ID.
 */
package org.velreren.android.video.ui.account;

/**
 * Final, with only static fields and an empty constructor, so it serves purely as a constants
 * holder; as a top-level class whose name contains the dollar sign, Java source refers to it as
 * R$string, not as a nested R.string.
 */
public final class R$string {
    /**
     * Change-phone result strings lead the list; IDs are not consecutive across the file
     * (2131427331 is followed by 2131427334), so an ID must be read from its field and never
     * computed from a neighbour by an offset.
     */
    public static final int psdk_account_changephone_setfail = 2131427330;
    public static final int psdk_account_changephone_setsuccuss = 2131427331;
    public static final int psdk_account_phonenumber_modify = 2131427334;
    public static final int psdk_account_phonenumber_root = 2131427340;
    /**
     * The primarydevice entries run from here to the _your_mdevice field; paired names such as
     * _account and _account2 differ by one (2131427341 and 2131427342), but that adjacency does
     * not hold across the group, e.g. _benji at 2131427344 is followed by _cancel_op at
     * 2131427348.
     */
    public static final int psdk_account_primarydevice_account = 2131427341;
    public static final int psdk_account_primarydevice_account2 = 2131427342;
    public static final int psdk_account_primarydevice_attention_unbind_mdevice = 2131427343;
    public static final int psdk_account_primarydevice_benji = 2131427344;
    public static final int psdk_account_primarydevice_cancel_op = 2131427348;
    public static final int psdk_account_primarydevice_chg_account = 2131427350;
    public static final int psdk_account_primarydevice_chg_bind_mdevice = 2131427351;
    public static final int psdk_account_primarydevice_device_is_other = 2131427352;
    public static final int psdk_account_primarydevice_nobenji = 2131427353;
    public static final int psdk_account_primarydevice_one_device_account = 2131427355;
    public static final int psdk_account_primarydevice_otherdeivceset = 2131427358;
    public static final int psdk_account_primarydevice_otherdeivcetext = 2131427359;
    public static final int psdk_account_primarydevice_otherdeivcetext_do = 2131427360;
    public static final int psdk_account_primarydevice_please_login = 2131427365;
    public static final int psdk_account_primarydevice_setsuccuss = 2131427367;
    public static final int psdk_account_primarydevice_setsuccuss_edit = 2131427368;
    public static final int psdk_account_primarydevice_setsuccusstext = 2131427369;
    public static final int psdk_account_primarydevice_setsuccusstext_edit = 2131427370;
    public static final int psdk_account_primarydevice_settingthis_mdevice = 2131427373;
    public static final int psdk_account_primarydevice_unbinding_device = 2131427376;
    public static final int psdk_account_primarydevice_unbindoktext = 2131427377;
    public static final int psdk_account_primarydevice_unbindoktitle = 2131427378;
    public static final int psdk_account_primarydevice_unbindtext = 2131427379;
    public static final int psdk_account_primarydevice_your_mdevice = 2131427383;
    public static final int psdk_account_verify_phone = 2131427394;
    public static final int psdk_account_verify_qr_what = 2131427398;
    /**
     * Four authorization outcome strings, canc, err, exc and ok, sit on consecutive IDs 2131427401
     * to 2131427404; code choosing a message by outcome should name the field, since nothing here
     * ties an outcome to an offset.
     */
    public static final int psdk_auth_canc = 2131427401;
    public static final int psdk_auth_err = 2131427402;
    public static final int psdk_auth_exc = 2131427403;
    public static final int psdk_auth_ok = 2131427404;
    public static final int psdk_bind_phone_number_get_verify_code = 2131427413;
    public static final int psdk_bind_phone_number_primarydevice = 2131427418;
    public static final int psdk_bind_phone_number_remain_counter = 2131427422;
    /**
     * The upper-case suffix is part of the name; Java identifiers are case-sensitive, so
     * psdk_btn_ok would not resolve to this field.
     */
    public static final int psdk_btn_OK = 2131427428;
    public static final int psdk_btn_cancel = 2131427429;
    public static final int psdk_cancel = 2131427430;
    public static final int psdk_delete_device_success = 2131427440;
    public static final int psdk_device_management_tip = 2131427447;
    public static final int psdk_device_protect = 2131427448;
    public static final int psdk_frequent_operation_tip = 2131427461;
    public static final int psdk_frequent_operation_try_later = 2131427462;
    public static final int psdk_get_verify_code_back_tip = 2131427463;
    public static final int psdk_interflow_iqiyilogin = 2131427466;
    /**
     * The three loading messages are spaced four apart (2131427473, 2131427477, 2131427481), so
     * they cannot be treated as one contiguous range.
     */
    public static final int psdk_loading_data = 2131427473;
    public static final int psdk_loading_login = 2131427477;
    public static final int psdk_loading_wait = 2131427481;
    public static final int psdk_login_authorization_newdevice = 2131427488;
    public static final int psdk_login_authorization_phoneweb = 2131427490;
    public static final int psdk_login_failure = 2131427493;
    public static final int psdk_login_register_sms_tip = 2131427494;
    public static final int psdk_login_success = 2131427495;
    public static final int psdk_logout_relogin = 2131427496;
    public static final int psdk_member_sign_in_failed = 2131427497;
    public static final int psdk_modify_pwd_apply_pwd_length = 2131427503;
    public static final int psdk_modify_pwd_title = 2131427522;
    public static final int psdk_net_err = 2131427523;
    public static final int psdk_offline_device_success = 2131427528;
    public static final int psdk_personal_info = 2131427588;
    public static final int psdk_phone_email_register_vcodesuccess = 2131427589;
    public static final int psdk_phone_my_account_bind_fail = 2131427596;
    public static final int psdk_phone_my_account_bind_success = 2131427597;
    public static final int psdk_phone_my_account_cancel = 2131427598;
    public static final int psdk_phone_my_account_failure_noregister = 2131427609;
    /**
     * The pwdwrong3 entries are consecutive, 2131427612 through 2131427614, in btn1, btn2, text
     * order.
     */
    public static final int psdk_phone_my_account_failure_pwdwrong3_btn1 = 2131427612;
    public static final int psdk_phone_my_account_failure_pwdwrong3_btn2 = 2131427613;
    public static final int psdk_phone_my_account_failure_pwdwrong3_text = 2131427614;
    public static final int psdk_phone_my_account_has_login = 2131427617;
    public static final int psdk_phone_my_account_login = 2131427624;
    public static final int psdk_phone_my_account_login_sms = 2131427631;
    /**
     * The unsuffixed form and variants 0, 1 and 3 hold 2131427635, 2131427636, 2131427637 and
     * 2131427639; the suffix equals the offset from variant 0 (2131427636 + 3 = 2131427639), but
     * no field has suffix 2, so indexing by suffix 2 would give 2131427638, an ID no field
     * declares.
     */
    public static final int psdk_phone_my_account_mustchangepsw = 2131427635;
    public static final int psdk_phone_my_account_mustchangepsw0 = 2131427636;
    public static final int psdk_phone_my_account_mustchangepsw1 = 2131427637;
    public static final int psdk_phone_my_account_mustchangepsw3 = 2131427639;
    public static final int psdk_phone_my_account_new_device_fail = 2131427641;
    public static final int psdk_phone_my_account_no_sms_tip = 2131427642;
    public static final int psdk_phone_my_account_primarydevice_bindbtn = 2131427648;
    public static final int psdk_phone_my_account_primarydevice_cantset = 2131427649;
    public static final int psdk_phone_my_account_primarydevice_danger = 2131427650;
    public static final int psdk_phone_my_account_primarydevice_mustverify = 2131427653;
    public static final int psdk_phone_my_account_primarydevice_notset = 2131427659;
    public static final int psdk_phone_my_account_primarydevice_onlybind = 2131427660;
    public static final int psdk_phone_my_account_primarydevice_phone = 2131427661;
    public static final int psdk_phone_my_account_primarydevice_set = 2131427662;
    public static final int psdk_phone_my_account_reg_phone_pwd_hint = 2131427675;
    public static final int psdk_phone_my_account_reg_phone_pwd_invalid = 2131427677;
    public static final int psdk_phone_my_account_reg_phone_pwd_too_short = 2131427680;
    public static final int psdk_phone_my_account_reg_success = 2131427690;
    public static final int psdk_phone_my_account_register_other = 2131427698;
    /**
     * The four strenth levels are contiguous, 2131427718 to 2131427721, so strenth0 plus a level
     * from 0 to 3 lands on the matching field, e.g. 2131427718 + 2 = 2131427720 = strenth2; a
     * level of 4 would give 2131427722, which no field here declares.
     */
    public static final int psdk_phone_my_account_strenth0 = 2131427718;
    public static final int psdk_phone_my_account_strenth1 = 2131427719;
    public static final int psdk_phone_my_account_strenth2 = 2131427720;
    public static final int psdk_phone_my_account_strenth3 = 2131427721;
    public static final int psdk_phone_my_account_user_not_bind = 2131427737;
    public static final int psdk_phone_my_account_user_set = 2131427751;
    public static final int psdk_phone_my_account_vcode_retry = 2131427756;
    public static final int psdk_phone_my_account_vcode_success = 2131427757;
    public static final int psdk_phone_my_account_vip_festival = 2131427770;
    public static final int psdk_phone_my_setting_account_management = 2131427790;
    public static final int psdk_phone_my_setting_region_mainland = 2131427792;
    public static final int psdk_phone_my_setting_region_taiwan = 2131427794;
    public static final int psdk_phone_register = 2131427796;
    public static final int psdk_phone_register_common_region = 2131427797;
    public static final int psdk_phonelogintitle = 2131427806;
    public static final int psdk_please_verify_phone = 2131427809;
    /**
     * The unsuffixed, 2 and 3 forms sit at 2131427821, 2131427822 and 2131427823, so the
     * unsuffixed field acts as the first of the series.
     */
    public static final int psdk_sms_bind_phone_number = 2131427821;
    public static final int psdk_sms_bind_phone_number2 = 2131427822;
    public static final int psdk_sms_bind_phone_number3 = 2131427823;
    public static final int psdk_sms_btn_sms_up_2 = 2131427825;
    public static final int psdk_sms_btn_use_up = 2131427826;
    public static final int psdk_sms_check_fail_tips = 2131427827;
    public static final int psdk_sms_checking_message = 2131427828;
    /**
     * Kept as a separate entry from _checking_message, one ID above it (2131427829 against
     * 2131427828).
     */
    public static final int psdk_sms_checking_message_countdown = 2131427829;
    public static final int psdk_sms_choose_tips = 2131427830;
    public static final int psdk_sms_confirm_tips = 2131427831;
    public static final int psdk_sms_iqiyi = 2131427834;
    public static final int psdk_sms_login_no_register = 2131427835;
    public static final int psdk_sms_over_limit_device_tip = 2131427836;
    public static final int psdk_sms_over_limit_tips = 2131427837;
    public static final int psdk_sms_over_reg_tips = 2131427838;
    public static final int psdk_sms_up_sms_check_title = 2131427839;
    public static final int psdk_sns_bind_fail = 2131427840;
    public static final int psdk_sns_bind_success = 2131427842;
    public static final int psdk_sns_login_fail = 2131427844;
    public static final int psdk_sns_login_success = 2131427845;
    /**
     * The sns_title fields, one per name suffix, run from 2131427861 to 2131427875 with gaps after
     * 2131427864 and after 2131427868, so a title has to be taken from its field, not from its
     * position in the list.
     */
    public static final int psdk_sns_title_baidu = 2131427861;
    public static final int psdk_sns_title_facebook = 2131427862;
    public static final int psdk_sns_title_google = 2131427863;
    public static final int psdk_sns_title_huawei = 2131427864;
    public static final int psdk_sns_title_qq = 2131427868;
    public static final int psdk_sns_title_weibo = 2131427872;
    public static final int psdk_sns_title_weixin = 2131427873;
    public static final int psdk_sns_title_xiaomi = 2131427874;
    public static final int psdk_sns_title_zfb = 2131427875;
    /**
     * Unbind strings: two button labels, the fail result, the message body and the success result,
     * on consecutive IDs 2131427876 to 2131427880 in that order.
     */
    public static final int psdk_sns_unbind_btn_cancel = 2131427876;
    public static final int psdk_sns_unbind_btn_ok = 2131427877;
    public static final int psdk_sns_unbind_fail = 2131427878;
    public static final int psdk_sns_unbind_msg = 2131427879;
    public static final int psdk_sns_unbind_success = 2131427880;
    public static final int psdk_snslist_bind = 2131427881;
    public static final int psdk_snslist_bound = 2131427882;
    public static final int psdk_tips_binding = 2131427884;
    public static final int psdk_tips_network_fail_and_try = 2131427886;
    public static final int psdk_title_bind_phone_number = 2131427892;
    public static final int psdk_title_bindsnslist = 2131427893;
    public static final int psdk_title_change_phone = 2131427894;
    public static final int psdk_title_my_account_device_grant = 2131427898;
    public static final int psdk_title_my_account_email_login = 2131427899;
    public static final int psdk_title_my_account_pwd_login = 2131427900;
    public static final int psdk_title_my_account_relogin = 2131427902;
    public static final int psdk_title_my_account_scan_login = 2131427903;
    public static final int psdk_title_my_account_sms_login = 2131427904;
    public static final int psdk_title_setting_pwd = 2131427906;
    public static final int psdk_title_verify_phone = 2131427908;
    public static final int psdk_toast_account_vip_net_failure = 2131427912;
    /**
     * Three choice buttons, the confirm label and the body text occupy consecutive IDs 2131427933
     * to 2131427937.
     */
    public static final int psdk_verification_phone_choice_btn1 = 2131427933;
    public static final int psdk_verification_phone_choice_btn2 = 2131427934;
    public static final int psdk_verification_phone_choice_btn3 = 2131427935;
    public static final int psdk_verification_phone_choice_confirm = 2131427936;
    public static final int psdk_verification_phone_choice_text = 2131427937;
    public static final int psdk_verification_phone_entrance_title = 2131427943;
    public static final int psdk_verify_phone_by_law = 2131427946;
    public static final int psdk_verify_security_title = 2131427952;
    public static final int psdk_weixin_dialog_msg_no_weixin_app = 2131427956;
    public static final int psdk_weixin_dialog_msg_weixin_not_support = 2131427958;

    /**
     * Public no-argument constructor with an empty body; since every field is static, an instance
     * carries no data of its own, and creating one changes nothing.
     */
    public R$string() {
    }
}

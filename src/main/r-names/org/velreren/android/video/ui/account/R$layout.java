/*
 * Maps layout resource names to int identifiers. Unlike the view ids, these values rise at every
 * step down the list, from psdk_area_code at 2130903044 to psdk_verify_security at 2130903110, so
 * name order matches numeric order.
 */
package org.velreren.android.video.ui.account;

/**
 * Each field is a compile-time int constant, so callers embed the value itself, and renumbering a
 * layout here leaves compiled callers with the old number until they are rebuilt.
 */
public final class R$layout {
    public static final int psdk_area_code = 2130903044;
    public static final int psdk_authorization = 2130903045;
    public static final int psdk_bind_phone_new = 2130903047;
    public static final int psdk_change_phone = 2130903048;
    public static final int psdk_confirm_dialog_insecure = 2130903051;
    public static final int psdk_confirm_dialog_pwd = 2130903053;
    public static final int psdk_confirm_dialog_verification = 2130903054;
    public static final int psdk_dialog_countdown = 2130903057;
    /**
     * psdk_dialog_problems (2130903058) and psdk_dialog_problems_item (2130903059) are separate
     * layouts with adjacent ids; because both are plain ints, the compiler cannot catch a mix-up
     * between them.
     */
    public static final int psdk_dialog_problems = 2130903058;
    public static final int psdk_dialog_problems_item = 2130903059;
    public static final int psdk_interflow = 2130903062;
    public static final int psdk_layout_login_loading_dialog = 2130903066;
    public static final int psdk_lite_areacode = 2130903068;
    /**
     * The four psdk_lite_ layouts hold consecutive ids, running from 2130903068 to 2130903071.
     */
    public static final int psdk_lite_login_sms = 2130903069;
    public static final int psdk_lite_verify_phone = 2130903070;
    public static final int psdk_lite_verify_sms = 2130903071;
    public static final int psdk_login_email = 2130903074;
    public static final int psdk_login_phone = 2130903075;
    public static final int psdk_login_repwd = 2130903076;
    public static final int psdk_login_resms = 2130903077;
    public static final int psdk_login_sms = 2130903078;
    public static final int psdk_logout = 2130903079;
    public static final int psdk_main_phone_user_root = 2130903080;
    public static final int psdk_other_login_way = 2130903087;
    public static final int psdk_other_login_way_item = 2130903088;
    public static final int psdk_overseas_register = 2130903089;
    public static final int psdk_passport_lab_footer = 2130903090;
    public static final int psdk_phonenumber = 2130903091;
    public static final int psdk_primarydevice = 2130903092;
    public static final int psdk_register = 2130903094;
    public static final int psdk_set_passwd = 2130903096;
    public static final int psdk_sms_send_message = 2130903098;
    public static final int psdk_sns_bind_list = 2130903099;
    public static final int psdk_snsbind_webview = 2130903100;
    public static final int psdk_snslogin_webview = 2130903101;
    public static final int psdk_under_login_new = 2130903102;
    public static final int psdk_vcode_enter_dialog = 2130903103;
    /**
     * The verification layouts run consecutively from 2130903104 to 2130903106, and the verify
     * layouts follow at 2130903107, 2130903108 and 2130903110.
     */
    public static final int psdk_verification_complete = 2130903104;
    public static final int psdk_verification_phone_entrance = 2130903105;
    public static final int psdk_verification_setpwd = 2130903106;
    public static final int psdk_verify_code = 2130903107;
    public static final int psdk_verify_device = 2130903108;
    public static final int psdk_verify_security = 2130903110;
}

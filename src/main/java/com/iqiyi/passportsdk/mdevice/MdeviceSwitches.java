/*
 * Exposes five on/off feature switches. Each one reads a boolean key from PassportSdk's local
 * store, in the store named "com.iqiyi.passportsdk.SharedPreferences". Every switch returns false
 * when no value has been stored for its key.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportSdk;

/**
 * Each switch reads on every call, so a value written to the store takes effect on the next read
 * without any caching here.
 */
public class MdeviceSwitches {

    //-----外部功能开关-----//

    /**
     * 是否打开手机防护功能
     */
    public static boolean isMasterDeviceOpen() {
        return PassportSdk.getLocalStore().getValue("OPEN_MASTER_DEVICE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 是否打开账号保护功能
     */
    public static boolean isAccountProtectOpen() {
        return PassportSdk.getLocalStore().getValue("OPEN_ACCOUNT_PROTECT", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 是否打开修改手机号功能
     */
    public static boolean isEditPhoneOpen() {
        return PassportSdk.getLocalStore().getValue("OPEN_EDIT_PHONE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 是否打开申诉开关
     */
    public static boolean isAppealSysOpen() {
        return PassportSdk.getLocalStore().getValue("OPEN_APPEAL_SYS", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 是否打开其他信息完善引导提示
     */
    public static boolean isUserInfoGuideOpen() {
        return PassportSdk.getLocalStore().getValue("OPEN_USERINFO_GUIDE", false, "com.iqiyi.passportsdk.SharedPreferences");
    }
}

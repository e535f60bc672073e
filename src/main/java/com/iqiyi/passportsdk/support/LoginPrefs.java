/*
 * Reads and writes a few login flags and a timestamp in one named store through
 * PassportSdk.getLocalStore(). Each setter and getter pair shares a private key and PREF_NAME, so
 * both sides stay in sync. Unset flags read as false, and an unset time reads as 0.
 */
package com.iqiyi.passportsdk.support;

import com.iqiyi.passportsdk.PassportSdk;

public class LoginPrefs {

    
    public static void setCheckFingerTime(long time){
        PassportSdk.getLocalStore().saveKeyValue(LoginPrefs.KEY_FINGER_CHECK_TIME, time, LoginPrefs.PREF_NAME);
    }

    public static void setFidoLogin(boolean value) {
        PassportSdk.getLocalStore().saveKeyValue(LoginPrefs.KEY_FIDO_LOGIN, value, LoginPrefs.PREF_NAME);
    }

    public static boolean isFidoLogin() {
        return PassportSdk.getLocalStore().getValue(LoginPrefs.KEY_FIDO_LOGIN, false, LoginPrefs.PREF_NAME);
    }

    public static void setKeystoreLogin(boolean value) {
        PassportSdk.getLocalStore().saveKeyValue(LoginPrefs.KEY_KEYSTORE_LOGIN, value, LoginPrefs.PREF_NAME);
    }

    public static boolean isKeystoreLogin() {
        return PassportSdk.getLocalStore().getValue(LoginPrefs.KEY_KEYSTORE_LOGIN, false, LoginPrefs.PREF_NAME);
    }

    /**
     * The store name shared by every key in this class; changing it orphans values already saved.
     */
    private static final String PREF_NAME = "com.iqiyi.passportsdk.SharedPreferences";

    private static final String KEY_FINGER_CHECK_TIME = "check_finger_time";

    /**
     * Returns 0 when no time has been saved, so callers can't tell "never set" from a stored 0.
     */
    public static long getCheckFingerTime(){
        return PassportSdk.getLocalStore().getValue(KEY_FINGER_CHECK_TIME, 0L, PREF_NAME);
    }

    private static final String KEY_FIDO_LOGIN = "fido_login";

    private static final String KEY_KEYSTORE_LOGIN = "keystore_login";

    /**
     * 记录手机是否成功同步passport cookie(true：成功；false：未成功)
     */
    private static final String KEY_RECORD_SYNC_COOKIE_RESULT = "KEY_RECORD_SYNC_COOKIE_RESULT";

    /**
     * Overwrites any earlier result under the same key; isRecordSyncCookieResult reads it back
     * with false as the default.
     */
    public static void setRecordSyncCookieResult(boolean result){
        PassportSdk.getLocalStore().saveKeyValue(KEY_RECORD_SYNC_COOKIE_RESULT, result, PREF_NAME);
    }

    public static boolean isRecordSyncCookieResult(){
        return PassportSdk.getLocalStore().getValue(KEY_RECORD_SYNC_COOKIE_RESULT, false, PREF_NAME);
    }
}

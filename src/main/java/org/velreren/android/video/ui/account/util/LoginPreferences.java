/*
 * Saves and reads the last login way, last region code and name, and the password-input visibility
 * flag in the SDK local store's default preference file, and classifies the stored login way.
 * String getters return "" when nothing was saved. The login way is kept as a string; each check
 * parses it as an int and tests it against a fixed set, treating non-numeric or unparsable values
 * as no match.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.support.ConfigProvider;

public class LoginPreferences {

    private static final String LAST_LOGIN_WAY = "LAST_LOGIN_WAY";
    private static final String LAST_REGION_CODE = "LAST_REGION_CODE";
    private static final String LAST_REGION_NAME = "LAST_REGION_NAME";
    private static final String PWD_INPUT_SHOW = "PWD_INPUT_SHOW";
    private static final String DEFAULT_PREFERENCE = "default_sharePreference";

    public static String getLastLoginWay() {
        return PassportSdk.getLocalStore().getValue(LAST_LOGIN_WAY,
                "", DEFAULT_PREFERENCE);
    }

    public static String getLastRegionName() {
        return PassportSdk.getLocalStore().getValue(LAST_REGION_NAME,
                "", DEFAULT_PREFERENCE);
    }

    public static String getLastRegionCode() {
        return PassportSdk.getLocalStore().getValue(LAST_REGION_CODE,
                "", DEFAULT_PREFERENCE);
    }

    public static void saveLastLoginWay(String lastLoginWay) {
        PassportSdk.getLocalStore().saveKeyValue(LAST_LOGIN_WAY, lastLoginWay,
                DEFAULT_PREFERENCE);
    }

    public static void saveLastRegionName(String regionName) {
        PassportSdk.getLocalStore().saveKeyValue(LAST_REGION_NAME, regionName,
                DEFAULT_PREFERENCE);
    }

    public static void saveLastRegionCode(String regionCode) {
        PassportSdk.getLocalStore().saveKeyValue(LAST_REGION_CODE, regionCode,
                DEFAULT_PREFERENCE);
    }

    public static void setPwdInputShow(boolean isShow) {
        PassportSdk.getLocalStore().saveKeyValue(PWD_INPUT_SHOW, isShow,
                DEFAULT_PREFERENCE);
    }

    /**
     * Defaults to true, so the password field counts as shown until setPwdInputShow(false) is
     * saved.
     */
    public static boolean isPwdInputShow() {
        return PassportSdk.getLocalStore().getValue(PWD_INPUT_SHOW, true,
                DEFAULT_PREFERENCE);
    }

    /**
     * Supported codes are 1, 2, 3, 4, 5, 22, 28, 29, 30 and 32. An empty or non-numeric value, or
     * one Integer.parseInt rejects such as a digit string beyond int range, gives false.
     */
    public static boolean isLastLoginWaySupported() {
        boolean supported = false;
        String code = getLastLoginWay();
        if (!ConfigProvider.isNotNumeric(code)) {
            try {
                int intcode = Integer.parseInt(code);
                if (1 == intcode ||
                        4 == intcode ||
                        2 == intcode ||
                        29 == intcode ||
                        30 == intcode ||
                        5 == intcode ||
                        22 == intcode ||
                        28 == intcode ||
                        32 == intcode ||
                        3 == intcode) {
                    supported = true;
                }
            } catch (Exception e) {
            }
        }
        return supported;
    }

    /**
     * The quick codes 1, 2, 4 and 29 all lie within the supported set, so a quick way is always
     * also supported.
     */
    public static boolean isLastLoginWayQuick() {
        boolean quick = false;
        String code = getLastLoginWay();
        if (!ConfigProvider.isNotNumeric(code)) {
            try {
                int integerCode = Integer.parseInt(code);
                if (1 == integerCode ||
                        4 == integerCode ||
                        2 == integerCode ||
                        29 == integerCode) {
                    quick = true;
                }
            } catch (Exception e) {
            }
        }
        return quick;
    }

    /**
     * 4 and 29 are the restricted codes, a subset of the quick ones.
     */
    public static boolean isLastLoginWayRestricted() {
        boolean restricted = false;
        String code = getLastLoginWay();
        if (!ConfigProvider.isNotNumeric(code)) {
            try {
                int integerCode = Integer.parseInt(code);
                if (4 == integerCode ||
                        29 == integerCode) {
                    restricted = true;
                }
            } catch (Exception e) {
            }
        }
        return restricted;
    }

    /**
     * Returns -1 when the stored way is missing, non-numeric or not in the supported set, and
     * otherwise the parsed code; "22" gives 22 and "15" gives -1.
     */
    public static int getLastLoginWayCode() {
        int code = -1;
        if (isLastLoginWaySupported()) {
            String codeStr = getLastLoginWay();
            if (!ConfigProvider.isNotNumeric(codeStr)) {
                try {
                    code = Integer.parseInt(codeStr);
                } catch (Exception e) {
                }
            }
        }
        return code;
    }
}

/*
 * Persists login-related settings as key-value pairs in the "default_sharePreference" store of the
 * PassportSdk local store: the last login way, the last region code and name, and whether the
 * password is shown. String getters return an empty string when nothing is saved, and the
 * password-visibility flag defaults to true. getLastLoginWayCode builds on isLastLoginWayValid,
 * which builds on getLastLoginWay, so a stored way counts only when it parses as one of a fixed
 * set of integers.
 */
package org.velreren.android.video.ui.account.prefs;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;

/**
 * Define a set of preferences to save login state information
 */
public class LoginPreferences {

    /**
     * Keys inside the shared store. All four are read and written under the same store name, so
     * they must stay distinct from each other.
     */
    private final static String last_login_way = "LAST_LOGIN_WAY";

    private final static String last_region_code = "LAST_REGION_CODE";

    private final static String last_region_name = "LAST_REGION_NAME";

    private final static String pwd_input_show = "PWD_INPUT_SHOW";


    /**
     * it saves the last login way in the {@code SharedPreferences}
     */
    public static void setLastLoginWay(String way) {
        PassportSdk.getLocalStore().saveKeyValue(last_login_way, way, "default_sharePreference");
    }

    public static String getLastLoginWay() {
        return PassportSdk.getLocalStore().getValue(last_login_way, "", "default_sharePreference");
    }

    /**
     * True only when the stored value is non-empty, parses as an int and is one of the ten listed
     * codes. For example "4" gives true, "6" gives false, and "abc" throws inside parseInt, which
     * is swallowed, so it gives false.
     */
    public static boolean isLastLoginWayValid() {
        boolean isValid = false;
        String lastLoginWay = getLastLoginWay();
        if (PassportUtils.isNotEmpty(lastLoginWay)) {
            try {
                int way = Integer.parseInt(lastLoginWay);
                isValid = way == 1
                        || way == 4
                        || way == 2
                        || way == 29
                        || way == 30
                        || way == 5
                        || way == 22
                        || way == 28
                        || way == 32
                        || way == 3;
            } catch (Exception e) {
            }
        }
        return isValid;
    }

    /**
     * Returns the parsed code only when isLastLoginWayValid passes, otherwise -1. The store is
     * read again here, so "29" gives 29, while "", "6" or any non-numeric value gives -1.
     */
    public static int getLastLoginWayCode() {
        int loginType = -1;
        if (isLastLoginWayValid()) {
            String lastLoginWay = getLastLoginWay();
            if (PassportUtils.isNotEmpty(lastLoginWay)) {
                try {
                    loginType = Integer.parseInt(lastLoginWay);
                } catch (Exception e) {
                }
            }
        }
        return loginType;
    }

    public static void setLastRegionCode(String Code) {
        PassportSdk.getLocalStore().saveKeyValue(last_region_code, Code, "default_sharePreference");
    }

    public static String getLastRegionCode() {
        return PassportSdk.getLocalStore().getValue(last_region_code, "", "default_sharePreference");
    }

    public static void setLastRegionName(String Name) {
        PassportSdk.getLocalStore().saveKeyValue(last_region_name, Name, "default_sharePreference");
    }

    public static String getLastRegionName() {
        return PassportSdk.getLocalStore().getValue(last_region_name, "", "default_sharePreference");
    }

    public static void setPwdInputShow(boolean isShow) {
        PassportSdk.getLocalStore().saveKeyValue(pwd_input_show, isShow, "default_sharePreference");
    }

    /**
     * Defaults to true, so a user who never toggled the checkbox sees the password in plain text.
     */
    public static boolean isPwdInputShow() {
        return PassportSdk.getLocalStore().getValue(pwd_input_show, true, "default_sharePreference");
    }
}

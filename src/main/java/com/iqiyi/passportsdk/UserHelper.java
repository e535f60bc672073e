/*
 * Static helpers that answer account questions about the current user by reading the UserInfo that
 * PassportSdk returns and its login response. VIP checks first pass the four-field test in
 * hasValidVip or hasValidTennisVip, which copy code, type, status and surplus while holding the
 * session read lock. They then compare v_type. Getters return null, or false, unless the user
 * status is LOGIN. The remaining methods build account-page URLs, delegate to LoginManager and
 * RequestSigner, or read the local store from the main process.
 */
package com.iqiyi.passportsdk;

import android.text.TextUtils;

import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.internal.UserSessionManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.USER_STATUS;
import com.iqiyi.passportsdk.util.PassportLogger;
import com.iqiyi.passportsdk.util.PassportUtils;

public class UserHelper {

    /**
     * True only for USER_STATUS.LOGIN. The getters below read the login response only after this
     * returns true.
     */
    static boolean isLoggedIn(UserInfo userinfo) {
        return userinfo.getUserStatus() == USER_STATUS.LOGIN;
    }

    /**
     * Null or empty gives true, and so does a positive integer. Zero, negatives, and text that
     * Integer.parseInt rejects give false. Examples: "5" gives true, "0" and "-3" give false, and
     * "abc" and "9999999999" give false because they fail to parse as an int.
     */
    static boolean isBlankOrPositive(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                if (Integer.parseInt(s) > 0) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Copies the four tennisVip fields into locals under the UserSessionManager read lock, so the
     * test after unlocking works on a single snapshot. A null login response or a null tennisVip
     * block leaves the locals null, and the result is false.
     */
    static boolean hasValidTennisVip(UserInfo userInfo) {
        String code = null;
        String type = null;
        String status = null;
        String surplus = null;
        UserSessionManager.getInstance().getReadLock().lock();

        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null) {
                code = userInfo.getLoginResponse().tennisVip.code;
                type = userInfo.getLoginResponse().tennisVip.type;
                status = userInfo.getLoginResponse().tennisVip.status;
                surplus = userInfo.getLoginResponse().tennisVip.surplus;
            }
        } finally {
            UserSessionManager.getInstance().getReadLock().unlock();
        }

        // Passes only when code is "A00000", type and status are both "1", and surplus is blank or
        // positive. For example, status "2" fails whatever surplus holds.
        return "A00000".equals(code)
                && "1".equals(type)
                && "1".equals(status)
                && isBlankOrPositive(surplus);
    }

    /**
     * Same four-field test as hasValidTennisVip, applied to the vip block. A null login response
     * or vip block gives false.
     */
    static boolean hasValidVip(UserInfo userInfo) {
        String code = null;
        String type = null;
        String status = null;
        String surplus = null;
        // The lock is taken before the try, and the finally releases it even if a getter throws.
        UserSessionManager.getInstance().getReadLock().lock();

        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
                code = userInfo.getLoginResponse().vip.code;
                type = userInfo.getLoginResponse().vip.type;
                status = userInfo.getLoginResponse().vip.status;
                surplus = userInfo.getLoginResponse().vip.surplus;
            }

        } finally {
            UserSessionManager.getInstance().getReadLock().unlock();
        }
        return "A00000".equals(code)
                && "1".equals(type)
                && "1".equals(status)
                && isBlankOrPositive(surplus);
    }

    /**
     * True for a valid vip block whose v_type is "1" or "6". Every user for whom isPremiumVip is
     * true therefore passes this check as well.
     */
    public static boolean isStandardVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return hasValidVip(userInfo) && ("1".equals(userInfo.getLoginResponse().vip.v_type) || "6".equals(userInfo.getLoginResponse().vip.v_type));
    }

    public static boolean isPremiumVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return hasValidVip(userInfo) && "6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * This is not the negation of isPremiumVip. An invalid vip block also gives false, so only a
     * valid block with any v_type other than "6", null included, gives true.
     */
    public static boolean isNotPremiumVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return hasValidVip(userInfo) && !"6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    public static boolean isVipType3() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return hasValidVip(userInfo) && "3".equals(userInfo.getLoginResponse().vip.v_type);
    }

    public static boolean isVipType4() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return hasValidVip(userInfo) && "4".equals(userInfo.getLoginResponse().vip.v_type);
    }

    public static boolean isTennisVipType7() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Uses the tennis block's own four-field test, then requires tennisVip.v_type "7".
        return hasValidTennisVip(userInfo) && "7".equals(userInfo.getLoginResponse().tennisVip.v_type);
    }

    public static boolean isVipValid() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return hasValidVip(userInfo);
    }

    /**
     * Reads vip.status directly, without the read lock and without testing code, type or surplus.
     * Status "0" or "2" gives true, and a missing vip block gives false.
     */
    public static boolean isVipPendingOrExpired() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null && ("0".equals(userInfo.getLoginResponse().vip.status) || "2".equals(userInfo.getLoginResponse().vip.status)));
    }

    public static boolean isTennisVipPendingOrExpired() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().tennisVip != null && ("0".equals(userInfo.getLoginResponse().tennisVip.status) || "2".equals(userInfo.getLoginResponse().tennisVip.status)));
    }

    public static boolean isVipStatusZero() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null && "0".equals(userInfo.getLoginResponse().vip.status));
    }

    public static boolean isTennisVipStatusZero() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().tennisVip != null && "0".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    public static boolean isVipStatusTwo() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null && "2".equals(userInfo.getLoginResponse().vip.status));
    }

    public static boolean isTennisVipStatusTwo() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().tennisVip != null && "2".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    public static boolean isVipStatusThree() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse().vip != null && "3".equals(userInfo.getLoginResponse().vip.status));
    }

    public static boolean isTennisVipStatusThree() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null && "3".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    /**
     * whether the email has been activated
     */
    public static boolean isEmailActivated() {
        // Outside the main process the flag is not read; the call is logged and false is returned.
        if (!PassportSdk.isMainProcess()) {
            PassportLogger.log("isEmailActivite", "this IPassportAction can only access in main process");
            return false;
        }

        // Reads from the fixed base preferences name, not from the per-user name that
        // getSharedPreferencesName builds. False is the default when nothing is stored.
        return PassportSdk.getLocalStore().getValue("LOGIN_MAIL_ACTIVATED", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void markVipActivated() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Only status "0" is rewritten to "1" and persisted through saveUserInfo. Any other
        // status, or a logged-out user, leaves the stored data as it was. Afterwards hasValidVip
        // can pass if code, type and surplus also match.
        if (isVipStatusZero()) {
            userInfo.getLoginResponse().vip.status = "1";
            PassportSdk.saveUserInfo(userInfo);
        }
    }

    public static int getVerificationState() {
        return LoginManager.getInstance().getVerificationState();
    }


    /**
     * All four vcode and captcha URL methods make the same RequestSigner.buildVcodeUrl call with
     * the flag unchanged.
     */
    public static String getVcodeImageUrl(boolean isStatic) {
        return RequestSigner.buildVcodeUrl(isStatic);
    }

    public static String getVcodeUrl(boolean isStatic) {
        return RequestSigner.buildVcodeUrl(isStatic);
    }

    public static String getCaptchaImageUrl(boolean isStatic) {
        return RequestSigner.buildVcodeUrl(isStatic);
    }

    public static String getCaptchaUrl(boolean isStatic) {
        return RequestSigner.buildVcodeUrl(isStatic);
    }

    public static String getNewDeviceVerifyUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://m.account.example/m5/security/verifyMail.html?isHideNav=1&f=NEWDEVICE_VIAMAIL&token=");
        // Only the account is URL-encoded. The device id and the temp token from LoginSession are
        // appended as they are.
        buffer.append(PassportUtils.urlEncode(LoginSession.getInstance().getAccount()))
                .append("&deviceID=").append(PassportSdk.getPassportContext().getDeviceId())
                .append("&email=").append(LoginSession.getInstance().getTempToken());
        return buffer.toString();
    }

    /**
     * 判断是否已经绑定手机号；
     */

    public static boolean isPhoneEmpty() {
        // Unlike the getters, which return null when logged out, this throws a RuntimeException.
        if (!PassportSdk.isLoggedIn()) {
            throw new RuntimeException("please login first");
        }
        return TextUtils.isEmpty(PassportSdk.getUserInfo().getLoginResponse().phone);
    }

    public static boolean isNotEnabled(String accountApiEnable) {
        if (!PassportSdk.isLoggedIn()) {
            throw new RuntimeException("please login first");
        }
        // The argument alone decides the result: only "1" gives false, while null, empty or any
        // other value gives true. The login check only guards the call.
        return !"1".equals(accountApiEnable);
    }

    public static String getBindPhoneOrMailUrl() {
        StringBuilder sb = new StringBuilder();
        // Chooses the mail verification page when the email flag is set and the phone setup page
        // otherwise. Both pages receive getAuthCookie's value as the authcookie parameter.
        if (isEmailActivated()) {
            sb.append("https://m.account.example/m5/security/verifyMail.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=");
            sb.append(getAuthCookie());
        } else {
            sb.append("https://m.account.example/m5/security/setPhone.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=");
            sb.append(getAuthCookie());
        }
        return sb.toString();
    }


    public static String getAuthCookie() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Returns cookie_qencry from the login response, or null when the status is not LOGIN.
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().cookie_qencry : null;
    }

    public static int getLoginMode() {
        if (!PassportSdk.isMainProcess()) {
            PassportLogger.log("isEmailActivite", "this IPassportAction can only access in main process");
            // Outside the main process -1 is returned instead of the LoginManager value.
            return -1;
        }
        return LoginManager.getInstance().getSnsLoginType();
    }

    public static String getUserId() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().getUserId() : null;
    }

    public static String getUsername() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().uname : null;
    }

    public static String getPhone() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().phone : null;
    }

    public static String getEmail() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().email : null;
    }

    public static String getIcon() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().icon : null;
    }

    public static String getAreaCode() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().area_code : null;
    }

    public static String getVipDeadline() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // A deadline needs both a login and a non-null vip or tennisVip block; if either is
        // missing the result is null.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null ? userInfo.getLoginResponse().vip.deadline : null;
    }

    public static String getTennisVipDeadline() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null ? userInfo.getLoginResponse().tennisVip.deadline : null;
    }

    public static void setLoginType(int userType) {
        // Sets the value that getLoginMode later reads back through LoginManager.
        LoginManager.getInstance().setSnsLoginType(userType);
    }

    public static String getSharedPreferencesName() {
        if (PassportSdk.isLoggedIn()) {
            // The per-user name is the base name with the user id appended. For example, id 123
            // gives com.iqiyi.passportsdk.SharedPreferences123, and a logged-out user gets the
            // base name.
            return "com.iqiyi.passportsdk.SharedPreferences" + getUserId();
        }
        return "com.iqiyi.passportsdk.SharedPreferences";
    }
}

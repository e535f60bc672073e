/*
 * Static queries and a few writes over the signed-in user's account state, read mostly from the
 * LoginResponse held by PassportSdk.getUserInfo(). Most getters first check that the user status
 * is LOGIN and return null, false or "" otherwise. Membership checks come in four families: main
 * vip, sport, tennis and fun. Each family has a private *Active helper that copies code, type,
 * status and surplus under UserInfoManager's read lock and requires all four to pass; the
 * special-type checks and getVipTypeList build on those helpers. Other methods build verification
 * and QR-login addresses, delegate token encryption to RequestSigner, and read flags from the
 * local store, some only in the main process.
 */
package com.iqiyi.passportsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.internal.RequestSigner;
import com.iqiyi.passportsdk.internal.UserInfoManager;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PassportUserHelper
{

    /**
     * 新设备邮箱验证的H5地址
     */
    public static String getNewDeviceVerifyUrl() {
        // The query string is fixed; the login account from LoginState goes through
        // ConfigProvider.encodeUrl to become the token parameter, followed by the device ID from
        // the passport context and the email from LoginState.
        StringBuilder builder = new StringBuilder("https://m.iqiyi.com/m5/security/verifyMail.html?isHideNav=1&f=NEWDEVICE_VIAMAIL&token=");
        builder.append(ConfigProvider.encodeUrl(LoginState.getInstance().getLoginAccount()));
        builder.append("&deviceID=").append(PassportSdk.getPassportContext().getDeviceId());
        builder.append("&email=").append(LoginState.getInstance().getEmail());
        return builder.toString();
    }

    /**
     * @return 是否激活了邮箱
     */
    public static boolean isEmailActivated() {
        boolean isEmailActivated = false;
        // Outside the main process the store is never read; the call is logged and false is
        // returned, so a caller in another process cannot tell "not activated" from "not
        // available".
        if (!PassportSdk.isMainProcess()) {
            // 只能在主进程调用，子进程中返回默认值false
            LogBuffer.log("isEmailActivite", "this IPassportAction can only access in main process");
        } else {
            // The flag lives under key LOGIN_MAIL_ACTIVATED in the shared SDK preference file and
            // defaults to false when it was never written.
            isEmailActivated = PassportSdk.getLocalStore().getValue(
                    "LOGIN_MAIL_ACTIVATED", false, "com.iqiyi.passportsdk.SharedPreferences");
        }
        return isEmailActivated;
    }

    /**
     * 获取账户状态，非主进程或出错时返回-1
     */
    public static int getSnsLoginType() {
        // -1 is returned both in a non-main process and when LoginManager throws, because the
        // catch swallows every Exception without logging it.
        int accountState = -1;
        try {
            if (PassportSdk.isMainProcess()) {
                accountState =  LoginManager.getInstance().getSnsLoginType();
            } else {
                // 只能在主进程调用，子进程中返回默认值-1
                LogBuffer.log("isEmailActivite", "this IPassportAction can only access in main process");
            }
        } catch (Exception e) {
            // ignore
        }
        return accountState;
    }

    /**
     * 更换绑定手机号的Uri
     */
    public static String getBindPhoneUrl() {
        String bindPhoneUrlWithCookie = null;
        // Both branches append the same qencry cookie and differ only in the page, chosen by the
        // local email flag; since isEmailActivated gives false outside the main process, other
        // processes always get the set-phone page.
        if (isEmailActivated()) {
            bindPhoneUrlWithCookie = "https://m.iqiyi.com/m5/security/verifyMail.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=";
            bindPhoneUrlWithCookie += getQencryCookie();
        } else {
            bindPhoneUrlWithCookie = "https://m.iqiyi.com/m5/security/setPhone.html?isHideNav=1&f=MAIL_BINDPHONE_AUTHCOOKIE&authcookie=";
            bindPhoneUrlWithCookie += getQencryCookie();
        }
        return bindPhoneUrlWithCookie;
    }

    /**
     * 获取登录用户的qencry cookie，未登录返回空
     */
    public static String getQencryCookie() {
        String qenCookie = null;
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Null unless the user status is LOGIN; the value is the raw cookie_qencry field of the
        // login response.
        if (isLoggedIn(userInfo)) {
            qenCookie = userInfo.getLoginResponse().cookie_qencry;
        }
        return qenCookie;
    }

    /**
     * 设置登录类型
     * @param loginType
     */
    public static void setLoginType(int loginType) {
        LoginManager.getInstance().setSnsLoginType(loginType);
    }

    /**
     * 获取登录类型
     */
    public static int getVerificationState() {
        return LoginManager.getInstance().getVerificationState();
    }

    /**
     * 获取指纹识别用户名
     */
    public static String getFingerprintUserId() {
        // Both fingerprint values come from the shared SDK preference file, not the per-user name
        // built by getSharedPreferencesName, and default to "" rather than null.
        return PassportSdk.getLocalStore().getValue("KEY_FINGER_USER_ID", "", "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 获取指纹下用户绑定的手机号
     */
    public static String getFingerprintPhoneNum() {
        return PassportSdk.getLocalStore().getValue("KEY_FINGER_PHONE_NUM", "", "com.iqiyi.passportsdk.SharedPreferences");
    }


    /**
     * Dereferences userInfo directly, so callers must pass a non-null UserInfo; only the LOGIN
     * status counts as signed in.
     */
    private static boolean isLoggedIn(UserInfo userInfo) {
        return userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    /**
     * 获取userId,可能返回为空
     */
    public static String getUserId() {
        String userId = null;
        UserInfo userInfo = PassportSdk.getUserInfo();

        // The same pattern serves the profile getters below (name, phone, icon, email, area code):
        // null when not signed in, otherwise the raw field of the login response.
        if(isLoggedIn(userInfo)){
            userId =
                userInfo.getLoginResponse().getUserId();
        }
        return userId;
    }

    /**
     * 获取加密后的用户登录信息
     *
     * @param addRandom 是否需要添加随机码
     * @return 加密后的用户登录信息
     */
    public static String getEncryptedToken(boolean addRandom) {
        // getEncryptedToken, getSessionToken, getSecureToken and getAccessToken all make this same
        // RequestSigner.encryptUserInfo call, passing the flag straight through.
        return RequestSigner.encryptUserInfo(addRandom);
    }

    /**
     * 获取当前有效的会员类型
     *
     * @return 如 "6,7"
     */
    public static String getVipTypeList() {
        // Each entry is appended with a trailing comma, in the fixed order: main vip v_type, then
        // "7", "13" and "14" from the tennis, fun and sport special checks.
        StringBuilder sb = new StringBuilder();

        UserInfo userInfo = PassportSdk.getUserInfo();
        if (isVipActive(userInfo)) {
            sb.append(userInfo.getLoginResponse().vip.v_type).append(",");
        }
        if (isTennisSpecialVip()) {
            sb.append("7").append(",");
        }
        if (isFunSpecialVip()) {
            sb.append("13").append(",");
        }
        if (isSportSpecialVip()) {
            sb.append("14").append(",");
        }
        // The last comma is cut off; e.g. an active main vip of type "6" plus a tennis special
        // builds "6,7," and returns "6,7", while no active membership leaves the builder empty and
        // returns "".
        return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * 获取昵称
     */
    public static String getUserName() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        String userName = null;
        if (isLoggedIn(userInfo)) {
            userName = userInfo.getLoginResponse().uname;
        }
        return userName;
    }

    /**
     * 获取加密后的用户信息
     *
     * @param addRandom 是否需要添加随机码
     * @see #getSecureToken(boolean)
     */
    @Deprecated
    public static String getSessionToken(boolean addRandom) {
        return RequestSigner.encryptUserInfo(addRandom);
    }

    /**
     * 获取加密后的用户信息，可代替SessionToken
     *
     * @param addRandom 是否需要添加随机码
     */
    public static String getSecureToken(boolean addRandom) {
        return RequestSigner.encryptUserInfo(addRandom);
    }

    /**
     * 判断是否是白金会员
     */
    public static boolean isPlatinumVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // As in every main-vip type check here, v_type is compared only after isVipActive has
        // passed, so a paused or expired membership never matches a type.
        return isVipActive(userInfo) && "4".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 是否高级会员(铂金)
     */
    public static boolean isPremiumVip() {
        boolean isPremiumVip = false;
        UserInfo userInfo = PassportSdk.getUserInfo();
        if (isVipActive(userInfo) && "16".equals(userInfo.getLoginResponse().vip.v_type)) {
            isPremiumVip = true;
        }
        return isPremiumVip;
    }

    /**
     * 是否是VIP标准会员
     */
    public static boolean isStandardVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Two types count as standard, "1" and "6", so a type "6" user is reported as both
        // standard and special.
        return isVipActive(userInfo)
            && ("1".equals(userInfo.getLoginResponse().vip.v_type) || "6".equals(userInfo.getLoginResponse().vip.v_type));
    }

    /**
     * 判断是否是定制VIP
     */
    public static boolean isCustomVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isVipActive(userInfo) && "3".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 判断是否是特殊VIP;
     */
    public static boolean isSpecialVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isVipActive(userInfo) && "6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 判断非特殊VIP;
     */
    public static boolean isNonSpecialVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Requires an active membership first, so an inactive user is neither special nor
        // non-special.
        return isVipActive(userInfo) && !"6".equals(userInfo.getLoginResponse().vip.v_type);
    }

    /**
     * 获取子站vip deadline数据;
     */
    public static String getSportVipDeadline() {
        String sportDeadline = null;
        UserInfo userInfo = PassportSdk.getUserInfo();
        if (isLoggedIn(userInfo)) {
            // Null when not signed in or when the login response carries no sportVip block.
            if(userInfo.getLoginResponse().sportVip != null){
                sportDeadline = userInfo.getLoginResponse().sportVip.deadline;
            }
        }
        return sportDeadline;
    }

    /**
     * 判断是否是体育特殊VIP;
     */
    public static boolean isSportSpecialVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // The v_type read relies on isSportVipActive having found a non-null sportVip; when it
        // returns false the && short-circuits and sportVip is never touched.
        return isSportVipActive(userInfo) && "14".equals(userInfo.getLoginResponse().sportVip.v_type);
    }

    /**
     * 判断vip是否被暂停
     */
    public static boolean isVipPaused() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Unlike the *Active helpers, the status checks read the membership block without the read
        // lock and test a single status string, here "2".
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null && "2".equals(userInfo.getLoginResponse().vip.status);
    }

    /**
     * 判断台球会员是否是暂停状态(status = 2)
     */
    public static boolean isTennisVipSuspended() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null
                && "2".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    /**
     * 判断台球会员是否是暂停或者未开通
     */
    public static boolean isTennisVipInactive() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // True for status "0" or "2", so for one snapshot it equals isTennisVipNotActivated() ||
        // isTennisVipSuspended().
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null
                && ("0".equals(userInfo.getLoginResponse().tennisVip.status)
                || "2".equals(userInfo.getLoginResponse().tennisVip.status));
    }

    /**
     * 判断是否是台球特殊VIP;
     */
    public static boolean isTennisSpecialVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return  isTennisVipActive(userInfo) && "7".equals(userInfo.getLoginResponse().tennisVip.v_type);
    }

    /**
     * 判断台球会员是否未开会员
     */
    public static boolean isTennisVipNotActivated() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null
                && "0".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    /**
     * 获取台球会员deadline
     */
    public static String getTennisVipDeadline() {
        String deadline = null;
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Null when not signed in or without a tennisVip block; the deadline string is returned as
        // stored, unparsed.
        if (isLoggedIn(userInfo) && userInfo.getLoginResponse().tennisVip != null) {
            deadline = userInfo.getLoginResponse().tennisVip.deadline;
        }
        return deadline;
    }

    /**
     * 判断体育会员是否是暂停或者未开通
     */
    public static boolean isSportVipInactive() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Sport counterpart of isTennisVipInactive: true for status "0" or "2" of the sportVip
        // block.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null
                && ("0".equals(userInfo.getLoginResponse().sportVip.status)
                || "2".equals(userInfo.getLoginResponse().sportVip.status));
    }

    /**
     * 判断体育会员是否是暂停状态(status = 2)
     */
    public static boolean isSportVipSuspended() {
        boolean isSportVipSuspended = false;
        UserInfo userInfo = PassportSdk.getUserInfo();
        if (isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null
                && "2".equals(userInfo.getLoginResponse().sportVip.status)) {
            isSportVipSuspended = true;
        }
        return isSportVipSuspended;
    }

    /**
     * 判断体育会员状态是否是未开通
     */
    public static boolean isSportVipNotActivated() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null
                && "0".equals(userInfo.getLoginResponse().sportVip.status);
    }

    /**
     * 判断vip状态是否是暂停或者未开通
     */
    public static boolean isVipInactiveOrPaused() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null
                && ("0".equals(userInfo.getLoginResponse().vip.status)
                    || "2".equals(userInfo.getLoginResponse().vip.status));
    }

    /**
     * 判断子站会员是否是自动续费
     */
    public static boolean isSportVipAutoRenew() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // autoRenew must be exactly "1"; any other value, including null, gives false.
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null
                && "1".equals(userInfo.getLoginResponse().sportVip.autoRenew);
    }


    /**
     * 判断子站会员是否已过期
     */
    public static boolean isSportVipExpired() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null
                && "3".equals(userInfo.getLoginResponse().sportVip.status);
    }

    /**
     * 获取子站会员余量
     */
    public static String getSportVipSurplus() {
        String surplus = null;
        UserInfo userInfo = PassportSdk.getUserInfo();
        // surplus is returned raw here; isSurplusPositive is applied only inside the active check.
        if (isLoggedIn(userInfo) && userInfo.getLoginResponse().sportVip != null) {
            surplus = userInfo.getLoginResponse().sportVip.surplus;
        }
        return surplus;
    }

    /**
     * 判断体育是否是VIP会员
     */
    private static boolean isSportVipActive(UserInfo userInfo) {
        // Fields are copied into locals while the read lock is held, and finally releases it even
        // if a field access throws; the comparisons then run on the copies, outside the lock.
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();
        String type = null;
        String sportVipCode = null;
        String status = null;
        String surplus = null;
        readLock.lock();
        try {
            // A missing login response or sportVip block leaves all four locals null, which fails
            // the code comparison and yields false.
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().sportVip != null) {
                sportVipCode = userInfo.getLoginResponse().sportVip.code;
                type = userInfo.getLoginResponse().sportVip.type;
                status = userInfo.getLoginResponse().sportVip.status;
                surplus = userInfo.getLoginResponse().sportVip.surplus;
            }
        } finally {
            readLock.unlock();
        }
        // Active means code "A00000", type "1", status "1" and a positive or absent surplus, all
        // at once.
        return "A00000".equals(sportVipCode) && "1".equals(type) && "1".equals(status)
            && isSurplusPositive(surplus);
    }

    /**
     * surplus为空或大于0时返回true，无法解析时返回false
     *
     * @param surplus
     */
    private static boolean isSurplusPositive(String surplus) {
        // Starts true so that a null or empty surplus counts as positive.
        boolean isSurplusPositive = true;

        if (!TextUtils.isEmpty(surplus)) {
            try {
                // e.g. "30" gives true, "0" or "-5" give false, and "abc" throws
                // NumberFormatException and gives false.
                isSurplusPositive = Integer.parseInt(surplus) > 0;
            } catch (Exception e) {
                isSurplusPositive = false;
            }
        }
        return isSurplusPositive;
    }

    /**
     * 判断趣味会员是否开通并没过期
     *
     * @param userInfo
     */
    private static boolean isFunVipActive(UserInfo userInfo) {
        // Same locked copy-and-check as isSportVipActive, applied to the funVip block.
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();
        String type = null;
        String funVipCode = null;
        String status = null;
        String surplus = null;
        readLock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null) {
                funVipCode = userInfo.getLoginResponse().funVip.code;
                type = userInfo.getLoginResponse().funVip.type;
                status = userInfo.getLoginResponse().funVip.status;
                surplus = userInfo.getLoginResponse().funVip.surplus;
            }
        } finally {
            readLock.unlock();
        }
        return "A00000".equals(funVipCode) && "1".equals(type) && "1".equals(status)
                && isSurplusPositive(surplus);
    }

    /**
     * 判断台球是否是VIP会员
     */
    private static boolean isTennisVipActive(UserInfo userInfo) {
        // Same locked copy-and-check as isSportVipActive, applied to the tennisVip block.
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();
        String type = null;
        String tennisVipCode = null;
        String status = null;
        String surplus = null;
        readLock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null) {
                tennisVipCode = userInfo.getLoginResponse().tennisVip.code;
                type = userInfo.getLoginResponse().tennisVip.type;
                status = userInfo.getLoginResponse().tennisVip.status;
                surplus = userInfo.getLoginResponse().tennisVip.surplus;
            }
        } finally {
            readLock.unlock();
        }
        return "A00000".equals(tennisVipCode) && "1".equals(type) && "1".equals(status)
                && isSurplusPositive(surplus);
    }

    /**
     * 是否是vip会员
     */
    public static boolean isVipValid() {
        // Public entry to isVipActive for the current user; false for a signed-out user only
        // through the field checks, since login status is not consulted.
        return isVipActive(PassportSdk.getUserInfo());
    }

    /**
     * Main-vip counterpart of isSportVipActive: copies code, type, status and surplus from the vip
     * block under the read lock, then requires code "A00000", type "1", status "1" and a positive
     * or missing surplus.
     */
    private static boolean isVipActive(UserInfo userInfo) {
        String vipType = null;
        String code = null;
        String status = null;
        String surplus = null;

        // 读取vip状态需加读锁
        ReentrantReadWriteLock.ReadLock readLock = UserInfoManager.getInstance().getReadLock();
        readLock.lock();
        try {
            if (userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null) {
                code = userInfo.getLoginResponse().vip.code;
                vipType = userInfo.getLoginResponse().vip.type;
                status = userInfo.getLoginResponse().vip.status;
                surplus = userInfo.getLoginResponse().vip.surplus;
            }
        } finally {
            readLock.unlock();
        }
        return "A00000".equals(code) && "1".equals(vipType) && "1".equals(status)
                && isSurplusPositive(surplus);
    }

    /**
     * 获取vip deadline数据
     */
    public static String getVipDeadline() {
        String vipDeadline = null;
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Null when not signed in or when there is no vip block.
        if (isLoggedIn(userInfo)) {
            if(userInfo.getLoginResponse().vip != null){
            vipDeadline = userInfo.getLoginResponse().vip.deadline;
            }
        }
        return vipDeadline;
    }

    /**
     * 判断vip是否已过期
     */
    public static boolean isVipExpired() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // Status "3" is the expired state; statuses "0", "1" and "2" all give false here.
        return isLoggedIn(userInfo)	&& userInfo.getLoginResponse().vip != null && "3".equals(userInfo.getLoginResponse().vip.status);
    }

    /**
     * 判断vip是否是未开通Vip状态
     */
    public static boolean isVipInactive() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo)
                && userInfo.getLoginResponse().vip != null
                && "0".equals(userInfo.getLoginResponse().vip.status);
    }

    /**
     * 将未开通状态的vip置为开通状态并保存
     */
    public static void setVipStatusActive() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        // isVipInactive calls PassportSdk.getUserInfo() itself, so the status "0" check and the
        // write use separate calls.
        if (isVipInactive()) {
            // Only status changes to "1"; the user still counts as active only if code is
            // "A00000", type is "1" and surplus passes. saveUserInfo persists the changed object.
            userInfo.getLoginResponse().vip.status = "1";
            PassportSdk.saveUserInfo(userInfo);
        }
    }

    /**
     * 获取用户的电话号码，如果是未绑定手机的话 返回空 使用之前请校验是否登录了
     */
    public static String getPhone() {

        UserInfo userInfo = PassportSdk.getUserInfo();
        String phone = null;
        if (isLoggedIn(userInfo)) {
            phone = userInfo.getLoginResponse().phone;
        }
        return phone;
    }

    /**
     * 获取用户的头像地址
     * 
     * 使用之前请校验是否登录了
     */
    public static String getUserIcon() {

        UserInfo userInfo = PassportSdk.getUserInfo();
        String icon = null;
        if (isLoggedIn(userInfo)) {
            icon = userInfo.getLoginResponse().icon;
        }
        return icon;
    }

    /**
     * 获取用户的邮箱地址，如果没有绑定邮箱，则返回空 使用之前请校验是否登录了
     */
    public static String getEmail() {

        UserInfo userInfo = PassportSdk.getUserInfo();
        String mail = null;
        if (isLoggedIn(userInfo)) {
            mail = userInfo.getLoginResponse().email;
        }
        return mail;
    }

    /**
     * 判断用户是否未绑定手机号，未登录时抛出异常
     */
    public static boolean isPhoneNotBound() {
        // Uses PassportSdk.isLoggedIn() rather than the local status check and throws a
        // RuntimeException instead of returning false, so callers must check login first.
        if (PassportSdk.isLoggedIn()) {
            // A null and an empty phone both count as not bound.
            return TextUtils.isEmpty(PassportSdk.getUserInfo().getLoginResponse().phone);
        } else {
            throw new RuntimeException("please login first");
        }

    }

    /**
     * 获取用户性别，未登录或为空时返回""
     */
    public static String getGender() {

        UserInfo userInfo = PassportSdk.getUserInfo();
        String gender = "";
        // Guards against a null UserInfo, login response and gender, returning "" rather than null
        // in each missing case.
        if (userInfo != null && isLoggedIn(userInfo)) {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if (loginResponse != null && loginResponse.gender != null) {
                gender = loginResponse.gender;
            }
        }
        return gender;
    }

    /**
     * 获取用户注册的地区编号
     */
    public static String getAreaCode() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        String area_code = null;
        if (isLoggedIn(userInfo)) {
            area_code = userInfo.getLoginResponse().area_code;
        }
        return area_code;
    }

    /**
     * 获取加密后的用户信息
     */
    @Deprecated
    public static String getAccessToken(boolean addRandom) {
        return RequestSigner.encryptUserInfo(addRandom);
    }
    

    /**
     * 判断台球会员是否已过期
     */
    public static boolean isTennisVipExpired() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().tennisVip != null
                && "3".equals(userInfo.getLoginResponse().tennisVip.status);
    }

    /**
     * 判断趣味会员是否是特殊会员
     */
    public static boolean isFunSpecialVip() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isFunVipActive(userInfo) && "13".equals(userInfo.getLoginResponse().funVip.v_type);
    }

    /**
     * 判断趣味会员是否是暂停自动续费状态
     */
    public static boolean isFunVipSuspended() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().funVip != null
                && "2".equals(userInfo.getLoginResponse().funVip.status);
    }

    /**
     * 判断趣味会员是否是未开会员
     */
    public static boolean isFunVipNotActivated() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().funVip != null
                && "0".equals(userInfo.getLoginResponse().funVip.status);
    }

    /**
     * 判断趣味会员是否是暂停或者未开通
     */
    public static boolean isFunVipInactive() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse().funVip != null
                && ("0".equals(userInfo.getLoginResponse().funVip.status)
                    || "2".equals(userInfo.getLoginResponse().funVip.status));
    }

    /**
     * 判断趣味会员是否已过期
     */
    public static boolean isFunVipExpired() {
        UserInfo userInfo = PassportSdk.getUserInfo();
        return isLoggedIn(userInfo) && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().funVip != null
                && "3".equals(userInfo.getLoginResponse().funVip.status);
    }

    /**
     * 获取趣味会员deadline
     */
    public static String getFunVipDeadline() {

        String deadline = null;
        UserInfo userInfo = PassportSdk.getUserInfo();
        if (isLoggedIn(userInfo) && userInfo.getLoginResponse().funVip != null) {
            deadline = userInfo.getLoginResponse().funVip.deadline;
        }
        return deadline;
    }

    /**
     * 判断vip或台球会员的code是否为A00301，未登录返回false
     */
    public static boolean isVipCodeA00301(){
        boolean isVipCodeA00301 = false;
        UserInfo userInfo = PassportSdk.getUserInfo();
        if (isLoggedIn(userInfo)) {
            UserInfo.Vip vip = userInfo.getLoginResponse().vip;
            UserInfo.TennisVip tennisVip = userInfo.getLoginResponse().tennisVip;
            // The main vip block is checked first; the tennis block is only consulted when vip is
            // null or has another code, and either match gives true.
            if (vip != null && "A00301".equals(vip.code)) {
                isVipCodeA00301 = true;
            } else if (tennisVip != null && "A00301".equals(tennisVip.code)) {
                isVipCodeA00301 = true;
            }
        }
        return isVipCodeA00301;
    }

    /**
     * 获取SharedPreferences文件名，登录时带上userId
     */
    public static String getSharedPreferencesName() {
        // Signed in, the user ID is appended to the base name, e.g. ID "12345" gives the base name
        // followed by "12345"; signed out, the bare base name is used, the same file the
        // fingerprint and email flags are read from.
        return PassportSdk.isLoggedIn() ? "com.iqiyi.passportsdk.SharedPreferences" + getUserId()
                : "com.iqiyi.passportsdk.SharedPreferences";
    }

    /**
     * 获取qrCode地址
     */
    public static Uri getQrLoginUri(String token, String qrKey, int inputMode) {
        // The qrKey, not the token argument, fills the token query parameter; the token argument
        // goes to RequestSigner.buildUri together with the finished address.
        StringBuilder sb = new StringBuilder("http://passport.iqiyi.com/apis/qrcode/token_login.action");
        sb.append("?agenttype=").append(PassportSdk.getPassportContext().getAgentType());
        // Code_type is always "0", and agenttype comes from the passport context.
        sb.append("&Code_type=").append("0");
        sb.append("&token=").append(qrKey);
        // A mode of 0 omits the action parameter; any other mode, e.g. 2, adds "&action=2".
        if (inputMode != 0) {
            sb.append("&action=").append(inputMode);
        }
        return RequestSigner.buildUri(sb.toString(), token);
    }

}

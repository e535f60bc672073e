/*
 * Turns a login JSON reply into a LoginResponse, including its general and tennis Vip records.
 * Some fields are always read from the top-level data object: token, new-device phone and area
 * code, flags, needcode and imgtype. The user profile, guide texts and both vip blocks are read
 * only when the code is A00000. The constructor's mode decides whether that profile data sits
 * directly in data or one level down. Any exception while parsing makes the method return null
 * instead of a partial result.
 */
package com.iqiyi.passportsdk.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.model.UserInfo.TennisVip;
import com.iqiyi.passportsdk.model.UserInfo.Vip;
import com.iqiyi.passportsdk.util.PassportUtils;

import org.json.JSONObject;

/**
 * 这个类用来解析账号登陆的相应数据，
 */

public class LoginResponseParser extends BaseJsonParser {

    /**
     * Set once in the constructor; only the value 1 changes behaviour, by moving the profile
     * lookups into the nested login_userinfo object.
     */
    int mode;

    public LoginResponseParser(int mode) {
        this.mode = mode;
    }

    @Override
    public Object parse(final JSONObject json) {
        return parseLoginResponse(json);

    }

    /**
     * Returns null in two cases: an exception is thrown, or mode is 1 with login_userinfo missing.
     * Otherwise it returns a response whose vip and tennisVip are never null, even if they are
     * empty.
     */
    public LoginResponse parseLoginResponse(final JSONObject json) {
        LoginResponse loginResponse = null;

        try {
            loginResponse = new LoginResponse();
            final String code = getString(json, "code");
            JSONObject data = getJsonObject(json, "data");
            loginResponse.msg = getStringOrDefault(json, "msg", "");
            loginResponse.code = code;
            // Both vip objects are attached before any early return, so callers can read
            // response.vip without a null check.
            final Vip vip = new Vip();
            final TennisVip tennisVip = new TennisVip();
            loginResponse.vip = vip;
            loginResponse.tennisVip = tennisVip;
            // With no data object the response carries only code and msg, and the vip objects keep
            // their default fields.
            if (data == null) {
                return loginResponse;
            }
            loginResponse.token = getStringOrDefault(data, "token", "");

            loginResponse.newdevice_phone = getStringOrDefault(data, "phone", "");
            loginResponse.newdevice_area_code = getStringOrDefault(data, "area_code", "");

            loginResponse.newDeviceBindPhone = getBooleanOrDefault(data, "guide_to_bind_phone", false);
            loginResponse.need_up_msg = getBooleanOrDefault(data, "need_up_msg", false);
            loginResponse.recommend_qrcode = getBooleanOrDefault(data, "recommend_qrcode", false);
            loginResponse.master_device = getStringOrDefault(data, "master_device", "");
            loginResponse.isNeedCode = getIntOrDefault(data, "needcode", 0);
            // Read with getInt rather than getIntOrDefault, unlike needcode just above.
            loginResponse.imgtype = getInt(data, "imgtype");
            if ("A00000".equals(code)) {
                // mode为1时，用户信息位于login_userinfo中，缺失则返回null
                if (mode == 1) {
                    // This reassignment happens after the token and flag fields were already taken
                    // from the outer data. From here on, every lookup (vip blocks, userinfo, guid,
                    // authcookie, insecure_account) reads the nested object.
                    data = getJsonObject(data, "login_userinfo");
                    if (data == null) {
                        return null;
                    }
                }
                final JSONObject vipInfo = getJsonObject(data, "qiyi_vip_info");
                final JSONObject qiyiTennisVipJsonObject = getJsonObject(data, "qiyi_tennis_vip");
                final JSONObject userInfo = getJsonObject(data, "userinfo");

                final JSONObject guid = getJsonObject(data, "guid");

                if (guid != null) {
                    loginResponse.privilege_content = getString(guid, "privilege_content");
                    loginResponse.choose_content = getString(guid, "choose_content");
                    loginResponse.accept_notice = getString(guid, "accept_notice");
                    loginResponse.bind_type = getString(guid, "bind_type");
                }

                loginResponse.insecure_account = getInt(data, "insecure_account");
                loginResponse.cookie_qencry = getString(data, "authcookie");
                loginResponse.setUserId(getString(userInfo, "uid"));
                loginResponse.uname = getString(userInfo, "nickname");
                loginResponse.phone = getString(userInfo, "phone");
                loginResponse.area_code = getString(userInfo, "area_code");
                loginResponse.email = getString(userInfo, "email");
                loginResponse.icon = getString(userInfo, "icon");
                loginResponse.accountType = getString(userInfo, "accountType");
                loginResponse.email = getString(userInfo, "email");
                loginResponse.edu = getString(userInfo, "edu");
                loginResponse.birthday = getString(userInfo, "birthday");
                loginResponse.self_intro = getString(userInfo, "self_intro");
                loginResponse.gender = getString(userInfo, "gender");
                loginResponse.province = getString(userInfo, "province");
                loginResponse.city = getString(userInfo, "city");
                loginResponse.real_name = getString(userInfo, "real_name");
                loginResponse.work = getString(userInfo, "work");
                // 返回激活情况
                loginResponse.activated = getString(userInfo, "activated");

                // Vip codes are set only inside the A00000 branch. For other codes the vip objects
                // keep whatever code the Vip and TennisVip constructors give them.
                vip.code = code;
                tennisVip.code = code;

                if (vipInfo != null) {
                    vip.level = getString(vipInfo, "level");
                    vip.status = getString(vipInfo, "status");
                    vip.pay_type = getString(vipInfo, "payType");
                    // The pay type is tried under two key spellings. If "payType" is absent or
                    // reads as empty by PassportUtils.isEmpty (null, "" or any-case "null"),
                    // "pay_type" is used instead.
                    if (PassportUtils.isEmpty(vip.pay_type)) {
                        vip.pay_type = getString(vipInfo, "pay_type");
                    }
                    vip.name = getStringOrDefault(vipInfo, "name", "");
                    vip.v_type = getString(vipInfo, "vipType");
                    vip.type = getString(vipInfo, "type");
                    // The expiry is a nested object, and only its "date" string is kept. Without a
                    // deadline object the vip.deadline field is left untouched.
                    final JSONObject deadline = getJsonObject(vipInfo, "deadline");
                    if (deadline != null) {
                        vip.deadline = getStringOrDefault(deadline, "date", "");
                    }
                    vip.surplus = getStringOrDefault(vipInfo, "surplus", "");
                    // 会员来源渠道
                    vip.channel = getStringOrDefault(vipInfo, "channel", "");
                    // 自动续费开关状态
                    vip.autoRenew = getStringOrDefault(vipInfo, "autoRenew", "");
                }

                if (qiyiTennisVipJsonObject != null) {
                    // Mirrors the general vip block field for field, including the payType /
                    // pay_type fallback and the nested deadline date, but reads qiyi_tennis_vip.
                    tennisVip.level = getString(qiyiTennisVipJsonObject, "level");
                    tennisVip.status = getString(qiyiTennisVipJsonObject, "status");
                    tennisVip.pay_type = getString(qiyiTennisVipJsonObject, "payType");
                    if (PassportUtils.isEmpty(tennisVip.pay_type)) {
                        tennisVip.pay_type = getString(qiyiTennisVipJsonObject, "pay_type");
                    }
                    tennisVip.name = getStringOrDefault(qiyiTennisVipJsonObject, "name", "");
                    tennisVip.v_type = getString(qiyiTennisVipJsonObject, "vipType");
                    tennisVip.type = getString(qiyiTennisVipJsonObject, "type");
                    final JSONObject deadline = getJsonObject(qiyiTennisVipJsonObject, "deadline");
                    if (deadline != null) {
                        tennisVip.deadline = getStringOrDefault(deadline, "date", "");
                    }
                    tennisVip.surplus = getStringOrDefault(qiyiTennisVipJsonObject, "surplus", "");
                    // 会员来源渠道
                    tennisVip.channel = getStringOrDefault(qiyiTennisVipJsonObject, "channel", "");
                    // 自动续费开关状态
                    tennisVip.autoRenew = getStringOrDefault(qiyiTennisVipJsonObject, "autoRenew", "");
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Any parsing failure discards the partly filled response, so callers see null rather
            // than a half-populated object.
            loginResponse = null;
        }
        return loginResponse;
    }


}

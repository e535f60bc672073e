/*
 * Declares the SDK's account, captcha, environment-check and open-API calls as annotated interface
 * methods. Each method carries a @RequestMethod value (0 or 1) and a fixed @Url, and some also
 * carry @Encrypted(1). Every argument is tagged with a @Param key, so each declaration fully
 * describes one request. Each method returns an ApiRequest whose type argument is the expected
 * result: mostly a raw JSONObject, in places a parsed type such as UserInfo.LoginResponse,
 * AccountInfo, List<Region> or MultiAccountResult. The interface holds no state and no method
 * calls another. Values shared across calls, such as authcookie, token and QC005, move only
 * through the caller's arguments.
 */
package com.iqiyi.passportsdk.api;

import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.http.annotation.Encrypted;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.RequestMethod;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.passportsdk.bean.AccountInfo;
import com.iqiyi.passportsdk.bean.AccountInfo2;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Passport 网络请求接口定义
 */
public interface PassportApi {
    /**
     * One of three declarations on the same user info path, and the only one that parses the reply
     * into UserInfo.LoginResponse. getUserInfoWithFields uses method 1 and getUserInfoByFields
     * uses method 0, and both return raw JSONObject, so choose by the argument set and result type
     * the caller needs.
     */
    @RequestMethod(method = 0)
    @Url("https://passport.iqiyi.com/apis/user/info.action")
    ApiRequest< UserInfo.LoginResponse > getLoginUserInfo(@Param("authcookie") String authcookie, @Param("business") int business, @Param("mac") String mac, @Param("imei") String imei, @Param("verifyPhone") int verifyPhone, @Param("fields") String fields,
                                                            @Param("appVersion") String appVersion, @Param("v") String v);

    /**
     * verifyPhoneAccount, bindLogin, registerThirdParty and directAuthLogin all take the same
     * eight parameters in the same order: token, int serviceId, area_code, cellphoneNumber,
     * authCode, QC005, int requestType, authcookie. All four return UserInfo.LoginResponse and
     * differ only in the path they target, so changing one signature breaks that symmetry for
     * callers that choose among them.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/phone/verify_account.action")
    ApiRequest< UserInfo.LoginResponse > verifyPhoneAccount(@Param("token") String token, @Param("serviceId") int serviceId, @Param("area_code") String area_code, @Param("cellphoneNumber") String cellphoneNumber, @Param("authCode") String authCode, @Param("QC005") String qc005,
                                                            @Param("requestType") int requestType, @Param("authcookie") String authcookie);

    /**
     * The reply comes back as a raw JSONObject, so the caller must read any new authcookie out of
     * the JSON itself. authcookie plus envinfo is the same argument pair used by reportDevice,
     * multiAccount and disableTips.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/renew_authcookie.action")
    ApiRequest<JSONObject> renewAuthCookie(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    /**
     * Nine declarations here target UAF paths: this one, respondUafAuth, requestUafAuth,
     * getUafPolicy, setUaf, unsetUaf, getUafStatus, registerFido and fidoAuthenticate. All return
     * raw JSONObject. Six of them pass auth_type as an int; registerFido, fidoAuthenticate and
     * getUafPolicy do not take it.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/reg_init.action")
    ApiRequest<JSONObject> initUafRegistration(@Param("authcookie") String authCookie, @Param("authcode") String authcode, @Param("auth_type") int authType);

    /**
     * Unlike initUafRegistration, this call identifies the user by uid rather than authcookie. It
     * sends uaf_resp as one opaque String alongside the same authcode and auth_type.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/response.action")
    ApiRequest<JSONObject> respondUafAuth(@Param("authcode") String authcode, @Param("uid") String uid, @Param("auth_type") int authType, @Param("uaf_resp") String uafResp);

    /**
     * to_device_id is the same key generateSsoAuth uses for its target device. Keep the tag
     * spelling identical in both if either changes.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/qrcode/token_login_confirm.action")
    ApiRequest<JSONObject> confirmQrTokenLogin(@Param("token") String token, @Param("authcookie") String authCookie, @Param("to_device_id") String toDeviceId);

    /**
     * The Java argument newPass is tagged newpass. When renaming arguments, the tag is what must
     * stay as it is; saveNewPassword and saveNewPasswordByCaptcha use the same lowercase key.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/pages/secure/password/find_passwd.action")
    ApiRequest<JSONObject> resetPassword(@Param("account") String account, @Param("token") String token,
                                         @Param("newpass") String newPass, @Param("requestType") int requestType, @Param("serviceId") int serviceId, @Param("QC005") String qc005, @Param("api_version") String apiVersion);


    /**
     * Takes respondUafAuth's values minus uaf_resp, but in a different order: uid first, then
     * authcode. Both leading parameters are Strings, so a swapped call still compiles.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/request.action")
    ApiRequest<JSONObject> requestUafAuth(@Param("uid") String uid, @Param("authcode") String authcode, @Param("auth_type") int authType);

    /**
     * The only UAF call that needs neither a user nor auth_type. Its single timestamp is a String,
     * whereas the captcha calls pass their t timestamp as a long.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/policy.action")
    ApiRequest<JSONObject> getUafPolicy(@Param("timestamp") String timestamp);

    /**
     * setUaf, unsetUaf and getUafStatus all identify the user by authcookie plus an int auth_type;
     * only setUaf also carries uaf_resp.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/set.action")
    ApiRequest<JSONObject> setUaf(@Param("authcookie") String authCookie, @Param("auth_type") int authType, @Param("uaf_resp") String uafResp);

    /**
     * Same two arguments in the same order as getUafStatus; only the path differs.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/unset.action")
    ApiRequest<JSONObject> unsetUaf(@Param("authcookie") String authCookie, @Param("auth_type") int authType);

    /**
     * Reads the state that setUaf and unsetUaf change, using the same authcookie and auth_type
     * pair.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/status.action")
    ApiRequest<JSONObject> getUafStatus(@Param("authcookie") String authCookie, @Param("auth_type") int authType);

    /**
     * The int type comes first, ahead of authcookie, unlike most authcookie calls here, which take
     * authcookie first.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/secure/send_verify_email.action")
    ApiRequest<JSONObject> sendVerifyEmail(@Param("type") int type, @Param("authcookie") String authCookie, @Param("email") String email);

    // 获取微信用户信息
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/thirdparty/weixin_info.action")
    ApiRequest<JSONObject> getWeixinInfo(@Param("authcookie") String authcookie, @Param("isapp") String isApp, @Param("union_app") String unionApp, @Param("code") String code);

    /**
     * The four captcha calls target a separate host from the passport calls. They share a long t
     * timestamp, deviceId, agentType, platform, token and a version argument tagged clientVersion.
     * Argument order differs between them: here platform comes last, while in verifyCaptcha it
     * sits before token, so positional calls cannot be copied across.
     */
    @RequestMethod(method = 1)
    @Url("https://qcaptcha.iqiyi.com/api/outer/verifycenter/sendMail")
    ApiRequest<JSONObject> sendEmailCaptcha(@Param("t") long timeStamp, @Param("deviceId") String deviceId, @Param("agentType") String agentType, @Param("token") String token,
                                            @Param("secondToken") String secondToken, @Param("clientVersion") String version, @Param("platform") String platform);

    /**
     * Adds uid and staticVerifyValue to the shared captcha arguments and keeps secondToken. Its
     * order is t, deviceId, uid, staticVerifyValue, agentType, platform, token, secondToken,
     * clientVersion.
     */
    @RequestMethod(method = 1)
    @Url("https://qcaptcha.iqiyi.com/api/outer/verifycenter/verify")
    ApiRequest<JSONObject> verifyCaptcha(@Param("t") long timeStamp, @Param("deviceId") String deviceId, @Param("uid") String uid, @Param("staticVerifyValue") String staticVerifyValue, @Param("agentType") String agentType, @Param("platform") String platform, @Param("token") String token,
                                         @Param("secondToken") String secondToken, @Param("clientVersion") String version);

    /**
     * The only captcha call whose reply is parsed into a typed result, AccountInfo2. It is also
     * the only one of the four without secondToken; like sendSmsCaptcha, it carries an extend
     * string.
     */
    @RequestMethod(method = 1)
    @Url("https://qcaptcha.iqiyi.com/api/outer/verifycenter/initpage")
    ApiRequest<AccountInfo2> initCaptchaPage(@Param("t") long timeStamp, @Param("extend") String extend, @Param("deviceId") String deviceId, @Param("agentType") String agentType, @Param("platform") String platform, @Param("token")
            String token, @Param("clientVersion") String version);

    /**
     * Repeats sendEmailCaptcha's seven arguments in the same order and appends extend. A caller
     * can reuse the email argument list and add one trailing value.
     */
    @RequestMethod(method = 1)
    @Url("https://qcaptcha.iqiyi.com/api/outer/verifycenter/sendSmsV2")
    ApiRequest<JSONObject> sendSmsCaptcha(@Param("t") long timeStamp, @Param("deviceId") String deviceId, @Param("agentType") String agentType, @Param("token") String token,
                                          @Param("secondToken") String secondToken, @Param("clientVersion") String version, @Param("platform") String platform, @Param("extend") String extend);

    /**
     * The reply is parsed straight into a List<Region>. enable_oversea is an int whose allowed
     * values this interface does not fix.
     */
    @RequestMethod(method = 0)
    @Url("https://passport.iqiyi.com/apis/phone/get_support_areacode.action")
    ApiRequest<List<Region>> fetchAreaCodes(@Param("enable_oversea") int enable_oversea);

    //短信登录
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/cellphone_authcode_login.action")
    @Encrypted(1)
    ApiRequest<JSONObject> loginByPhoneAuthCode(@Param("area_code") String area_code, @Param("cellphoneNumber") String cellphoneNumber, @Param("authCode") String authCode, @Param("requestType") int requestType,
                                                @Param("serviceId") int serviceID, @Param("imei") String imei, @Param("mac") String mac, @Param("envinfo") String envinfo);


    /**
     * The backup declaration below repeats this parameter list argument for argument and changes
     * only the host, so the same values can be resent there. Both tag the service id as serviceID
     * (capital D) and the area code as areaCode, unlike the serviceId and area_code keys on the
     * passport calls. Keep those tags exactly as written, and keep ts a long.
     */
    @RequestMethod(method = 1)
    @Url("https://verify.iqiyi.com/apis/eye/env_check.action")
    ApiRequest<AccountInfo> checkEnvironment(@Param("authcookie") String authcookie, @Param("api_version") String apiVersion, @Param("cellphoneNumber") String cellphoneNumber, @Param("serviceID") int serviceID,
                                             @Param("areaCode") String areaCode, @Param("ts") long ts, @Param("requestType") int requestType, @Param("agentType") String agentType, @Param("deviceId") String deviceId);

    // 备用域名的环境检查
    @RequestMethod(method = 1)
    @Url("https://verifybk.iqiyi.com/apis/eye/env_check.action")
    ApiRequest<AccountInfo> checkEnvironmentBackup(@Param("authcookie") String authcookie, @Param("api_version") String apiVersion, @Param("cellphoneNumber") String cellphoneNumber, @Param("serviceID") int serviceID,
                                                   @Param("areaCode") String areaCode, @Param("ts") long ts, @Param("requestType") int requestType, @Param("agentType") String agentType, @Param("deviceId") String deviceId);

    /**
     * serviceId is a String here, while verifyPhoneAccount and its siblings declare it as int. The
     * tag is serviceId either way, so callers must convert it to match each signature.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/set_master_device.action")
    ApiRequest<JSONObject> setMasterDevice(@Param("token") String token, @Param("QC005") String qc005, @Param("authcookie") String authCookie, @Param("requestType") int requestType,
                                           @Param("serviceId") String serviceId, @Param("api_version") String apiVersion);

    // 设置新密码
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/pages/secure/password/new_save_pwd.action")
    ApiRequest<JSONObject> saveNewPassword(@Param("authcookie") String authcookie, @Param("token") String token, @Param("newpass") String newpass, @Param("envinfo") String envinfo);

    //设置密码
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/pages/secure/password/set_pwd.action")
    ApiRequest<JSONObject> setPassword(@Param("authcookie") String authcookie, @Param("password") String password, @Param("token") String token, @Param("imei") String imei, @Param("mac") String mac, @Param("envinfo") String envinfo);

    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/mobile_login.action")
    @Encrypted(1)
    ApiRequest<UserInfo.LoginResponse> loginByMobile(@Param("area_code") String areaCode, @Param("email") String account, @Param("passwd") String pwd, @Param("vcode") String vcode,
                                                     @Param("QC005") String qc005, @Param("mac") String mac, @Param("imei") String imei, @Param("envinfo") String envinfo, @Param("verifyPhone") int verifyPhone, @Param("checkExist") int checkExist,
                                                     @Param("fields") String fields, @Param("appVersion") String appVersion, @Param("slide") String slide, @Param("slidetoken") String slidetoken, @Param("v") String v);

    // 发送手机验证码
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/phone/secure_send_cellphone_authcode.action")
    ApiRequest<JSONObject> sendCellphoneAuthCode(@Param("requestType") String requestType, @Param("cellphoneNumber") String cellphoneNumber, @Param("area_code") String areaCode,
                                                 @Param("vcode") String vcode, @Param("QC005") String qc005, @Param("lang_code") String langCode, @Param("serviceId") String serviceId, @Param("authcookie") String authcookie, @Param("slide") String slide, @Param("slidetoken") String slidetoken, @Param("token") String token);

    /**
     * Carries session_id, which neither replacePhone nor replacePhoneByCaptcha sends. requestType
     * and serviceId are ints here, whereas replacePhone passes serviceId as a String.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/phone/chphone.action")
    ApiRequest<JSONObject> changePhone(@Param("token") String token, @Param("authcookie") String authcookie, @Param("cellphoneNumber") String cellphoneNumber, @Param("area_code") String areaCode,
                                       @Param("session_id") String session_id, @Param("QC005") String qc005, @Param("requestType") int requestType, @Param("serviceId") int serviceId, @Param("api_version") String api_version);

    //直接绑定手机
    @RequestMethod(method = 0)
    @Url("https://passport.iqiyi.com/apis/phone/direct_bind_phone.action")
    ApiRequest<JSONObject> directBindPhone(@Param("area_code") String area_code, @Param("cellphoneNumber") String cellphoneNumber, @Param("authcookie") String authCookie, @Param("authCode") String authCode,
                                           @Param("serviceId") String serviceId, @Param("passwd") String passwd, @Param("envinfo") String envinfo, @Param("acceptNotice") String acceptNotice, @Param("requestType") String requestType,
                                           @Param("token") String token);

    //更新用户信息
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/update_info.action")
    @Encrypted(1)
    ApiRequest<String> updateUserInfo(@Param("authcookie") String authcookie, @Param("nickname") String nickname, @Param("real_name") String real_name, @Param("gender") String gender, @Param("birthday") String birthday,
                                      @Param("province") String province, @Param("city") String city, @Param("work") String work, @Param("edu") String edu, @Param("industry") String industry, @Param("self_intro") String self_intro, @Param("email") String email);

    //手机直登
    @RequestMethod(method = 0)
    @Url("https://passport.iqiyi.com/apis/phone/token_login.action")
    ApiRequest<JSONObject> loginByToken(@Param("requestType") String requestType, @Param("area_code") String areaCode, @Param("cellphoneNumber") String cellphoneNumber, @Param("authCode") String authCode,
                                        @Param("serviceId") String serviceId, @Param("new_device_login") String newDeviceLogin, @Param("token") String token, @Param("fields") String fields, @Param("appVersion") String appVersion,
                                        @Param("v") String v);

    /**
     * Matches verifyPhoneAccount's argument list and result type exactly; only the path differs.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/bind_login.action")
    ApiRequest<UserInfo.LoginResponse> bindLogin(@Param("token") String token, @Param("serviceId") int serviceId, @Param("area_code") String area_code,
                                                 @Param("cellphoneNumber") String cellphoneNumber, @Param("authCode") String authCode, @Param("QC005") String qc005,
                                                 @Param("requestType") int requestType, @Param("authcookie") String authcookie);

    /**
     * Same eight arguments and UserInfo.LoginResponse result as bindLogin. A call site can switch
     * between them without reordering values.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/thirdparty_reg.action")
    ApiRequest<UserInfo.LoginResponse> registerThirdParty(@Param("token") String token, @Param("serviceId") int serviceId, @Param("area_code") String area_code,
                                                          @Param("cellphoneNumber") String cellphoneNumber, @Param("authCode") String authCode, @Param("QC005") String qc005,
                                                          @Param("requestType") int requestType, @Param("authcookie") String authcookie);


    //替换手机号
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/phone/replace_phone.action")
    ApiRequest<JSONObject> replacePhone(@Param("authcookie") String authcookie, @Param("authCode") String authCode,
                                        @Param("area_code") String area_code, @Param("cellphoneNumber") String cellphoneNumber,
                                        @Param("serviceId") String serviceId, @Param("token") String token,
                                        @Param("is_direct") String is_direct, @Param("envinfo") String envinfo);

    /**
     * The Java argument token is tagged passportToken and sent beside captchaToken, the same pair
     * replacePhoneByCaptcha uses. newPwd is tagged newpass, as in saveNewPassword and
     * resetPassword.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/pages/secure/password/new_save_pwd_by_captcha.action")
    ApiRequest<JSONObject> saveNewPasswordByCaptcha(@Param("authcookie") String authcookie, @Param("captchaToken") String captchaToken, @Param("passportToken") String token, @Param("newpass") String newPwd);

    /**
     * Needs only the authcookie, and the reply is returned as an unparsed JSONObject for the
     * caller to read.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/verify_status.action")
    ApiRequest<JSONObject> getVerifyStatus(@Param("authcookie") String authCookie);

    /**
     * Sends no authcookie or token, only an area code and an account string, both as Strings in
     * that order.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/check_account.action")
    ApiRequest<JSONObject> checkAccount(@Param("area_code") String areaCode, @Param("account") String account);

    //修改密码
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/pages/secure/password/chpasswd.action")
    ApiRequest<JSONObject> changePassword(@Param("authcookie") String authcookie, @Param("api_version") String api_version, @Param("token") String token, @Param("newpass") String newPass,
                                          @Param("area_code") String area_code, @Param("cellphoneNumber") String cellphoneNumber, @Param("requestType") int type, @Param("serviceId") int serviceID, @Param(
            "QC005") String QC005, @Param("envinfo") String envinfo);

    //短信验证码验证手机
    @RequestMethod(method = 0)
    @Url("https://passport.iqiyi.com/apis/phone/verify_mobile_authcode.action")
    ApiRequest<JSONObject> verifyMobileAuthCode(@Param("area_code") String areaCode, @Param("authCode") String authCode, @Param("cellphoneNumber") String cellphoneNumber, @Param("requestType") String requestType,
                                                @Param("authcookie") String authcookie, @Param("serviceId") String serviceId, @Param("token") String token);

    /**
     * The fourth declaration sharing verifyPhoneAccount's eight-argument list and
     * UserInfo.LoginResponse result.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/switch_login.action")
    ApiRequest<UserInfo.LoginResponse> directAuthLogin(@Param("token") String token, @Param("serviceId") int serviceId, @Param("area_code") String area_code,
                                                       @Param("cellphoneNumber") String cellphoneNumber, @Param("authCode") String authCode, @Param("QC005") String qc005,
                                                       @Param("requestType") int requestType, @Param("authcookie") String authcookie);

    //获取绑定类型
    @RequestMethod(method = 0)
    @Url("https://passport.iqiyi.com/apis/user/bind_type.action?")
    ApiRequest<UserBindInfo> getBindType(@Param("authcookie") String authCookie);

    //更新用户头像
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/modify_icon.action")
    @Encrypted(1)
    ApiRequest<JSONObject> modifyIcon(@Param("authcookie") String authCookie, @Param("icon") String icon);


    /**
     * Sends only the authcookie. The declaration describes the request and nothing more, so
     * clearing any locally held login state is left to the caller.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/logout.action")
    ApiRequest<JSONObject> cookieLogout(@Param("authcookie") String authCookie);

    /**
     * Sends both reg_confirm_token (the Java confirmToken) and a separate token. The int serviceID
     * argument is tagged serviceId.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/user_reg_confirm.action")
    ApiRequest<JSONObject> confirmUserRegistration(@Param("serviceId") int serviceID, @Param("api_version") String apiVersion, @Param("reg_confirm_token") String confirmToken, @Param("token") String token);

    /**
     * Sends neither authCode nor requestType; it identifies the change with the captchaToken and
     * passportToken pair that saveNewPasswordByCaptcha also uses, plus the new area code and
     * number.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/phone/replace_phone_by_captcha.action")
    ApiRequest<JSONObject> replacePhoneByCaptcha(@Param("authcookie") String authcookie, @Param("area_code") String area_code,
                                                 @Param("cellphoneNumber") String cellphoneNumber, @Param("captchaToken") String captchaToken, @Param("passportToken") String passportToken);

    //更新业务状态
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/phone/up_biz_status.action")
    ApiRequest<JSONObject> updateBizStatus(@Param("requestType") String requestType, @Param("cellphoneNumber") String cellphoneNumber,
                                           @Param("area_code") String area_code, @Param("serviceId") String serviceId, @Param("token") String token);

    //更新业务信息
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/phone/up_biz_info.action")
    ApiRequest<JSONObject> updateBizInfo(@Param("requestType") String requestType, @Param("cellphoneNumber") String cellphoneNumber,
                                         @Param("area_code") String area_code, @Param("serviceId") String serviceId, @Param("token") String token);

    /**
     * Takes the same token, authcookie, version, envinfo list as loginByQrToken, with version as a
     * String. Only the result differs: a raw JSONObject here, a LoginResponseParser.AgentResult
     * there.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/partner/ott_token_bind.action")
    ApiRequest<JSONObject> bindOttToken(@Param("token") String token, @Param("authcookie") String authcookie, @Param("version") String version, @Param("envinfo") String envinfo);

    /**
     * The only call parsed into MultiAccountResult. disableTips, switchAccount and verifyLogin sit
     * in the same endpoint group with the same authcookie and envinfo pair, but return raw JSON.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/rec/multi_account.action")
    ApiRequest<MultiAccountResult> multiAccount(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    //禁用切换推荐
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/rec/disable_tips.action")
    ApiRequest<JSONObject> disableTips(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    // 切换账号
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/rec/switch_account.action")
    ApiRequest<JSONObject> switchAccount(@Param("authcookie") String authcookie, @Param("token") String token, @Param("envinfo") String envinfo);

    /**
     * Every argument is a String, including serviceId and requestType, so numeric values must be
     * turned into text before the call.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/rec/verify_login.action")
    ApiRequest<JSONObject> verifyLogin(@Param("authcookie") String authcookie, @Param("token") String token, @Param("authCode") String authCode,
                                       @Param("area_code") String area_code, @Param("cellphoneNumber") String cellphoneNumber, @Param("serviceId") String serviceId,
                                       @Param("requestType") String requestType, @Param("envinfo") String envinfo);

    /**
     * contacts is a single String, so any collection must be serialized by the caller first.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/import_contacts.action")
    ApiRequest<JSONObject> importContacts(@Param("authcookie") String authcookie, @Param("contacts") String contacts);

    /**
     * Uses the standard OAuth 2.0 token request keys client_id, client_secret, grant_type and
     * refresh_token. It targets the open API host rather than the passport host and sends no
     * authcookie.
     */
    @RequestMethod(method = 0)
    @Url("https://openapi.iqiyi.com/api/oauth2/token")
    ApiRequest<JSONObject> queryUserBindInfoToken(@Param("client_id") String clientId, @Param("client_secret") String clientSecret, @Param("grant_type") String grantType, @Param("refresh_token") String refreshToken);

    /**
     * Reuses client_id and client_secret from queryUserBindInfoToken and adds uid and authtoken,
     * all Strings. Nothing here ties this call to the token call, so the caller supplies authtoken
     * itself.
     */
    @RequestMethod(method = 0)
    @Url("https://openapi.iqiyi.com/api/qipa/authorize")
    ApiRequest<JSONObject> queryUserBindInfoId(@Param("client_id") String clientId, @Param("client_secret") String clientSecret, @Param("uid") String uid, @Param("authtoken") String authtoken);

    // 生成 SSO 鉴权
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/sso/gen_auth.action")
    ApiRequest<JSONObject> generateSsoAuth(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo, @Param("to_agenttype") String toAgentType, @Param("to_device_id") String toDeviceId,
                                           @Param("with_login_cookie") boolean withCookie);

    /**
     * Sends two cookie Strings, authcookie then tauthcookie. They share a type, so a swapped call
     * site still compiles.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/upgrade_authcookie.action")
    ApiRequest<JSONObject> upgradeAuthcookie(@Param("authcookie") String authcookie, @Param("tauthcookie") String tauthcookie);

    /**
     * Same path as getLoginUserInfo, but it uses method 1, takes serviceId as a String and returns
     * raw JSON. fields comes first here but second in getUserInfoByFields.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/info.action?")
    ApiRequest<JSONObject> getUserInfoWithFields(@Param("fields") String fields, @Param("authcookie") String authcookie, @Param("serviceId") String serviceId,
                                                 @Param("imei") String imei, @Param("mac") String mac);

    //扫码直登
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/qrcode/token_login.action")
    ApiRequest<LoginResponseParser.AgentResult> loginByQrToken(@Param("token") String token, @Param("authcookie") String authcookie, @Param("version")String version, @Param("envinfo") String envinfo);

    /**
     * The shortest of the three user info declarations: authcookie then fields, sent with method 0
     * like getLoginUserInfo.
     */
    @RequestMethod(method = 0)
    @Url("https://passport.iqiyi.com/apis/user/info.action")
    ApiRequest<JSONObject> getUserInfoByFields(@Param("authcookie") String authcookie, @Param("fields") String fields);

    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/qrcode/is_token_login.action")
    @Encrypted(1)
    ApiRequest<JSONObject> setQrcodeInvalidVerify(@Param("token") String token);

    // 取消扫码授权接口
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/qrcode/token_login_cancel.action ")
    ApiRequest<JSONObject> cancelQrTokenLogin(@Param("agenttype") String agenttype, @Param("token") String token);

    // 获取扫码登陆二维码
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/qrcode/gen_login_token.action")
    ApiRequest<JSONObject> getLoginToken(@Param("new_device_auth") String newDeviceAuth, @Param("new_device_auth_phone") String newDeviceAuthPhone);
    // Endpoints the SDK's managers call that had no declaration above.

    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/vip_info.action")
    ApiRequest<UserInfo.LoginResponse> queryVipInfo(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    /**
     * key1 is tagged with its own Java name and sent as a String between authcookie and envinfo.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/exchange_authcookie.action")
    ApiRequest<JSONObject> exchangeAuthcookie(@Param("authcookie") String authcookie, @Param("key1") String key1, @Param("envinfo") String envinfo);

    /**
     * Sends the same authcookie and envinfo pair as renewAuthCookie and multiAccount, and returns
     * raw JSON.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/report_device.action")
    ApiRequest<JSONObject> reportDevice(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    /**
     * All eight arguments are Strings, including serviceId and isapp; getWeixinInfo also sends
     * isapp as a String.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/sns/upstream_login.action")
    ApiRequest<JSONObject> upstreamLogin(@Param("authcookie") String authcookie, @Param("upstream_id") String upstreamId, @Param("upstream_token") String upstreamToken,
                                         @Param("sns_token") String snsToken, @Param("login_type") String loginType, @Param("isapp") String isapp,
                                         @Param("serviceId") String serviceId, @Param("envinfo") String envinfo);

    /**
     * Carries two token Strings, regtoken and gentoken, plus an int rotation that registerFido
     * also takes. serviceId is an int here.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/finger_login.action")
    ApiRequest<JSONObject> fingerprintLogin(@Param("authcookie") String authcookie, @Param("api_version") String apiVersion, @Param("regtoken") String regtoken,
                                            @Param("gentoken") String gentoken, @Param("phone") String phone, @Param("account") String account,
                                            @Param("rotation") int rotation, @Param("serviceId") int serviceId, @Param("QC005") String qc005, @Param("envinfo") String envinfo);

    /**
     * Sends only authcookie and an int rotation, without the auth_type the other UAF setup calls
     * carry.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/reg.action")
    ApiRequest<JSONObject> registerFido(@Param("authcookie") String authcookie, @Param("rotation") int rotation);

    /**
     * authCode is tagged in camel case, while the UAF calls use the lowercase key authcode. The
     * two spellings are distinct keys and must not be merged.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/user/submit_authcode.action")
    ApiRequest<JSONObject> submitAuthCode(@Param("authcookie") String authcookie, @Param("imgtype") int imgtype, @Param("authCode") String authCode);

    /**
     * Identified by token and uid with no authcookie. scenes is an int and imgstr a String.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/cookie_by_token.action")
    ApiRequest<JSONObject> cookieByToken(@Param("token") String token, @Param("uid") String uid, @Param("scenes") int scenes, @Param("imgstr") String imgstr);

    /**
     * Has nine arguments, including ints action and serviceId. phoneNumber is tagged
     * cellphoneNumber and widevineId is tagged widevine_id, so renaming the Java arguments does
     * not change the keys.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/login_request.action")
    ApiRequest<JSONObject> loginRequest(@Param("region") String region, @Param("authcookie") String authcookie, @Param("widevine_id") String widevineId,
                                        @Param("sdctoken") String sdctoken, @Param("cellphoneNumber") String phoneNumber, @Param("QC005") String qc005,
                                        @Param("action") int action, @Param("serviceId") int serviceId, @Param("api_version") String apiVersion);

    /**
     * fpToken is tagged fp_token and flag is an int. serviceId and QC005 follow, and api_version
     * comes last, as in loginRequest.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/uaf/authenticate.action")
    ApiRequest<JSONObject> fidoAuthenticate(@Param("phone") String phone, @Param("authcookie") String authcookie, @Param("fp_token") String fpToken,
                                            @Param("flag") int flag, @Param("serviceId") int serviceId, @Param("QC005") String qc005, @Param("api_version") String apiVersion);

    /**
     * Sends an int serviceId first, then api_version, code and token. The reply is a raw
     * JSONObject that the caller reads for any resulting cookie.
     */
    @RequestMethod(method = 1)
    @Url("https://passport.iqiyi.com/apis/reglogin/authcookie_by_code.action")
    ApiRequest<JSONObject> authCookieByCode(@Param("serviceId") int serviceId, @Param("api_version") String apiVersion, @Param("code") String code, @Param("token") String token);
}

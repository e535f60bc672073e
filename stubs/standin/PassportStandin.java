/*
 * Stand-in for the passport HTTP API (hosts passport.iqiyi.com and passport.example): a small user store that computes
 * every answer from the request. Users register by their first SMS-code login; the store keeps each user's profile,
 * password credential (the field as the client sends it: the RSA-encrypted form is kept and compared as it is, never
 * decrypted), the SMS codes it issues and checks, the authcookies it issues, renews and revokes, the bound phone,
 * the trusted/online devices, the master device, device protection, account closing and QR login tokens. The
 * qd_sg/qd_sc signature is ignored. It also answers the VIP query of the VIP service host, and the image-code picture
 * (register/vcode.action) with a solid image of the asked width and height, drawn by ImageStandin. Register with
 * route("passport.iqiyi.com", standin), route("passport.example", standin) and route("vip-service.example", standin).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassportStandin implements HttpHandler {

    /** One account of the store. */
    public static class User {
        public final String uid;
        public String phone;
        public String areaCode = "86";
        public String email = "";
        public String nickname;
        public String credential;
        public String gender = "";
        public String birthday = "";
        public String selfIntro = "";
        public String icon;
        public String vipLevel = "1";
        public String vipStatus = "0";
        public boolean closing;
        /** When the user applied to close the account, in seconds. */
        long closeApplied;
        public boolean protect;
        public String masterDevice = "";
        final Map<String, JSONObject> devices = new LinkedHashMap<>();

        User(String uid) {
            this.uid = uid;
        }

        /** Puts a device the user is logged in on (as another app or TV would be) into the store. */
        public JSONObject addDevice(String deviceId, String deviceName) {
            try {
                JSONObject d = new JSONObject().put("deviceId", deviceId).put("agenttype", "21").put("deviceName", deviceName)
                        .put("deviceType", "phone").put("location", "北京").put("platform", "android").put("isSafe", "0")
                        .put("isMaster", "0").put("picType", "1").put("addTime", 1700000000).put("isPlaying", "0");
                devices.put(deviceId, d);
                return d;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public boolean hasDevice(String deviceId) {
            return devices.containsKey(deviceId);
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> cookies = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> qrTokens = new HashMap<>();
    private final Map<String, String> verifyTokens = new HashMap<>();
    private final Map<String, String> snsAccounts = new HashMap<>();
    private final Map<String, String> qrLogins = new HashMap<>();
    private final Map<String, String> upSms = new HashMap<>();
    private final java.util.Set<String> upSmsReceived = new java.util.HashSet<>();
    private final List<String> calls = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid = 100001;
    private String lastSms;
    private String lastOptKey;

    /** Puts a user with a password credential (the field as the client sends it) into the store. */
    public synchronized User addUser(String phone, String credential) {
        User user = new User(String.valueOf(nextUid++));
        user.phone = phone;
        user.nickname = "user" + user.uid;
        user.credential = credential;
        users.put(user.uid, user);
        return user;
    }

    /** The last SMS code issued, as the phone it was sent to would receive it. */
    public synchronized String lastSmsCode() {
        return lastSms;
    }

    /** The user's phone sends the up-SMS text (as up_biz_info handed it out) to the service number. */
    public synchronized void receiveUpSms(String content) {
        for (Map.Entry<String, String> en : upSms.entrySet()) {
            if (en.getValue().equals(content)) {
                upSmsReceived.add(en.getKey());
            }
        }
    }

    /** The text of the last up-SMS the server asked for. */
    public synchronized String lastUpSmsContent() {
        String last = null;
        for (String content : upSms.values()) {
            last = content;
        }
        return last;
    }

    /** The last one-time opt_key issued. */
    public synchronized String lastOptKey() {
        return lastOptKey;
    }

    /** The paths asked so far, oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Ends an authcookie on the server side, as an expiry does. */
    public synchronized void revoke(String authcookie) {
        cookies.remove(authcookie);
    }

    public synchronized User userOfCookie(String authcookie) {
        String uid = authcookie == null ? null : cookies.get(authcookie);
        return uid == null ? null : users.get(uid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        p.putAll(StandinServer.form(exchange.getRequestURI().getRawQuery()));
        p.putAll(StandinServer.form(new String(StandinServer.readAll(exchange.getRequestBody()), "UTF-8")));
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (!p.containsKey("authcookie") && cookieHeader != null && cookieHeader.startsWith("P00001=")) {
            p.put("authcookie", cookieHeader.substring("P00001=".length()));
        }
        if (path.endsWith("/apis/register/vcode.action")) {
            ImageStandin.draw(exchange, "vcode", Integer.parseInt(p.get("width")), Integer.parseInt(p.get("height")), "png");
            return;
        }
        JSONObject answer;
        Map<String, String> headers = new HashMap<>();
        synchronized (this) {
            calls.add(path.substring(path.indexOf('/', 1)));
            try {
                answer = answer(path, p, headers);
            } catch (JSONException e) {
                answer = new JSONObject();
            }
        }
        for (Map.Entry<String, String> en : headers.entrySet()) {
            exchange.getResponseHeaders().add(en.getKey(), en.getValue());
        }
        StandinServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private JSONObject answer(String path, Map<String, String> p, Map<String, String> headers) throws JSONException {
        String api = path.substring(path.indexOf('/', 1));
        User user = userOfCookie(p.get("authcookie"));
        switch (api) {
            case "/apis/phone/secure_send_cellphone_authcode.action": {
                String phone = p.get("cellphoneNumber");
                if (empty(phone)) {
                    return code("P00101", "手机号为空");
                }
                String sms = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("requestType") + "|" + phone, sms);
                lastSms = sms;
                return ok(null);
            }
            case "/apis/reglogin/switch_login.action": {
                // Logs in the phone that verify_mobile_authcode has just verified (the code was used up there).
                String phone = p.get("cellphoneNumber");
                User u = userOfPhone(phone);
                if (!verifyTokens.values().remove(phone)) {
                    return code("P00159", "验证码错误");
                }
                return u == null ? code("P00404", "手机号未注册") : loginAnswer(u, issueCookie(u));
            }
            case "/apis/reglogin/cellphone_authcode_login.action": {
                String phone = p.get("cellphoneNumber");
                if (!checkSms(p.get("requestType"), phone, p.get("authCode"))) {
                    return code("P00159", "验证码错误");
                }
                User u = userOfPhone(phone);
                boolean isNew = u == null;
                if (isNew) {
                    u = addUser(phone, null);
                    u.areaCode = nonEmpty(p.get("area_code"), "86");
                }
                return ok(new JSONObject().put("authcookie", issueCookie(u)).put("isNewUser", isNew)
                        .put("token", "tk" + u.uid));
            }
            case "/apis/phone/verify_mobile_authcode.action": {
                // Some callers send the phone under area_code, others the area code itself (at most 4 digits).
                String area = p.get("area_code");
                String phone = area != null && area.length() > 4 ? area : nonEmpty(p.get("cellphoneNumber"), area);
                if (!checkSms(p.get("requestType"), phone, p.get("authCode"))) {
                    return code("P00159", "验证码错误");
                }
                String token = "vt" + random.nextInt(1000000);
                verifyTokens.put(token, phone);
                // bind_type 0: the phone needs no binding, so the verification entrance logs in with the code.
                // newUser 1: no account has this phone yet.
                return ok(new JSONObject().put("token", token).put("verifyPhoneResult", new JSONObject().put("bind_type", 0)
                        .put("newUser", userOfPhone(phone) == null ? 1 : 0)));
            }
            case "/apis/phone/replace_phone.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                String phone = p.get("cellphoneNumber");
                String verified = nonEmpty(verifyTokens.remove(p.get("authCode")), verifyTokens.remove(p.get("token")));
                // A verify token of the new phone, or the SMS code sent to it (the phone went out encrypted), proves it.
                boolean smsOk = false;
                for (String key : new ArrayList<>(smsCodes.keySet())) {
                    if (smsCodes.get(key).equals(p.get("authCode"))) {
                        smsOk = smsCodes.remove(key) != null;
                    }
                }
                if ((verified == null || !verified.equals(phone)) && !smsOk) {
                    return code("P00913", "请先验证新手机号");
                }
                if (userOfPhone(phone) != null && userOfPhone(phone) != user) {
                    return code("P00404", "手机号已被绑定");
                }
                user.phone = phone;
                return ok(null);
            }
            case "/apis/phone/token_login.action": {
                // Phone direct login: authCode is the carrier one-tap token (redeemed once for the number it was
                // issued for) or the SMS code sent to cellphoneNumber. A number not yet in the store registers.
                String phone = carrier.OneTapAuth.numberOf(p.get("authCode"));
                if (phone == null && checkAnySms(p.get("cellphoneNumber"), p.get("authCode"))) {
                    phone = p.get("cellphoneNumber");
                }
                if (phone == null) {
                    return code("P00159", "验证码错误");
                }
                User u = userOfPhone(phone);
                if (u == null) {
                    u = addUser(phone, null);
                    u.areaCode = nonEmpty(p.get("area_code"), "86");
                }
                // The user's login answer, nested under login_userinfo.
                return ok(new JSONObject().put("login_userinfo", loginAnswer(u, issueCookie(u)).getJSONObject("data")));
            }
            case "/apis/reglogin/mobile_login.action": {
                User u = userOfAccount(p.get("email"));
                if (u == null || u.credential == null || !u.credential.equals(p.get("passwd"))) {
                    return code("P00117", "账号或密码错误");
                }
                return loginAnswer(u, issueCookie(u));
            }
            case "/apis/user/info.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                String fields = p.get("fields");
                if ("insecure_account".equals(fields)) {
                    return ok(new JSONObject().put("insecure_account", 0));
                }
                return loginAnswer(user, p.get("authcookie"));
            }
            case "/apis/user/logout.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                cookies.remove(p.get("authcookie"));
                return ok(null);
            case "/apis/reglogin/renew_authcookie.action": {
                if (user == null) {
                    return code("A00001", "authcookie 已失效");
                }
                cookies.remove(p.get("authcookie"));
                return new JSONObject().put("code", "A00000").put("msg", "").put("data", issueCookie(user));
            }
            case "/apis/reglogin/upgrade_authcookie.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return ok(new JSONObject().put("authcookie", issueCookie(user)));
            }
            case "/apis/user/sso/gen_auth.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                headers.put("Set-Cookie", "P00001=" + p.get("authcookie") + "; domain=.iqiyi.com; path=/");
                return ok(null);
            case "/apis/user/verify_status.action":
                return user == null ? code("P00001", "authcookie 无效") : ok(null);
            case "/pages/secure/password/new_save_pwd.action": {
                // The new password (newpass) with the session of a phone verification (token, verify_mobile_authcode's
                // token, used once) becomes that phone's account's password, and the account gets a new authcookie.
                // A cookie sent must be that account's.
                User owner = userOfPhone(verifyTokens.remove(p.get("token")));
                if (owner == null) {
                    return code("P00159", "请先验证手机号");
                }
                if (!empty(p.get("authcookie")) && user != owner) {
                    return code("P00001", "authcookie 无效");
                }
                owner.credential = p.get("newpass");
                return ok(new JSONObject().put("authcookie", issueCookie(owner)));
            }
            case "/pages/secure/password/chpasswd.action":
            case "/pages/secure/password/set_pwd.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                String pass = nonEmpty(p.get("newpass"), p.get("password"));
                if (empty(pass)) {
                    return code("P00100", "密码为空");
                }
                user.credential = pass;
                return ok(new JSONObject().put("authcookie", issueCookie(user)));
            }
            case "/apis/phone/direct_bind_phone.action":
            case "/apis/phone/replace_phone_by_captcha.action":
            case "/apis/phone/chphone.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                String phone = p.get("cellphoneNumber");
                if (empty(phone)) {
                    return code("P00101", "手机号为空");
                }
                if (userOfPhone(phone) != null && userOfPhone(phone) != user) {
                    return code("P00404", "手机号已被绑定");
                }
                user.phone = phone;
                user.areaCode = nonEmpty(p.get("area_code"), user.areaCode);
                return ok(null);
            }
            case "/apis/phone/get_support_areacode.action": {
                JSONObject data = new JSONObject().put("86", "中国大陆").put("852", "中国香港").put("886", "中国台湾");
                if ("1".equals(p.get("enable_oversea"))) {
                    data.put("1", "美国/加拿大");
                }
                return ok(data);
            }
            case "/apis/user/bind_type.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return ok(new JSONObject().put("guid", new JSONObject().put("bind_type", empty(user.phone) ? "" : "1")
                        .put("accept_notice", "0").put("choose_content", "").put("privilege_content", "")));
            case "/apis/user/generate_opt.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                lastOptKey = "opt" + user.uid + "x" + random.nextInt(1000000);
                qrTokens.put(lastOptKey, user.uid);
                return ok(new JSONObject().put("opt_key", lastOptKey).put("expire", "600"));
            }
            case "/apis/user/opt_login.action": {
                String uid = qrTokens.remove(p.get("opt_key"));
                if (uid == null) {
                    return code("P00001", "opt_key 无效");
                }
                User u = users.get(uid);
                return loginAnswer(u, issueCookie(u));
            }
            case "/apis/user/account_mdevice_info.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return ok(new JSONObject().put("device_state", empty(user.masterDevice) ? 0 : 1)
                        .put("account_state", user.closing ? 1 : 0).put("has_phone", !empty(user.phone))
                        .put("area_code", user.areaCode)
                        .put("account_in_process", new JSONObject().put("ret", user.closing).put("status", user.closing ? 1 : 0)));
            }
            case "/apis/user/set_mdevice.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                if (!checkSms(p.get("requestType"), p.get("cellphoneNumber"), p.get("authCode"))) {
                    return code("P00159", "验证码错误");
                }
                user.masterDevice = "current";
                return ok(null);
            case "/apis/user/unbind_mdevice.action":
            case "/apis/user/undo_modify_mdevice.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                user.masterDevice = "";
                return ok(null);
            case "/apis/user/get_online_device.action":
            case "/apis/user/list_trust_device.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                boolean trusted = api.endsWith("list_trust_device.action");
                JSONArray list = new JSONArray();
                for (JSONObject d : user.devices.values()) {
                    if (!trusted || "1".equals(d.optString("isSafe"))) {
                        list.put(d);
                    }
                }
                return ok(new JSONObject().put("open_protect", user.protect).put("max_safe_num", 5).put("max_num", 10)
                        .put("alert_msg", "").put("device_list", list));
            }
            case "/apis/user/get_online_devices_for_add_trust_list.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONObject> en : user.devices.entrySet()) {
                    if (!"1".equals(en.getValue().optString("isSafe"))) {
                        list.put(new JSONObject(en.getValue().toString()).put("isCurrent", "current".equals(en.getKey()) ? 1 : 0));
                    }
                }
                return new JSONObject().put("code", "A00000").put("msg", "").put("data", list);
            }
            case "/apis/user/kick_device.action":
            case "/apis/user/add_trust_device.action":
            case "/apis/user/del_trust_device.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                String id = nonEmpty(p.get("kick_device_id"), nonEmpty(p.get("add_device_id"), p.get("del_device_id")));
                JSONObject d = user.devices.get(id);
                if (d == null) {
                    return code("P00404", "设备不存在");
                }
                if (api.endsWith("kick_device.action")) {
                    user.devices.remove(id);
                } else {
                    d.put("isSafe", api.endsWith("add_trust_device.action") ? "1" : "0");
                }
                JSONArray trusted = new JSONArray();
                for (JSONObject t : user.devices.values()) {
                    if ("1".equals(t.optString("isSafe"))) {
                        trusted.put(t);
                    }
                }
                return new JSONObject().put("code", "A00000").put("msg", "").put("data", trusted);
            }
            case "/apis/user/device_protect_status.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return ok(new JSONObject().put("status", user.protect ? "1" : "0"));
            case "/apis/user/open_device_protect.action":
            case "/apis/user/close_device_protect.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                user.protect = api.endsWith("open_device_protect.action");
                return ok(null);
            case "/closeaccount/detect_result.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return ok(new JSONObject().put("result", "1".equals(user.vipStatus) ? 0 : 1));
            case "/closeaccount/close_account_apply.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                if ("1".equals(user.vipStatus)) {
                    return code("P00950", "会员有效期内不能注销");
                }
                user.closeApplied = System.currentTimeMillis() / 1000;
                return ok(new JSONObject().put("token", "close" + user.uid).put("level", 1).put("auth_type", 1));
            case "/closeaccount/confirm_close_account.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                user.closing = true;
                return ok(new JSONObject().put("applyID", "apply" + user.uid)
                        .put("frozen_time", new JSONObject().put("from", user.closeApplied).put("to", frozenUntil(user))));
            case "/closeaccount/progress_status.action":
            case "/closeaccount/cancel_close_account.action": {
                String applyId = p.get("apply_id");
                User u = applyId != null && applyId.startsWith("apply") ? users.get(applyId.substring(5)) : null;
                if (u == null || !u.closing) {
                    return code("P00404", "没有注销申请");
                }
                if (api.endsWith("cancel_close_account.action")) {
                    u.closing = false;
                    return ok(new JSONObject().put("token", "tk" + u.uid).put("level", 1).put("auth_type", 1));
                }
                return ok(new JSONObject().put("events", new JSONArray()
                        .put(new JSONObject().put("time", u.closeApplied).put("desc", "提交注销申请"))
                        .put(new JSONObject().put("time", frozenUntil(u)).put("desc", "冻结期结束，账号注销"))));
            }
            case "/apis/thirdparty/xm_sso.action": {
                // Xiaomi sign-in: the open id (from the Xiaomi account API) is one user of the store, made on first login.
                String openId = p.get("openid");
                if (empty(openId) || empty(p.get("access_token"))) {
                    return code("P00101", "授权信息为空");
                }
                String key = "30|" + openId;
                User u = snsAccounts.containsKey(key) ? users.get(snsAccounts.get(key)) : null;
                if (u == null) {
                    u = addUser(null, null);
                    u.nickname = "xm_" + openId;
                    snsAccounts.put(key, u.uid);
                }
                return ok(new JSONObject().put("authcookie", issueCookie(u)));
            }
            case "/apis/thirdparty/save_auth_token.action":
            case "/apis/thirdparty/weixin_callback.action": {
                // A third-party account (the SNS type with its open id, or with the WeChat code) is
                // one user of the store, made on its first login.
                boolean weixin = api.endsWith("weixin_callback.action");
                String account = weixin ? p.get("code") : p.get("ouid");
                if (empty(account) || (!weixin && empty(p.get("atoken")))) {
                    return code("P00101", "授权信息为空");
                }
                String key = (weixin ? "29" : p.get("source")) + "|" + account;
                User u = snsAccounts.containsKey(key) ? users.get(snsAccounts.get(key)) : null;
                if (u == null) {
                    u = addUser(null, null);
                    u.nickname = nonEmpty(p.get("ouname"), "sns_" + account);
                    snsAccounts.put(key, u.uid);
                }
                if (weixin) {
                    // The WeChat answer holds the user flat in data, with the authcookie as cookie_qencry.
                    return ok(new JSONObject().put("uid", u.uid).put("uname", u.nickname).put("cookie_qencry", issueCookie(u)).put("icon", ""));
                }
                JSONObject userinfo = new JSONObject().put("uid", u.uid).put("uname", u.nickname).put("phone", u.phone == null ? "" : u.phone)
                        .put("icon", nonEmpty(p.get("icon"), ""));
                return ok(new JSONObject().put("authcookie", issueCookie(u)).put("userinfo", userinfo));
            }
            case "/apis/qrcode/gen_login_token.action": {
                // A device showing a QR code: its token waits ("") until a logged-in user confirms it.
                String token = "qr" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                qrLogins.put(token, "");
                return ok(new JSONObject().put("token", token).put("expire", 300));
            }
            case "/apis/qrcode/token_login.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                if (!qrLogins.containsKey(p.get("token"))) {
                    return code("P00908", "二维码已失效");
                }
                return ok(new JSONObject().put("agent_group", 1).put("device_name", "Living room TV").put("device_id", "tv-" + p.get("token"))
                        .put("Code_type", 0).put("agent_type", 28).put("city", "北京"));
            }
            case "/apis/qrcode/token_login_confirm.action":
            case "/apis/partner/ott_token_bind.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                if (!qrLogins.containsKey(p.get("token"))) {
                    return code("P00908", "二维码已失效");
                }
                qrLogins.put(p.get("token"), user.uid);
                return ok(null);
            case "/apis/qrcode/is_token_login.action": {
                String uid = qrLogins.get(p.get("token"));
                if (uid == null) {
                    return code("P00908", "二维码已失效");
                }
                if (uid.isEmpty()) {
                    return code("A00001", "等待确认");
                }
                qrLogins.remove(p.get("token"));
                return loginAnswer(users.get(uid), issueCookie(users.get(uid)));
            }
            case "/apis/qrcode/token_login_cancel.action":
                return qrLogins.remove(p.get("token")) != null ? ok(null) : code("P00908", "二维码已失效");
            case "/api/query-vip-info/query.action":
                // The VIP service (host vip-service.example) knows the user by the P00001 cookie.
                if (user == null) {
                    return code("Q00304", "未登录");
                }
                return ok(new JSONObject().put("level_id", user.vipLevel).put("status", user.vipStatus)
                        .put("deadline", "2027-01-01 00:00:00"));
            case "/apis/user/check_account.action":
                return ok(new JSONObject().put("isRegistered", userOfAccount(p.get("account")) != null));
            case "/apis/user/update_info.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                String nickname = p.get("nickname");
                if (!empty(nickname)) {
                    for (User other : users.values()) {
                        if (other != user && nickname.equals(other.nickname)) {
                            return code("P00600", "昵称已被占用");
                        }
                    }
                    user.nickname = nickname;
                }
                user.gender = nonEmpty(p.get("gender"), user.gender);
                user.birthday = nonEmpty(p.get("birthday"), user.birthday);
                user.selfIntro = nonEmpty(p.get("self_intro"), user.selfIntro);
                user.email = nonEmpty(p.get("email"), user.email);
                return ok(null);
            }
            case "/apis/user/modify_icon.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                if (empty(p.get("icon"))) {
                    return code("P00100", "头像为空");
                }
                user.icon = p.get("icon");
                return ok(null);
            case "/apis/user/check_mdevice_condition.action":
                // A logged-in account with a bound phone may set this device as its primary one.
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return empty(user.phone) ? code("P00403", "未绑定手机") : ok(null);
            case "/apis/secure/send_verify_email.action": {
                // The reset mail goes to a known account's address; the stand-in only records it.
                User u = userOfAccount(p.get("email"));
                return u == null ? code("P00117", "邮箱未注册") : ok(null);
            }
            case "/api/outer/verifycenter/initpage": {
                User u = userOfPhone(p.get("cellphoneNumber"));
                if (u == null) {
                    return code("P00404", "手机号未注册");
                }
                String token = "vc" + u.uid + "x" + random.nextInt(1000000);
                verifyTokens.put(token, u.uid);
                return ok(new JSONObject().put("uid", u.uid).put("userId", u.uid).put("token", token)
                        .put("upToken", token).put("verifyToken", token).put("serviceNum", "10690000").put("smsContent", "V" + u.uid));
            }
            case "/api/outer/verifycenter/sendSmsV2": {
                String phone = p.get("cellphoneNumber");
                if (empty(phone)) {
                    return code("P00101", "手机号为空");
                }
                String sms = String.format("%06d", random.nextInt(1000000));
                smsCodes.put("verifycenter|" + phone, sms);
                lastSms = sms;
                return ok(null);
            }
            case "/api/outer/verifycenter/sendMail": {
                // The code mailed to the account's address, checked by verify like an SMS code.
                String mailCode = String.format("%06d", random.nextInt(1000000));
                smsCodes.put("verifycenter|mail", mailCode);
                lastSms = mailCode;
                return ok(null);
            }
            case "/api/outer/verifycenter/verify": {
                String value = p.get("staticVerifyValue");
                for (Map.Entry<String, String> en : smsCodes.entrySet()) {
                    if (en.getKey().startsWith("verifycenter|") && en.getValue().equals(value)) {
                        smsCodes.remove(en.getKey());
                        return ok(null);
                    }
                }
                return code("P00159", "验证码错误");
            }
            case "/apis/eye/env_check.action": {
                // Safety inspection (host verify.iqiyi.com): a known phone on a known device is login_type 1, no extra check.
                User u = userOfPhone(p.get("cellphoneNumber"));
                if (u == null) {
                    return code("P00404", "手机号未注册");
                }
                // An account with an e-mail address is asked to verify by e-mail (login_type 2, sub_type 5).
                boolean byMail = !empty(u.email);
                return ok(new JSONObject().put("login_type", byMail ? 2 : 1).put("sub_type", byMail ? 5 : 0).put("level", 1)
                        .put("token", "eye" + u.uid).put("phone", u.phone));
            }
            case "/apis/phone/up_biz_info.action": {
                // Up-SMS: the number to text and the text; the token names this round.
                String token = "up" + random.nextInt(1000000);
                String content = "YZ" + String.format("%06d", random.nextInt(1000000));
                upSms.put(token, content);
                return ok(new JSONObject().put("serviceNum", "10690000").put("content", content).put("upToken", token));
            }
            case "/apis/phone/up_biz_status.action": {
                // Answers with an auth code once receiveUpSms has seen the round's text.
                String token = p.get("token");
                if (token == null || !upSmsReceived.remove(token)) {
                    return code("P00180", "尚未收到短信");
                }
                upSms.remove(token);
                String sms = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("requestType") + "|" + p.get("cellphoneNumber"), sms);
                return ok(new JSONObject().put("authCode", sms));
            }
            case "/apis/user/device_token.action": {
                // The SMS code of the phone buys a one-time token that logs this device in.
                if (!checkSms(null, p.get("cellphoneNumber"), p.get("authCode")) && !checkAnySms(p.get("cellphoneNumber"), p.get("authCode"))) {
                    return code("P00159", "验证码错误");
                }
                User u = users.get(p.get("uid"));
                if (u == null) {
                    return code("P00404", "账号不存在");
                }
                String key = "opt" + u.uid + "x" + random.nextInt(1000000);
                qrTokens.put(key, u.uid);
                return ok(new JSONObject().put("opt_key", key));
            }
            default:
                return code("P00404", "no such api: " + api);
        }
    }

    private JSONObject loginAnswer(User u, String authcookie) throws JSONException {
        JSONObject userinfo = new JSONObject().put("uid", u.uid).put("nickname", u.nickname).put("phone", u.phone)
                .put("area_code", u.areaCode).put("email", u.email).put("icon", u.icon != null ? u.icon : "https://pic.example/" + u.uid + ".jpg")
                .put("gender", u.gender).put("birthday", u.birthday).put("self_intro", u.selfIntro)
                .put("accountType", "1").put("activated", "1");
        JSONObject vip = new JSONObject().put("level", u.vipLevel).put("status", u.vipStatus).put("vipType", "1")
                .put("type", "1").put("surplus", "0").put("deadline", new JSONObject().put("date", "2027-01-01"));
        return ok(new JSONObject().put("authcookie", authcookie).put("userinfo", userinfo).put("qiyi_vip_info", vip)
                .put("insecure_account", 0));
    }

    private String issueCookie(User u) {
        if (!u.devices.containsKey("current")) {
            u.addDevice("current", "this phone");
        }
        String cookie = "ck" + u.uid + "x" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        cookies.put(cookie, u.uid);
        return cookie;
    }

    /**
     * The phone goes out RSA-encrypted when the code is sent and plain when it is checked, so a
     * code issued for the same request type matches when the phone's forms differ.
     */
    private boolean checkSms(String requestType, String phone, String sms) {
        String key = requestType + "|" + phone;
        if (!smsCodes.containsKey(key)) {
            for (Map.Entry<String, String> en : smsCodes.entrySet()) {
                if (en.getKey().startsWith(requestType + "|") && en.getValue().equals(sms)) {
                    key = en.getKey();
                }
            }
        }
        String issued = smsCodes.get(key);
        if (issued != null && issued.equals(sms)) {
            smsCodes.remove(key);
            return true;
        }
        return false;
    }

    private boolean checkAnySms(String phone, String sms) {
        for (Map.Entry<String, String> en : smsCodes.entrySet()) {
            if (en.getKey().endsWith("|" + phone) && en.getValue().equals(sms)) {
                smsCodes.remove(en.getKey());
                return true;
            }
        }
        return false;
    }

    private User userOfPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private User userOfAccount(String account) {
        for (User u : users.values()) {
            if (account != null && (account.equals(u.phone) || account.equals(u.email) || account.equals(u.nickname))) {
                return u;
            }
        }
        return null;
    }

    /** The end of a closing account's freeze period: 30 days after the application, in seconds. */
    private static long frozenUntil(User user) {
        return user.closeApplied + 30L * 24 * 3600;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject o = new JSONObject().put("code", "A00000").put("msg", "");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    private static JSONObject code(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nonEmpty(String s, String other) {
        return empty(s) ? other : s;
    }
}

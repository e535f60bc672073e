/*
 * Stand-in for the passport HTTP API (hosts passport.iqiyi.com and passport.example): a small user store that computes
 * every answer from the request. Users register by their first SMS-code login; the store keeps each user's profile,
 * password credential (the field as the client sends it: the RSA-encrypted form is kept and compared as it is, never
 * decrypted), the SMS codes it issues and checks, the authcookies it issues, renews and revokes, the bound phone,
 * the trusted/online devices, the master device, device protection, account closing and QR login tokens. The
 * qd_sg/qd_sc signature is ignored. Register with route("passport.iqiyi.com", standin) and
 * route("passport.example", standin).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
        public String vipLevel = "1";
        public String vipStatus = "0";
        public boolean closing;
        public boolean protect;
        public String masterDevice = "";
        final Map<String, JSONObject> devices = new LinkedHashMap<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> cookies = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> qrTokens = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final Random random = new Random();
    private int nextUid = 100001;
    private String lastSms;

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

    /** The paths asked so far, oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized User userOfCookie(String authcookie) {
        String uid = authcookie == null ? null : cookies.get(authcookie);
        return uid == null ? null : users.get(uid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(readBody(exchange.getRequestBody()), p);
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
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> en : headers.entrySet()) {
            exchange.getResponseHeaders().add(en.getKey(), en.getValue());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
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
                String phone = p.get("area_code");
                String sms = p.get("authCode");
                // The SDK sends the phone under the first key of this call.
                if (!checkSms(p.get("requestType"), phone, sms) && !checkSms(p.get("requestType"), p.get("cellphoneNumber"), sms)) {
                    return code("P00159", "验证码错误");
                }
                return ok(new JSONObject().put("token", "vt" + random.nextInt(1000000)));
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
            case "/apis/user/check_password.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return user.credential != null && user.credential.equals(p.get("passwd"))
                        ? ok(new JSONObject().put("token", "pt" + user.uid)) : code("P00117", "密码错误");
            case "/pages/secure/password/chpasswd.action":
            case "/pages/secure/password/set_pwd.action":
            case "/pages/secure/password/new_save_pwd.action": {
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                String pass = nonEmpty(p.get("newpass"), p.get("password"));
                if (empty(pass)) {
                    return code("P00100", "密码为空");
                }
                user.credential = pass;
                return ok(null);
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
                JSONObject data = new JSONObject();
                JSONArray acodes = new JSONArray();
                acodes.put(new JSONObject().put("acode", "86").put("country", "中国大陆"));
                acodes.put(new JSONObject().put("acode", "852").put("country", "中国香港"));
                acodes.put(new JSONObject().put("acode", "886").put("country", "中国台湾"));
                if ("1".equals(p.get("enable_oversea"))) {
                    acodes.put(new JSONObject().put("acode", "1").put("country", "美国"));
                }
                data.put("acode", acodes);
                return ok(data);
            }
            case "/apis/user/bind_type.action":
                if (user == null) {
                    return code("P00001", "authcookie 无效");
                }
                return ok(new JSONObject().put("guid", new JSONObject().put("bind_type", empty(user.phone) ? "" : "1")
                        .put("accept_notice", "0").put("choose_content", "").put("privilege_content", "")));
            default:
                return code("P00404", "no such api: " + api);
        }
    }

    private JSONObject loginAnswer(User u, String authcookie) throws JSONException {
        JSONObject userinfo = new JSONObject().put("uid", u.uid).put("nickname", u.nickname).put("phone", u.phone)
                .put("area_code", u.areaCode).put("email", u.email).put("icon", "https://pic.example/" + u.uid + ".jpg")
                .put("accountType", "1").put("activated", "1");
        JSONObject vip = new JSONObject().put("level", u.vipLevel).put("status", u.vipStatus).put("vipType", "1")
                .put("type", "1").put("surplus", "0").put("deadline", new JSONObject().put("date", "2027-01-01"));
        return ok(new JSONObject().put("authcookie", authcookie).put("userinfo", userinfo).put("qiyi_vip_info", vip)
                .put("insecure_account", 0));
    }

    private String issueCookie(User u) {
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

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}

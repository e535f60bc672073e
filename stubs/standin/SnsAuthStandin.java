/*
 * Stand-in: the third-party sign-in and binding web server (host auth.example) whose pages ThirdpartyWebView opens,
 * and the passport unbind API (passport.example /apis/sns/unbind.php). The sign-in page (mobile_login.action) asks
 * the user to authorize and links to the callback url with a one-time code; the callback turns the code into a
 * passport login through the passport stand-in's save_auth_token on the same loopback server. The bind page
 * (oauth_bind.action, for the user of the authcookie) links to the bind callback, which records the bind; unbind
 * removes it. Other passport.example paths go on to the passport stand-in given to the constructor.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnsAuthStandin implements HttpHandler {
    private final PassportStandin passport;
    /** one-time code -> "login|type" or "bind|source|uid" */
    private final Map<String, String> codes = new HashMap<>();
    /** uid|source of the bound accounts */
    private final Set<String> binds = new HashSet<>();
    private int nextCode = 1;

    public SnsAuthStandin(PassportStandin passport) {
        this.passport = passport;
    }

    public synchronized boolean isBound(String uid, int source) {
        return binds.contains(uid + "|" + source);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = path.substring(1, path.indexOf('/', 1));
        String api = path.substring(path.indexOf('/', 1));
        if (!"auth.example".equals(host) && !"/apis/sns/unbind.php".equals(api)) {
            passport.handle(exchange);
            return;
        }
        Map<String, String> p = new HashMap<>();
        p.putAll(StandinServer.form(exchange.getRequestURI().getRawQuery()));
        p.putAll(StandinServer.form(new String(StandinServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String body;
        String type = "application/json; charset=utf-8";
        try {
            switch (api) {
                case "/apis/thirdparty/mobile_login.action": {
                    String code = newCode("login|" + p.get("type"));
                    type = "text/html; charset=utf-8";
                    body = page("https://auth.example/apis/thirdparty/callback.action?type=" + p.get("type") + "&code=" + code);
                    break;
                }
                case "/apis/thirdparty/callback.action":
                    body = login(p.get("code")).toString();
                    break;
                case "/apis/thirdparty/oauth_bind.action": {
                    PassportStandin.User user = passport.userOfCookie(p.get("authcookie"));
                    type = "text/html; charset=utf-8";
                    body = user == null ? "<html><body>请先登录</body></html>"
                            : page("https://auth.example/sns/oauthcallback.php?code="
                            + newCode("bind|" + p.get("source") + "|" + user.uid));
                    break;
                }
                case "/sns/oauthcallback.php":
                    body = bind(p.get("code")).toString();
                    break;
                case "/apis/sns/unbind.php":
                    body = unbind(p.get("authcookie"), p.get("source")).toString();
                    break;
                default:
                    body = code("P00404", "no such page").toString();
            }
        } catch (JSONException e) {
            body = "{}";
        }
        StandinServer.send(exchange, 200, type, body);
    }

    private synchronized String newCode(String what) {
        String code = "c" + (nextCode++);
        codes.put(code, what);
        return code;
    }

    private synchronized String takeCode(String code, String kind) {
        String what = code == null ? null : codes.get(code);
        if (what == null || !what.startsWith(kind + "|")) {
            return null;
        }
        codes.remove(code);
        return what.substring(kind.length() + 1);
    }

    private static String page(String link) {
        return "<html><body><a id=\"authorize\" href=\"" + link + "\">授权</a></body></html>";
    }

    /** The authorized code becomes the third-party account (open id "ou" + code) on the passport server. */
    private JSONObject login(String code) throws JSONException, IOException {
        String source = takeCode(code, "login");
        if (source == null) {
            return code("P00101", "授权已失效");
        }
        String form = "source=" + source + "&ouid=ou" + code + "&atoken=" + code + "&ouname=sns_" + code;
        HttpURLConnection c = (HttpURLConnection) new URL(StandinServer.start().baseUrl()
                + "/passport.iqiyi.com/apis/thirdparty/save_auth_token.action").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer;
        try (InputStream in = c.getInputStream()) {
            answer = new JSONObject(new String(StandinServer.readAll(in), StandardCharsets.UTF_8));
        }
        if (!"A00000".equals(answer.optString("code"))) {
            return answer;
        }
        JSONObject data = answer.getJSONObject("data");
        JSONObject info = data.getJSONObject("userinfo");
        return new JSONObject().put("code", "A00000").put("msg", "")
                .put("data", new JSONObject()
                        .put("cookie_qencry", new JSONObject().put("value", data.getString("authcookie")))
                        .put("userinfo", new JSONObject().put("uid", info.optString("uid"))
                                .put("nickname", info.optString("uname")).put("phoneno", info.optString("phone"))));
    }

    private synchronized JSONObject bind(String code) throws JSONException {
        String what = takeCode(code, "bind");
        if (what == null) {
            return code("P00101", "授权已失效");
        }
        binds.add(what.substring(what.indexOf('|') + 1) + "|" + what.substring(0, what.indexOf('|')));
        return new JSONObject().put("code", "A00000").put("msg", "").put("data", new JSONObject()
                .put("access_token", code).put("ouid", "ou" + code).put("ouname", "sns_" + code));
    }

    private synchronized JSONObject unbind(String authcookie, String source) throws JSONException {
        PassportStandin.User user = passport.userOfCookie(authcookie);
        if (user == null) {
            return code("P00001", "请先登录");
        }
        if (!binds.remove(user.uid + "|" + source)) {
            return code("P00102", "未绑定");
        }
        return new JSONObject().put("code", "A00000").put("msg", "");
    }

    private static JSONObject code(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}

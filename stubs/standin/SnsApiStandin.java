/*
 * Stand-in for the open APIs of QQ (graph.qq.com/user/get_user_info) and Weibo (api.weibo.com/2/users/show.json)
 * that the QQ and Weibo stand-in SDKs and the share library's Weibo user request read after a login. Answers are
 * computed from the request: a user whose name, avatar and id follow from the open id / uid, or the API's error
 * shape when the access token is missing. Register with route("graph.qq.com", new SnsApiStandin()) and
 * route("api.weibo.com", ...).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsApiStandin implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = StandinServer.form(exchange.getRequestURI().getRawQuery());
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            String token = q.get("access_token");
            if (path.endsWith("/user/get_user_info")) {
                String openId = q.get("openid");
                if (token == null || token.isEmpty() || openId == null || openId.isEmpty()) {
                    answer.put("ret", 100030).put("msg", "access_token or openid missing");
                } else {
                    answer.put("ret", 0).put("msg", "")
                            .put("nickname", "qq_" + tail(openId))
                            .put("gender", openId.hashCode() % 2 == 0 ? "男" : "女")
                            .put("figureurl_qq_2", "https://qlogo.example/" + openId + "/100.jpg");
                }
            } else if (path.endsWith("/users/show.json")) {
                String uid = q.get("uid");
                if (token == null || token.isEmpty()) {
                    status = 403;
                    answer.put("error", "auth faild!").put("error_code", 21301);
                } else if (uid == null || uid.isEmpty()) {
                    status = 400;
                    answer.put("error", "uid missing").put("error_code", 10016);
                } else {
                    answer.put("id", Long.parseLong(uid)).put("idstr", uid)
                            .put("screen_name", "weibo_" + tail(uid))
                            .put("gender", uid.hashCode() % 2 == 0 ? "m" : "f")
                            .put("avatar_large", "https://sinaimg.example/large/" + uid + ".jpg");
                }
            } else {
                status = 404;
                answer.put("error", "no such api: " + path);
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            answer = new JSONObject();
        }
        StandinServer.send(exchange, status, "application/json; charset=utf-8", answer.toString());
    }

    static String tail(String id) {
        return id.length() <= 6 ? id : id.substring(id.length() - 6);
    }
}

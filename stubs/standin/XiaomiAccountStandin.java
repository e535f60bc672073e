/*
 * Stand-in for the Xiaomi account open API the Xiaomi sign-in reads after the SSO hands over its authorization
 * code: GET /user/openidV2?clientId=..&token=.. on open.account.xiaomi.com. Answers {code 0, data.openId} computed
 * from the token, or the API's error shape when clientId or token is missing. Register with
 * route("open.account.xiaomi.com", new XiaomiAccountStandin()).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiAccountStandin implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            String token = q.get("token");
            if (!exchange.getRequestURI().getPath().endsWith("/user/openidV2")) {
                status = 404;
                answer.put("code", 404).put("description", "no such api");
            } else if (token == null || token.isEmpty() || q.get("clientId") == null || q.get("clientId").isEmpty()) {
                answer.put("code", 96013).put("description", "invalid token or client id");
            } else {
                answer.put("code", 0).put("result", "ok").put("data", new JSONObject().put("openId", "xm" + token));
            }
        } catch (JSONException e) {
            status = 500;
        }
        StandinServer.send(exchange, status, "application/json; charset=utf-8", answer.toString());
    }
}

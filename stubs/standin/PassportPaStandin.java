/*
 * Stand-in for the passport server's "pa" query (GET /apis/user/get_pa_by_authcookie.action on passport.example): for
 * the user an authcookie belongs to it issues an access token computed from the uid and the cookie, with the user's
 * phone. Every other request of the host goes on to the PassportStandin it wraps. Register with
 * route("passport.example", new PassportPaStandin(passportStandin)).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportPaStandin implements HttpHandler {

    private final PassportStandin passport;

    public PassportPaStandin(PassportStandin passport) {
        this.passport = passport;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/apis/user/get_pa_by_authcookie.action")) {
            passport.handle(exchange);
            return;
        }
        String cookie = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("authcookie=")) {
                cookie = URLDecoder.decode(pair.substring("authcookie=".length()), "UTF-8");
            }
        }
        PassportStandin.User user = passport.userOfCookie(cookie);
        JSONObject answer = new JSONObject();
        try {
            if (user == null) {
                answer.put("code", "P00001").put("msg", "authcookie 无效");
            } else {
                answer.put("code", "A00000").put("msg", "").put("data", new JSONObject()
                        .put("access_token", "pa" + user.uid + "x" + Integer.toHexString(cookie.hashCode()))
                        .put("phone", user.phone == null ? "null" : user.phone));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandinServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }
}

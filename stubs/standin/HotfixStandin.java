/*
 * Stand-in: the router's hot-fix API (host iface2.video-app.example), from which TransitionActivity's
 * DynamicSchemeFetcher loads the cloud scheme table. It serves the table it is given (setSchemes, a JSON array of
 * {activity, scheme, registry[{biz_id, biz_sub_id}], mapping[...]}):
 *   /fusion/3.0/hotfix/common?type=..  -> {"patches":[{"version":V,"download":"https://iface2.video-app.example/fusion/3.0/hotfix/schemes?type=..&version=V"}]}
 *   /fusion/3.0/hotfix/schemes?version=V -> {"version":V,"schemes":[table]}
 * where V is computed from the table. With no table (or setDown(true)) it answers 503. It counts the requests it
 * got so a caller can see what was asked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class HotfixStandin implements HttpHandler {
    public static final String HOST = "iface2.video-app.example";

    public final AtomicInteger requests = new AtomicInteger();
    private volatile String schemes;
    private volatile boolean down;

    public HotfixStandin setSchemes(String jsonArray) {
        schemes = jsonArray;
        return this;
    }

    public HotfixStandin setDown(boolean down) {
        this.down = down;
        return this;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String table = schemes;
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = null;
        int status = 200;
        if (down || table == null) {
            status = 503;
        } else {
            String version = Integer.toHexString(table.hashCode());
            if (path.endsWith("/fusion/3.0/hotfix/common")) {
                body = "{\"patches\":[{\"version\":\"" + version + "\",\"download\":\"https://" + HOST
                        + "/fusion/3.0/hotfix/schemes?type=" + param(query, "type") + "&version=" + version + "\"}]}";
            } else if (path.endsWith("/fusion/3.0/hotfix/schemes") && version.equals(param(query, "version"))) {
                body = "{\"version\":\"" + version + "\",\"schemes\":" + table + "}";
            } else {
                status = 404;
            }
        }
        try {
            if (body == null) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                StandinServer.send(exchange, status, "application/json; charset=utf-8", body);
            }
        } finally {
            exchange.close();
        }
    }
}

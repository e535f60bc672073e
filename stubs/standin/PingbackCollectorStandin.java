/*
 * Stand-in for the pingback collectors (pingback.example, msg.pingback.example, msg.stats.example,
 * stats.example): it records each pingback it receives - from the query of a GET, or one per JSON
 * object of a POST body msg=[{...},...] - with the method and path, and answers 200. While
 * `unavailable` is above zero it counts down and answers 503 instead, as a collector that is down.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingbackCollectorStandin implements HttpHandler {

    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** Number of pingbacks in the request this one came with. */
        public final int batchSize;

        Received(String method, String path, Map<String, String> params, int batchSize) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.batchSize = batchSize;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final AtomicInteger requests = new AtomicInteger();
    public final AtomicInteger unavailable = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = StandinServer.readAll(in);
        }
        if (unavailable.getAndDecrement() > 0) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        unavailable.set(0);
        // The path after the host segment the loopback setting put first.
        String path = exchange.getRequestURI().getPath();
        path = path.substring(path.indexOf('/', 1));
        String method = exchange.getRequestMethod();
        try {
            if ("POST".equals(method)) {
                String text = new String(body, "UTF-8");
                JSONArray batch = new JSONArray(text.startsWith("msg=") ? text.substring(4) : text);
                for (int i = 0; i < batch.length(); i++) {
                    JSONObject json = batch.getJSONObject(i);
                    Map<String, String> params = new LinkedHashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, json.getString(key));
                    }
                    received.add(new Received(method, path, params, batch.length()));
                }
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        int eq = pair.indexOf('=');
                        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                        params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                received.add(new Received(method, path, params, 1));
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        StandinServer.send(exchange, 200, null, "ok");
    }
}

/*
 * Stand-in for the web page-timing collector (qos-collector.example /v5/mbd/qos_http) that CommonJsCollector posts
 * msg=[{total_tm, dns_tm, ..., url, host, path}] to, served on the loopback StandinServer: it keeps each record
 * whose timing fields are all numbers and answers how many it took. received() lists what arrived.
 * (The older container's QosReporter goes through the pingback stack to stats.example: PingbackCollectorStandin.)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QosCollectorStandin implements HttpHandler {
    public static final String TIMING_HOST = "qos-collector.example";

    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static QosCollectorStandin install() {
        QosCollectorStandin standin = new QosCollectorStandin();
        StandinServer.start().route(TIMING_HOST, standin);
        return standin;
    }

    /** One map per timing record, its fields as sent. */
    public List<Map<String, String>> received() {
        return received;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int taken = 0;
        int status = 200;
        if (path.startsWith("/" + TIMING_HOST + "/v5/mbd/qos_http")) {
            Map<String, String> form = parse(new String(StandinServer.readAll(exchange.getRequestBody()), "UTF-8"));
            try {
                JSONArray records = new JSONArray(form.get("msg"));
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    boolean valid = record.has("total_tm");
                    for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        String value = record.optString(key);
                        fields.put(key, value);
                        if (key.endsWith("_tm") && !value.matches("-?\\d+")) {
                            valid = false;
                        }
                    }
                    if (valid) {
                        received.add(fields);
                        taken++;
                    }
                }
            } catch (Exception e) {
                status = 400;
            }
        } else {
            status = 404;
        }
        StandinServer.send(exchange, status, null, "{\"code\":\"" + (status == 200 ? "A00000" : String.valueOf(status)) + "\",\"taken\":" + taken + "}");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (!pair.isEmpty()) {
                map.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return map;
    }
}

/*
 * Stand-in for the HTTP-DNS servers the HTTP stack asks on its anti DNS hijack retry (HttpDnsClient:
 * the entry server 203.0.113.10 and the resolve server it names). It answers GET /<server>/d?dn=<host>
 * with "<ip>;" and echoes the Check-Number header, with the body again in Query-Result. The entry
 * domain (httpdns.example) resolves to the server that was asked, an IP literal to itself, and any
 * other host to 127.0.0.1, where every stand-in answers. It records each dn asked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpDnsStandin implements HttpHandler {
    private final String domain;
    public final List<String> asked = new CopyOnWriteArrayList<>();

    public HttpDnsStandin(String domain) {
        this.domain = domain;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String server = exchange.getRequestURI().getPath().split("/")[1];
        String dn = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("dn=")) {
                    dn = URLDecoder.decode(pair.substring(3), "UTF-8");
                }
            }
        }
        if (dn == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        asked.add(dn);
        String ip = dn.equals(domain) ? server : dn.matches("[0-9.]+") ? dn : "127.0.0.1";
        byte[] body = (ip + ";").getBytes(StandardCharsets.UTF_8);
        String check = exchange.getRequestHeaders().getFirst("Check-Number");
        if (check != null) {
            exchange.getResponseHeaders().add("Check-Number", check);
        }
        exchange.getResponseHeaders().add("Query-Result", ip + ";");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

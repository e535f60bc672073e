/*
 * Stand-in: the loopback HTTP server on which the stand-ins for the servers that can't be had here (passport API,
 * device fingerprint, pingback collector, hot-fix API, file and image servers, web pages) answer. start() sets the
 * setting org.velreren.net.LoopbackSetting reads, so a request the code makes for scheme://host/path arrives here
 * as /host/path; route(host, handler) serves one host.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandinServer {
    private static StandinServer instance;
    private final HttpServer server;

    private StandinServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized StandinServer start() {
        if (instance == null) {
            try {
                instance = new StandinServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("passport.standin", instance.baseUrl());
        }
        return instance;
    }

    public synchronized StandinServer route(String host, HttpHandler handler) {
        try {
            server.removeContext("/" + host);
        } catch (IllegalArgumentException notThere) {
            // first route for this host
        }
        server.createContext("/" + host, handler);
        return this;
    }

    /** The whole of a request or answer body. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Answers with status and body (UTF-8); contentType may be null. */
    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The name=value pairs of a query or a form body, decoded; a pair without '=' is left out. */
    static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}

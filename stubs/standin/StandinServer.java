/*
 * Stand-in: the loopback HTTP server on which the stand-ins for the servers that can't be had here (passport API,
 * device fingerprint, pingback collector, hot-fix API, file and image servers, web pages) answer. start() sets the
 * setting org.velreren.net.LoopbackSetting reads, so a request the code makes for scheme://host/path arrives here
 * as /host/path; route(host, handler) serves one host.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}

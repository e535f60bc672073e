/*
 * Stand-in for the H5 pages the plug-in's web screens open (the security pages and the slide captcha at
 * *.videosite.example, customer service at cserver.video.example): an HTML page built from the request, naming
 * the page asked for and echoing its query, so a run shows which page with which parameters was opened.
 * Register with route(host, new WebPagesStandin()) for each page host.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class WebPagesStandin implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String page = path.substring(path.lastIndexOf('/') + 1);
        String html = "<html><head><title>" + escape(page) + "</title></head><body><h1>" + escape(path)
                + "</h1><p>" + escape(query == null ? "" : query) + "</p></body></html>";
        StandinServer.send(exchange, page.endsWith(".html") ? 200 : 404, "text/html; charset=utf-8", html);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

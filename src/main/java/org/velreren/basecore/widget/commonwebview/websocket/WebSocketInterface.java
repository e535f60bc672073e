package org.velreren.basecore.widget.commonwebview.websocket;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The "WebSocketFactory" JS interface: a page opens sockets through the app (open, send, close) and
 * gets their events through window.onWebSocketEvent({id, type, data}), type one of open, message,
 * close, error.
 */
public class WebSocketInterface {
    private final WebView webView;
    private final Handler handler;
    private final Map<String, WebSocketClient> sockets = new ConcurrentHashMap<String, WebSocketClient>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public WebSocketInterface(WebView webView, Handler handler) {
        this.webView = webView;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /**
     * Opens a socket to url; returns its id, or "" when the url is not a ws/wss address.
     */
    @JavascriptInterface
    public String open(String url) {
        final String id = String.valueOf(nextId.getAndIncrement());
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            return "";
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            return "";
        }
        WebSocketClient client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                dispatch(id, "open", "");
            }

            @Override
            public void onMessage(String message) {
                dispatch(id, "message", message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                sockets.remove(id);
                dispatch(id, "close", reason);
            }

            @Override
            public void onError(Exception ex) {
                dispatch(id, "error", ex.getMessage());
            }
        };
        sockets.put(id, client);
        client.connect();
        return id;
    }

    @JavascriptInterface
    public boolean send(String id, String data) {
        WebSocketClient client = sockets.get(id);
        if (client == null || !client.isOpen()) {
            return false;
        }
        client.send(data);
        return true;
    }

    @JavascriptInterface
    public void close(String id) {
        WebSocketClient client = sockets.remove(id);
        if (client != null) {
            client.close();
        }
    }

    /**
     * Closes every socket the page opened; the page's owner calls it when the page goes (a new page starts
     * loading) and when the web view is destroyed.
     */
    public void closeAll() {
        for (String id : sockets.keySet()) {
            close(id);
        }
    }

    private void dispatch(String id, String type, String data) {
        final JSONObject event = new JSONObject();
        try {
            event.put("id", id);
            event.put("type", type);
            event.put("data", data == null ? "" : data);
        } catch (Exception e) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // A javascript: URL is percent-decoded before it runs, so each '%' goes as %25.
                    webView.loadUrl("javascript:window.onWebSocketEvent && window.onWebSocketEvent(" + event.toString().replace("%", "%25") + ")");
                }
            }
        });
    }
}

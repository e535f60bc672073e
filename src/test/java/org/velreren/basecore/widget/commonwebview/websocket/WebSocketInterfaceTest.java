package org.velreren.basecore.widget.commonwebview.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.iqiyi.passportsdkplugin.webview.OnLineServiceActivity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.basecore.widget.commonwebview.CommonWebView;

/**
 * The online-service page's "WebSocketFactory" interface against a loopback WebSocket server: the page opens
 * a socket, sends a message, gets the server's answer, and closes it; the sockets a page leaves open close
 * when the next page starts and when the screen is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketInterfaceTest {

    private static boolean lastEventHas(ShadowWebView page, String text) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = page.getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:window.onWebSocketEvent") && url.contains(text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** What the loopback server got, each message echoed back, and the path of each connection that closed. */
    private final List<String> serverGot = Collections.synchronizedList(new ArrayList<String>());
    private final BlockingQueue<String> serverClosed = new LinkedBlockingQueue<String>();

    private WebSocketServer startServer() throws InterruptedException {
        final CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                serverClosed.add(conn.getResourceDescriptor());
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                serverGot.add(message);
                conn.send("echo:" + message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        return server;
    }

    private static ActivityController<OnLineServiceActivity> openOnlineService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineServiceActivity.class)
                .putExtra(OnLineServiceActivity.ONLINE_SERVICE_URL, "http://cserver.video.example/mobile/app.html")
                .putExtra(OnLineServiceActivity.APPEND_EXTRA_PARAM, false);
        return Robolectric.buildActivity(OnLineServiceActivity.class, intent).setup();
    }

    @Test
    public void pageOpensASocketAndMessagesGoBothWays() throws Exception {
        WebSocketServer server = startServer();
        try {
            OnLineServiceActivity activity = openOnlineService().get();
            CommonWebView page = ReflectionHelpers.getField(activity, "mCommonWebViewNew");
            ShadowWebView shadow = shadowOf(page.getWebView());
            WebSocketInterface factory = (WebSocketInterface) shadow.getJavascriptInterface("WebSocketFactory");

            String id = factory.open("ws://127.0.0.1:" + server.getPort() + "/chat");
            assertTrue(lastEventHas(shadow, "\"type\":\"open\""));
            assertTrue(factory.send(id, "hello"));
            assertTrue(lastEventHas(shadow, "echo:hello"));
            assertEquals(Collections.singletonList("hello"), serverGot);
            // the page runs the javascript: URL percent-decoded; a message's own "%20" must reach it as sent
            assertTrue(factory.send(id, "a%20b"));
            assertTrue(lastEventHas(shadow, "echo:a%"));
            assertTrue(Uri.decode(shadow.getLastLoadedUrl()).contains("echo:a%20b"));
            factory.close(id);
            assertTrue(lastEventHas(shadow, "\"type\":\"close\""));
            assertFalse(factory.send(id, "after close"));
            assertEquals("", factory.open("http://127.0.0.1/not-a-socket"));
        } finally {
            server.stop(1000);
        }
    }

    @Test
    public void socketsClosedWhenThePageGoesOrTheScreenIsDestroyed() throws Exception {
        WebSocketServer server = startServer();
        try {
            ActivityController<OnLineServiceActivity> screen = openOnlineService();
            CommonWebView page = ReflectionHelpers.getField(screen.get(), "mCommonWebViewNew");
            WebView view = page.getWebView();
            ShadowWebView shadow = shadowOf(view);
            WebSocketInterface factory = (WebSocketInterface) shadow.getJavascriptInterface("WebSocketFactory");

            // the page opens a socket and never closes it; a link takes the web view to the next page
            factory.open("ws://127.0.0.1:" + server.getPort() + "/first");
            assertTrue(lastEventHas(shadow, "\"type\":\"open\""));
            shadow.getWebViewClient().onPageStarted(view, "http://cserver.video.example/mobile/faq.html", null);
            assertEquals("/first", serverClosed.poll(5, TimeUnit.SECONDS));
            assertTrue(lastEventHas(shadow, "\"type\":\"close\""));

            // the next page opens one, and the user leaves the screen
            factory.open("ws://127.0.0.1:" + server.getPort() + "/second");
            assertTrue(lastEventHas(shadow, "\"type\":\"open\""));
            screen.pause().stop().destroy();
            assertEquals("/second", serverClosed.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(1000);
        }
    }
}

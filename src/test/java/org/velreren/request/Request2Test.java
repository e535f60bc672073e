package org.velreren.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.iqiyi.passportsdkplugin.utils.OkHttpStackThirdX;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.network.error.NetworkException;
import org.velreren.network.stack.HttpStack;
import org.velreren.network.stack.HttpStackFactory;
import org.velreren.request.callback.Callback;

import standin.HttpDnsStandin;
import standin.StandinServer;

/**
 * Request2 through NetworkConfig, the dispatchers and the program's OkHttp stack, against a
 * loopback server that echoes what it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Request2Test {
    private static final AtomicInteger hits = new AtomicInteger();
    private static final AtomicInteger slowLeft = new AtomicInteger();
    private static final AtomicInteger deadResolveServerLeft = new AtomicInteger();
    private static final AtomicInteger stalledDnsLeft = new AtomicInteger();
    private static final HttpDnsStandin dns = new HttpDnsStandin("httpdns.example");

    static class Result<T> implements Callback<T> {
        T value;
        NetworkException error;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onError(NetworkException exception) {
            error = exception;
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && value == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @BeforeClass
    public static void server() {
        StandinServer.start()
                .route("api.example", exchange -> {
                    hits.incrementAndGet();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = exchange.getRequestBody()) {
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    }
                    String path = exchange.getRequestURI().getPath();
                    if (path.endsWith("/fail")) {
                        answer(exchange, 500, "{}");
                        return;
                    }
                    if (path.endsWith("/slow") && slowLeft.getAndDecrement() > 0) {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    JSONObject echo = new JSONObject();
                    try {
                        echo.put("method", exchange.getRequestMethod());
                        echo.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
                        echo.put("body", body.toString("UTF-8"));
                        echo.put("token", String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")));
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                    answer(exchange, 200, echo.toString());
                })
                .route("203.0.113.10", exchange -> {
                    if (stalledDnsLeft.getAndDecrement() > 0) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException ignored) {
                        }
                        exchange.close();
                        return;
                    }
                    if (deadResolveServerLeft.getAndDecrement() > 0) {
                        // names a resolve server that does not answer
                        answer(exchange, 200, "198.51.100.7;");
                    } else {
                        dns.handle(exchange);
                    }
                });
    }

    private static void init() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkConfig.Builder builder = new NetworkConfig.Builder();
        builder.setHttpStackFactory(new HttpStackFactory() {
            @Override
            public HttpStack create(Context context, NetworkConfig.Builder config) {
                return new OkHttpStackThirdX(context, config);
            }
        });
        NetworkConfig.getInstance().init(context, builder);
    }

    @Test
    public void getAndPostReachTheServerAndDeliverTheParsedAnswer() throws Exception {
        init();
        Result<JSONObject> get = new Result<>();
        new Request2.Builder<JSONObject>().url("https://api.example/echo").addParam("a", "1")
                .addHeader("X-Token", "t1").build(JSONObject.class).enqueue(get);
        get.await();
        assertEquals("GET", get.value.getString("method"));
        assertEquals("a=1", get.value.getString("query"));
        assertEquals("t1", get.value.getString("token"));

        Result<String> post = new Result<>();
        new Request2.Builder<String>().url("https://api.example/echo").setMethod(Request2.Method2.POST)
                .addParam("b", "x y").build(String.class).enqueue(post);
        post.await();
        JSONObject echo = new JSONObject(post.value);
        assertEquals("POST", echo.getString("method"));
        assertEquals("b=x+y", echo.getString("body"));
    }

    @Test
    public void httpErrorAndTimeoutReachTheCallbackAfterTheRetries() throws Exception {
        init();
        Result<JSONObject> failed = new Result<>();
        new Request2.Builder<JSONObject>().url("http://api.example/fail").build(JSONObject.class).enqueue(failed);
        failed.await();
        assertNull(failed.value);
        assertEquals(500, failed.error.getRequest().httpStatus);

        Result<JSONObject> timedOut = new Result<>();
        int before = hits.get();
        slowLeft.set(2);
        Request2<JSONObject> request = new Request2.Builder<JSONObject>().url("http://api.example/slow")
                .setTimeout(300).setRetryCount(1).build(JSONObject.class);
        request.enqueue(timedOut);
        timedOut.await();
        assertTrue(timedOut.error.getCause() instanceof SocketTimeoutException);
        assertEquals(2, hits.get() - before);
    }

    @Test
    public void cachedRequestIsAnsweredFromTheCache() throws Exception {
        init();
        int before = hits.get();
        Result<String> first = new Result<>();
        new Request2.Builder<String>().url("http://api.example/echo?c=1")
                .setCache(Request2.CacheMode.CACHE_AND_NET, "echo-c", 60000).build(String.class).enqueue(first);
        first.await();
        Result<String> second = new Result<>();
        new Request2.Builder<String>().url("http://api.example/echo?c=1")
                .setCache(Request2.CacheMode.CACHE_AND_NET, "echo-c", 60000).build(String.class).enqueue(second);
        second.await();
        assertEquals(first.value, second.value);
        assertEquals(1, hits.get() - before);

        Result<String> onlyCache = new Result<>();
        new Request2.Builder<String>().url("http://api.example/echo?c=2")
                .setCache(Request2.CacheMode.ONLY_CACHE, "never-fetched", 60000).build(String.class).enqueue(onlyCache);
        onlyCache.await();
        assertNotNull(onlyCache.error);
        assertEquals(1, hits.get() - before);
    }

    @Test
    public void antiHijackRetryResolvesTheHostThroughHttpDns() throws Exception {
        init();
        dns.asked.clear();
        slowLeft.set(1);
        Result<JSONObject> result = new Result<>();
        new Request2.Builder<JSONObject>().url("http://api.example/slow").setTimeout(300).setRetryEnabled(true)
                .build(JSONObject.class).enqueue(result);
        result.await();
        assertNotNull(result.value);
        assertEquals("httpdns.example", dns.asked.get(0));
        assertEquals(2, dns.asked.size());
    }

    @Test
    public void httpDnsAsksForAResolveServerAgainAfterTheOneItHadFails() throws Exception {
        init();
        deadResolveServerLeft.set(1);
        Result<JSONObject> failed = new Result<>();
        slowLeft.set(1);
        new Request2.Builder<JSONObject>().url("http://api.example/slow").setTimeout(300).setRetryEnabled(true)
                .build(JSONObject.class).enqueue(failed);
        failed.await();
        assertNotNull(failed.error);

        Result<JSONObject> result = new Result<>();
        slowLeft.set(1);
        new Request2.Builder<JSONObject>().url("http://api.example/slow").setTimeout(300).setRetryEnabled(true)
                .build(JSONObject.class).enqueue(result);
        result.await();
        assertNotNull(result.value);
    }

    @Test
    public void stalledHttpDnsServerEndsInAnErrorOnceTheLookupTimesOut() throws Exception {
        init();
        stalledDnsLeft.set(1);
        slowLeft.set(1);
        Result<JSONObject> failed = new Result<>();
        new Request2.Builder<JSONObject>().url("http://api.example/slow").setTimeout(300).setRetryEnabled(true)
                .build(JSONObject.class).enqueue(failed);
        failed.await();
        assertNotNull(failed.error);
    }
}

package com.velreren.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandinServer;

/**
 * The synchronous request API the pingback senders use, with the dispatcher PingbackBuilder sets.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @Test
    public void executeSendsTheRequestAndAnswersItsOutcome() {
        final List<String> seen = new CopyOnWriteArrayList<>();
        StandinServer.start().route("collector.example", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/down") ? 503 : 200, -1);
            exchange.close();
        });
        if (!RequestManager.getInstance().isInitialized()) {
            RequestManager.getInstance().init(new OkHttpDispatcher());
        }

        Response2<Object> ok = new Request2.RequestBuilder<Object>().setUrl("http://collector.example/v5/alt/act")
                .addParam("t", "20").setResultType(Object.class).build().execute();
        assertTrue(ok.isSuccess());
        assertEquals("GET /collector.example/v5/alt/act?t=20", seen.get(0));

        Response2<Object> down = new Request2.RequestBuilder<Object>().setUrl("http://collector.example/down")
                .setMethod(Request2.HttpMethod.POST)
                .setBody(new RequestBody2<>("msg=[]", "application/x-www-form-urlencoded", RequestBody2.BodyType.STRING_BODY))
                .setResultType(Object.class).build().execute();
        assertFalse(down.isSuccess());
        assertEquals("POST /collector.example/down", seen.get(1));
    }
}

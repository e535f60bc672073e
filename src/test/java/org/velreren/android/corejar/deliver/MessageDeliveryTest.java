package org.velreren.android.corejar.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.context.ContextHolder;

import standin.PingbackCollectorStandin;
import standin.PingbackCollectorStandin.Received;
import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class MessageDeliveryTest {

    @MessageAnnotation(requestUrl = "http://msg.stats.example/v5/alt/act", name = "pingback_qos")
    public static class ClickStat {
        public String t = "20";
        public String rseat = "login_btn";
        @HideAnnotation
        public String note = "kept out";
    }

    private static Map<String, String> find(PingbackCollectorStandin collector, String key) {
        for (Received r : collector.received) {
            if (r.params.containsKey(key)) {
                return r.params;
            }
        }
        return null;
    }

    @Test
    public void deliversUrlActionMapAndAnnotatedObject() throws Exception {
        PingbackCollectorStandin collector = new PingbackCollectorStandin();
        StandinServer.start().route("msg.stats.example", collector);
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.context = ContextHolder.appContext = app;
        PingbackInitHelper.init(app);

        MessageDelivery delivery = MessageDelivery.getInstance();
        delivery.deliver("http://msg.stats.example/v5/mbd/act?ec=404");
        HashMap<String, String> values = new HashMap<>();
        values.put("block", "sms");
        delivery.deliver("http://msg.stats.example/v5/alt/act", values);
        delivery.deliver(app, new ClickStat());
        for (int i = 0; i < 500 && collector.received.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, collector.received.size());
        assertEquals("404", find(collector, "ec").get("ec"));
        assertEquals("sms", find(collector, "block").get("block"));
        Map<String, String> click = find(collector, "rseat");
        assertEquals("login_btn", click.get("rseat"));
        assertEquals("20", click.get("t"));
        assertFalse(click.containsKey("note"));
        assertTrue(click.containsKey("p1") && click.containsKey("pu") && click.containsKey("hu"));
    }
}

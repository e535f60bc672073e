package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.velreren.android.pingback.impl.interceptor.DefaultPingbackInterceptor;
import org.velreren.basecore.utils.SpUtils;
import org.velreren.context.ContextHolder;

import standin.PingbackCollectorStandin;
import standin.PingbackCollectorStandin.Received;
import standin.StandinServer;

/**
 * Pingbacks from PingbackInitHelper.init (as PassportPlugin.init runs it) to a loopback collector.
 */
@RunWith(RobolectricTestRunner.class)
public class PingbackTest {
    private static final String ALT_ACT = "http://msg.pingback.example/v5/alt/act";
    private final PingbackCollectorStandin collector = new PingbackCollectorStandin();
    private static final Uri TABLE = Uri.parse("content://com.iqiyi.passportsdkplugin.pingback.provider/pingback_storage");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandinServer.start().route("pingback.example", collector).route("msg.pingback.example", collector);
        app.getSharedPreferences("pb_preferences", Context.MODE_PRIVATE).edit()
                .putInt("limit_body_size", 2).putInt("pingback_use_post", 1).commit();
        // The store outlives a test (one process); start each test empty.
        app.getContentResolver().delete(TABLE, null, null);
        // As PassportPlugin.init: the context holder first, then the pingback init.
        ContextHolder.context = ContextHolder.appContext = app;
        PingbackInitHelper.init(app);
    }

    private List<Received> await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && collector.received.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new ArrayList<>(collector.received);
    }

    /**
     * Delivers the alarm DelayAlarmManager set to PingbackReceiver, as the system does when it
     * fires. (Robolectric may already have fired it on its own clock.)
     */
    private void fireAlarm() throws Exception {
        Thread.sleep(500);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        if (alarm != null) {
            app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passportPingbackArrivesByGetAndDefaultParamsAreAdded() throws Exception {
        // What PassportClient.pingback does with the url PassportPingback builds.
        PingbackFacade.send(Pingback.ofUrl("http://pingback.example/v5/alt/act?t=22&bstp=0&rpage=login"));
        Pingback.create().addParam("t", "20").send();
        List<Received> got = await(2);
        assertEquals(2, got.size());
        for (Received r : got) {
            assertEquals("GET", r.method);
            assertEquals("/v5/alt/act", r.path);
        }
        Received passport = got.get(0).params.containsKey("rpage") ? got.get(0) : got.get(1);
        Received create = passport == got.get(0) ? got.get(1) : got.get(0);
        assertEquals("login", passport.params.get("rpage"));
        assertFalse(passport.params.containsKey("de"));
        assertEquals("20", create.params.get("t"));
        for (String key : new String[]{"p1", "de", "rn", "stime", "qyidv2", "n_lang", "n_gps"}) {
            assertTrue(key, create.params.containsKey(key));
        }
    }

    @Test
    public void delayedPostPingbacksOfOnePathGoInBatchesCappedBySize() throws Exception {
        // limit_body_size 2 (KB) makes 1 KB batches: two of these ~460-byte pingbacks fit, the
        // third goes in a second POST.
        StringBuilder filler = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            filler.append('x');
        }
        for (int i = 0; i < 3; i++) {
            Pingback.create().setUrl(ALT_ACT).disableDefaultParams().addParam("n", String.valueOf(i))
                    .addParam("f", filler.toString()).setDelaySeconds(60).send();
        }
        fireAlarm();
        List<Received> got = await(3);
        assertEquals(3, got.size());
        assertEquals(2, collector.requests.get());
        for (Received r : got) {
            assertEquals("POST", r.method);
            assertEquals("/v5/alt/act", r.path);
        }
        assertEquals(2, got.get(0).batchSize);
        assertEquals(1, got.get(2).batchSize);
    }

    @Test
    public void failedSendIsStoredAndSentWhenItsAlarmFires() throws Exception {
        collector.unavailable.set(1);
        Pingback.ofUrl("http://pingback.example/v5/yhy/stderr?e=1").setRetry(3).send();
        int stored = 0;
        for (int i = 0; i < 250 && stored == 0; i++) {
            Thread.sleep(20);
            try (Cursor cursor = app.getContentResolver().query(TABLE, null, null, null, null)) {
                stored = cursor.getCount();
            }
        }
        assertEquals(1, stored);
        fireAlarm();
        List<Received> got = await(1);
        assertEquals(1, got.size());
        assertEquals("1", got.get(0).params.get("retry_times"));
        assertEquals(2, collector.requests.get());
    }

    @Test
    public void interceptorDropsMbdActAndSetsPostRetryAndDelay() {
        DefaultPingbackInterceptor interceptor = new DefaultPingbackInterceptor();
        assertFalse(interceptor.accept(Pingback.ofUrl("http://msg.pingback.example/v5/mbd/act?t=1")));
        SpUtils.putInt(app, "disable_mbd_act", 0);
        Pingback mbd = Pingback.ofUrl("http://msg.pingback.example/v5/mbd/act?t=1");
        assertTrue(interceptor.accept(mbd));
        assertEquals(HttpMethod.POST, mbd.getMethod());

        Pingback alt = Pingback.ofUrl(ALT_ACT).addParam("bstp", "3");
        assertTrue(interceptor.accept(alt));
        assertEquals(HttpMethod.POST, alt.getMethod());
        assertTrue(alt.hasRetry());
        assertTrue(alt.getAddExtraParams());

        Pingback download = Pingback.ofUrl("http://msg.pingback.example/v5/mbd/universaldownloader?a=1");
        assertTrue(interceptor.accept(download));
        assertEquals(HttpMethod.POST, download.getMethod());
        assertEquals(SendPolicy.DELAY, download.getSendPolicy());
        assertEquals(30000L, download.getDelayTime());
    }
}

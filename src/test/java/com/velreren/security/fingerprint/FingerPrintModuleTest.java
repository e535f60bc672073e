package com.velreren.security.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.ContextHolder;
import org.velreren.request.NetworkConfig;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.fingerprint.exbean.FingerPrintListener;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.DfpStandin;
import standin.StandinServer;

/**
 * The "fingerprint" module registered as PassportPlugin.init registers it, asked through ModuleManager the way
 * PassportClient/PassportContext ask it, against the DFP server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintModuleTest {
    private Application app;

    static class Result implements FingerPrintListener {
        volatile String dfp;
        volatile String error;

        @Override
        public void onSuccess(String data) {
            dfp = data;
        }

        @Override
        public void onFailed(String data) {
            error = data;
        }

        Result await() throws InterruptedException {
            for (int i = 0; i < 750 && dfp == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /** The steps of PassportPlugin.init the module rests on: context holder, HTTP stack, registration. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.context = ContextHolder.appContext = app;
        NetworkConfig.getInstance().init(app, new NetworkConfig.Builder());
        ModuleManager.getInstance().registerModule("fingerprint", FingerPrintModule.getInstance());
    }

    @SuppressWarnings("unchecked")
    private <V> V ask(int action, FingerPrintListener listener) {
        FingerPrintExBean bean = new FingerPrintExBean(action);
        bean.context = app;
        bean.listener = listener;
        return (V) ModuleManager.getInstance().getFingerprintModule().getDataFromModule(bean);
    }

    @Test
    public void fetchesSignedFingerprintCachesItAndAnswersFromTheCache() throws Exception {
        DfpStandin server = DfpStandin.install();
        Result first = new Result();
        assertEquals("", ask(104, first));
        first.await();
        assertNull(first.error);
        // the stand-in answers a dfp only to a request whose HMAC signature checks out
        assertNotNull(first.dfp);
        assertTrue(first.dfp.startsWith("dfp"));

        assertEquals(first.dfp, ask(101, null));
        assertEquals(first.dfp, ask(102, null));
        assertTrue(new File(app.getFilesDir(), "finger/fingerprint").isFile());
        assertTrue(new File(app.getFilesDir(), "finger/dev_env_data").isFile());
        String dim = ask(103, null);
        JSONObject env = new JSONObject(new String(Base64.decode(dim, Base64.NO_WRAP)));
        assertEquals("6.0", env.getString("qf"));
        assertEquals(app.getPackageName(), env.getString("fu"));
        JSONObject all = ask(105, null);
        assertEquals(first.dfp, all.getString("dfp"));
        assertEquals(dim, all.getString("dim"));
        assertEquals(40, all.getString("sig").length());

        int posts = server.requests().size();
        Result again = new Result();
        assertEquals(first.dfp, ask(104, again));
        assertEquals(first.dfp, again.dfp);
        assertEquals(posts, server.requests().size());
    }

    @Test
    public void refusedPostsGoThroughAllStagesToOnFailedAndTheErrorLogIsSent() throws Exception {
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        StandinServer.start().route(DfpStandin.HOST, (HttpExchange exchange) -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path.substring(path.lastIndexOf('/') + 1));
            answer(exchange, path.endsWith("/ip") ? "[\"127.0.0.1\"]" : path.endsWith("/error")
                    ? "{\"code\":\"0\"}" : "{\"code\":\"E00001\",\"message\":\"server busy\"}");
        });
        Result result = new Result();
        ask(104, result);
        result.await();
        assertEquals("server busy", result.error);
        assertEquals(java.util.Arrays.asList("sign", "sign", "ip", "sign"), asked);
        File errorLog = new File(app.getFilesDir(), "dfp_error.log");
        assertTrue(errorLog.isFile());

        FingerPrintExBean send = new FingerPrintExBean(106);
        send.context = app;
        ModuleManager.getInstance().getFingerprintModule().sendDataToModule(send);
        for (int i = 0; i < 250 && errorLog.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("error", asked.get(asked.size() - 1));
        assertFalse(errorLog.exists());

        // The cloud IPs are stored now, so a second failing fetch goes to the last stage without the ip list.
        asked.clear();
        Result again = new Result();
        ask(104, again);
        again.await();
        assertEquals("server busy", again.error);
        assertEquals(java.util.Arrays.asList("sign", "sign", "sign"), asked);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

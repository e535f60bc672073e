package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iqiyi.webcontainer.TitleBarHandler;
import com.iqiyi.webcontainer.bridge.JsBridge;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.DebugBridgeRegistrar;
import com.iqiyi.webcontainer.dependent.WebDependent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.context.ContextHolder;
import org.velreren.net.LoopbackSetting;

import standin.PingbackCollectorStandin;
import standin.StandinServer;
import standin.WebHostStandin;

/**
 * The older web container started by an intent with its configuration, a host (stand-in) that trusts the
 * page, and the pingback stack that takes its QoS record.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerActivityTest {
    private static final String ANSWER = "javascript:if (QIYI&&QIYI.invoke) QIYI.invoke(";

    @Test
    public void loadsItsConfUrlAnswersDebugDemoAndReportsQosOnDestroy() throws Exception {
        // the record's GET goes to the loopback pingback collector, never to stats.example itself
        StandinServer.start().route("stats.example", new PingbackCollectorStandin());
        // what PassportPlugin.init sets up before any page opens
        ContextHolder.context = ContextHolder.appContext = RuntimeEnvironment.getApplication();
        PingbackInitHelper.init(RuntimeEnvironment.getApplication());
        ShadowBuild.setBrand("vivo"); // the QoS record is kept on vivo and oppo phones only
        WebHostStandin host = new WebHostStandin("m.videosite.example");
        WebDependent.getInstance().webDependent = host;
        DebugBridgeRegistrar.registerDebugHandlers();

        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().build();
        conf.loadUrl = "m.videosite.example/help.html";
        conf.titleText = "Help";
        InteractiveHandlerRegistry.getInstance().register("titleBar", TitleBarHandler.class);
        conf.handlerClassName = "titleBar";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContainerActivity.class)
                .putExtra("_$$_navigation", conf);
        ActivityController<WebContainerActivity> controller = Robolectric.buildActivity(WebContainerActivity.class, intent).setup();
        WebContainerActivity activity = controller.get();
        ShadowWebView page = shadowOf(activity.getWebView());
        assertTrue(page.wasOnResumeCalled() && !page.wasOnPauseCalled()); // a resumed screen runs its page
        assertEquals(LoopbackSetting.rewrite("http://m.videosite.example/help.html"), page.getLastLoadedUrl());
        assertEquals("Help", activity.getTitleText());
        assertTrue(activity.getNavigationBar().titleView.getWidth() > 0);
        assertTrue(host.asked().contains("shouldOverrideUrl http://m.videosite.example/help.html"));
        page.getWebChromeClient().onReceivedTitle(activity.getWebView(), "Help center");
        assertEquals("[Help center]", TitleBarHandler.titles.toString()); // the host's handler gets the page title

        JsBridge bridge = (JsBridge) page.getJavascriptInterface("__$$$_native_call_");
        bridge.invoke("{\"func\":\"debugDemo\",\"callback_handle\":7,\"arguments\":{\"name\":\"web\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = page.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith(ANSWER));
        JSONObject result = new JSONObject(answer.substring(ANSWER.length(), answer.length() - 2));
        assertTrue(result.getBoolean("status"));
        assertEquals(7, result.getInt("handle"));
        assertEquals("web", result.getJSONObject("result").getString("name"));

        // The record is handed to the pingback stack (MessageDelivery logs each url it sends when logging is
        // on); the hand-off is where this test reads it.
        CoreLogs.setIsDebug(true);
        try {
            controller.pause();
            assertTrue(page.wasOnPauseCalled());
            controller.stop().destroy();
        } finally {
            CoreLogs.setIsDebug(false);
        }
        String record = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("http://stats.example/qos?")) {
                record = item.msg;
            }
        }
        assertTrue(record != null);
        assertTrue(record, record.contains("&url=http%3A%2F%2Fm.videosite.example%2Fhelp.html&"));
        assertTrue(record, record.contains("&invoke_sequence=1%5E"));
    }
}

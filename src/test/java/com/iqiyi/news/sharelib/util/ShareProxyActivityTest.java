package com.iqiyi.news.sharelib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.passportsdkagent.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareProxyActivityTest {
    Application app;
    Host host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = Host.bind();
    }

    ActivityController<ShareProxyActivity> share(String platform, int type) {
        Intent intent = new Intent(app, ShareProxyActivity.class)
                .putExtra("platformName", platform).putExtra("shareType", type)
                .putExtra("title", "T").putExtra("content", "C").putExtra("url", "https://news.example/a/1");
        ActivityController<ShareProxyActivity> c = Robolectric.buildActivity(ShareProxyActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void qqWebPageShareAsksQqAndReportsItsAnswer() {
        Host.install("com.tencent.mobileqq");
        ActivityController<ShareProxyActivity> c = share("QQ", 3);
        ShadowActivity.IntentForResult asked = shadowOf(c.get()).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals("com.tencent.mobileqq", asked.intent.getPackage());
        assertEquals("https://news.example/a/1", asked.intent.getStringExtra("targetUrl"));
        assertEquals("T", asked.intent.getStringExtra("title"));

        shadowOf(c.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("key_error_code", 0).putExtra("key_response", "{\"ret\":0}"));
        assertEquals("[onShareComplete QQ]", host.events.toString());
        assertTrue(c.get().isFinishing());

        c = share("QZone", 3);
        asked = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(10104, asked.requestCode);
        shadowOf(c.get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[onShareComplete QQ, onShareCancel]", host.events.toString());
    }

    @Test
    public void weiboShareIsAnsweredThroughANewIntent() {
        Host.install("com.sina.weibo");
        ActivityController<ShareProxyActivity> c = share("SinaWeibo", 2);
        Intent asked = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", asked.getPackage());
        assertEquals("#纳逗#C", asked.getStringExtra("_weibo_message_text"));

        c.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("[onShareComplete SinaWeibo]", host.events.toString());
    }

    @Test
    public void missingAppOrExtrasFailTheShare() {
        ActivityController<ShareProxyActivity> c = share("QQ", 3);
        assertTrue(c.get().isFinishing());
        Robolectric.buildActivity(ShareProxyActivity.class, new Intent(app, ShareProxyActivity.class)).create();
        assertEquals("[onShareError 未安装,无法分享, onShareError param error!]", host.events.toString());
    }
}

package org.velreren.android.video.ui.account.safetyinspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.iqiyi.passportsdk.TestHost;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;

/** The captcha page loads through the loopback setting and the token the page hands back is returned. */
@RunWith(RobolectricTestRunner.class)
public class JsSdkWebActivityTest {

    @Test
    public void loadsTheCaptchaPageAndReturnsItsToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Intent intent = new Intent(app, JsSdkWebActivity.class)
                .putExtra("H5TYPE", 1)
                .putExtra("H5URL", "https://www.video-portal.example/login/mobile/captcha?uid=1")
                .putExtra("inspect_request_type", 3);
        JsSdkWebActivity activity = Robolectric.buildActivity(JsSdkWebActivity.class, intent).setup().get();

        WebView web = (WebView) activity.findViewById(R.id.jssdkWebview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty("passport.standin") + "/www.video-portal.example/login/mobile/captcha"));

        // The page reports its result through the "JSSDK" script object.
        Object page = shadowOf(web).getJavascriptInterface("JSSDK");
        Method onResult = page.getClass().getMethod("onResult", String.class);
        onResult.setAccessible(true);
        onResult.invoke(page, "{\"result\":\"RESULT_OK\",\"token\":\"tk-1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("tk-1", shadowOf(activity).getResultIntent().getStringExtra("token"));
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("inspect_request_type", 0));
        assertTrue(activity.isFinishing());
    }
}

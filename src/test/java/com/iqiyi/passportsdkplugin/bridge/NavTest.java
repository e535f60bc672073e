package com.iqiyi.passportsdkplugin.bridge;

import android.content.Intent;

import com.iqiyi.passportsdkagent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavTest {

    static String opened(Host host, int page) throws Exception {
        host.api.nav(page);
        Host.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getIntExtra("actionid", 99);
    }

    @Test
    public void eachPageOpensItsScreen() throws Exception {
        Host host = Host.bind();
        String simple = PhoneAccountActivity.class.getSimpleName();
        assertEquals(simple + " 0", opened(host, 0));
        assertEquals(simple + " 0", opened(host, 1));
        assertEquals(simple + " -1", opened(host, 2));
        assertEquals(LiteAccountActivity.class.getSimpleName() + " 1", opened(host, 3));
        assertEquals(simple + " 2", opened(host, 4));
        assertEquals(simple + " 3", opened(host, 5));
        assertEquals(simple + " 37", opened(host, 6));
        assertEquals(simple + " 38", opened(host, 7));
        host.api.nav(8);
        Host.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

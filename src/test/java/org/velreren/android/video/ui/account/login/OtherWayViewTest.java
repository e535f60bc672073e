package org.velreren.android.video.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

/** The other-login-ways strip under a login page opens the page of the way tapped. */
@RunWith(RobolectricTestRunner.class)
public class OtherWayViewTest {

    static View withTag(View view, int tag) {
        if (Integer.valueOf(tag).equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withTag(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedWayOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        TestHost.init(app);
        Intent intent = new Intent(app, PhoneAccountActivity.class).putExtra("actionid", 10);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View ways = activity.getCurrentFragment().getView().findViewById(R.id.other_way_view);
        View password = withTag(ways, 13);
        assertNotNull("password login offered", password);
        password.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneLoginFragment.class, activity.getCurrentFragment().getClass());

        ways = activity.getCurrentFragment().getView().findViewById(R.id.other_way_view);
        withTag(ways, 11).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmsLoginFragment.class, activity.getCurrentFragment().getClass());
    }
}

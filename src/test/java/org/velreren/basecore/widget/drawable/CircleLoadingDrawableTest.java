package org.velreren.basecore.widget.drawable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleLoadingDrawableTest {

    @Test
    public void spinnerAskedForSuccessEndsWithTheCheckMarkAndReportsIt() {
        final List<String> updates = new ArrayList<>();
        // As LoadingProgressDialog drives it.
        CircleLoadingDrawable drawable = new CircleLoadingDrawable();
        drawable.setBounds(0, 0, 120, 120);
        drawable.start();
        drawable.setAnimationCallback(new CircleLoadingDrawable.AnimationCallback() {
            @Override
            public void onAnimationUpdate(int type, int state, boolean animationEnd) {
                updates.add(type + "," + state + "," + animationEnd);
            }
        });
        drawable.setAnimationType(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(updates.toString(), updates.contains("1,2,true"));
    }
}

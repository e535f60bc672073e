package org.velreren.basecore.widget.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

    @Test
    public void stoppedSpinnerAskedForSuccessShowsTheCheckWithinOneSpin() {
        final List<String> updates = new ArrayList<>();
        CircleLoadingDrawable drawable = new CircleLoadingDrawable();
        drawable.setBounds(0, 0, 120, 120);
        drawable.stop();
        drawable.setAnimationCallback(new CircleLoadingDrawable.AnimationCallback() {
            @Override
            public void onAnimationUpdate(int type, int state, boolean animationEnd) {
                updates.add(type + "," + state + "," + animationEnd);
            }
        });
        drawable.setAnimationType(1);
        // One 800 ms spin and the 200 ms check trace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(updates.toString(), updates.contains("1,2,true"));
    }

    @Test
    public void exclamationMarkKeepsItsStrokeOnRedraw() {
        final List<Float> rings = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                rings.add(paint.getStrokeWidth());
            }
        };
        CircleLoadingDrawable drawable = new CircleLoadingDrawable();
        drawable.setBounds(0, 0, 120, 120);
        drawable.setStrokeWidth(8);
        drawable.setAnimationType(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        drawable.draw(canvas);
        drawable.draw(canvas);

        assertEquals(Arrays.asList(8f, 8f), rings);
    }
}

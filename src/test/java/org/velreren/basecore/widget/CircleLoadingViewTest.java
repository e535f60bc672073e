package org.velreren.basecore.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleLoadingViewTest {

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void staticSignWidenedPastItsSizeStaysCentered() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Float> dots = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawPoint(float x, float y, Paint paint) {
                dots.add(x);
                dots.add(y);
            }
        };
        // As HeaderWithTextView sets it up: the sign is never larger than its size attribute.
        CircleLoadingView view = new CircleLoadingView(app);
        view.setStaticPlay(true);
        layout(view, 100, 100);
        layout(view, 200, 100);
        view.draw(canvas);

        // The first frame draws the two dots at the center.
        assertEquals(Arrays.asList(100f, 50f, 100f, 50f), dots);
    }
}

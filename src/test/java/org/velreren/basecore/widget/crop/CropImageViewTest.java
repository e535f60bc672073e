package org.velreren.basecore.widget.crop;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void pictureToCropIsDrawnInTheLaidOutView() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Bitmap> drawn = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                drawn.add(bitmap);
            }
        };
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        FrameLayout screen = new FrameLayout(app);
        CropImageView view = new CropImageView(app);
        view.setImageBitmap(picture);
        screen.addView(view);
        screen.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 100, 100);
        screen.draw(canvas);

        assertEquals(1, drawn.size());
        assertEquals(picture, drawn.get(0));
    }

    @Test
    public void cropFrameLiesOverThePictureWhenTheViewSitsBelowATitleBar() {
        Application app = RuntimeEnvironment.getApplication();
        LinearLayout screen = new LinearLayout(app);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(new View(app), new LinearLayout.LayoutParams(100, 30));
        CropImageView view = new CropImageView(app);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        screen.addView(view, new LinearLayout.LayoutParams(100, 100));
        screen.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 100, 130);

        View frame = view.getChildAt(0);
        assertEquals(0, frame.getTop());
        assertEquals(100, frame.getBottom());
    }

    @Test
    public void aSecondPictureSetAfterLayoutIsFittedAndCroppedWhole() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout screen = new FrameLayout(app);
        CropImageView view = new CropImageView(app);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        screen.addView(view);
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        screen.measure(spec, spec);
        screen.layout(0, 0, 100, 100);

        view.setImageBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        screen.measure(spec, spec);
        screen.layout(0, 0, 100, 100);

        Bitmap cropped = view.getCropImage();
        assertEquals(100, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }
}

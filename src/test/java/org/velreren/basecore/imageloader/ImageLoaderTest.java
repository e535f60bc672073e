package org.velreren.basecore.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImageStandin;
import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final ImageStandin images = new ImageStandin();
    private Application app;

    @Before
    public void setUp() {
        StandinServer.start().route("pic.example", images);
        app = RuntimeEnvironment.getApplication();
        // The configuration PassportPlugin.initImageLoader gives the loader.
        ImageLoader.init(new LoaderConfig.LoaderConfigBuilder(app).setFrescoEnabled(false).build());
    }

    static class Result implements BaseImageLoader.LoadListener {
        Bitmap bitmap;
        String url;
        Integer error;

        @Override
        public void onSuccess(Bitmap bitmap, String url) {
            this.bitmap = bitmap;
            this.url = url;
        }

        @Override
        public void onError(int errcode) {
            error = errcode;
        }

        /** Runs the main looper until a callback came (the loader calls back on the main thread). */
        void await() {
            long end = System.currentTimeMillis() + 10000;
            while (bitmap == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Test
    public void rawDataOfAnImageUrlArrivesAsBitmapAndAMissingImageAsNetworkError() {
        Result ok = new Result();
        ImageLoader.getBitmapRawData(app, "https://pic.example/1001.png?size=48", true, ok);
        ok.await();
        assertNotNull(ok.bitmap);
        assertEquals(48, ok.bitmap.getWidth());
        assertEquals("https://pic.example/1001.png?size=48", ok.url);

        Result missing = new Result();
        ImageLoader.getBitmapRawData(app, "https://pic.example/none.txt", true, missing);
        missing.await();
        assertEquals(Integer.valueOf(-1), missing.error);
    }

    @Test
    public void imageLoadsIntoTheViewAndComesFromTheDiskCacheTheSecondTime() {
        String url = "https://pic.example/2002.jpg";
        ImageView view = new ImageView(app);
        view.setTag(url);
        Result first = new Result();
        ImageLoader.loadImage(app, url, view, first, true);
        first.await();
        assertNotNull(first.bitmap);
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(1, images.requests.size());

        // A fresh loader has an empty memory cache, so the image can only come from disk.
        ImageLoader.init(new LoaderConfig.LoaderConfigBuilder(app).setFrescoEnabled(false).build());
        Result second = new Result();
        ImageLoader.loadImage(app, url, null, second, true);
        second.await();
        assertNotNull(second.bitmap);
        assertEquals(1, images.requests.size());
    }
}

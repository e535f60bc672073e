/*
 * Bitmap helpers for sharing. loadBitmap decodes an image from a file path or an http(s) URL and
 * returns null on failure. compressThumb scales a non-null bitmap to cover an exact size, keeping
 * its aspect ratio, and crops the centered overflow.
 */
package com.iqiyi.news.sharelib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import org.velreren.net.LoopbackSetting;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {

    /**
     * RGB_565 has no alpha channel, so transparent source areas come out black on the new bitmap.
     */
    static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    /**
     * 按裁剪(中心裁剪, 不拉伸)
     */
    public static Bitmap compressThumb(Bitmap src, int dstHeight, int dstWidth) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // The larger ratio makes the scaled image cover the whole target; e.g. a 400x200 source
        // into 100x100 gives scale 0.5 and a scaled size of 200x100.
        float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        float scaledWidth = srcWidth * scale;
        float scaledHeight = srcHeight * scale;
        // Offsets are negative when the image overflows: left = (100 - 200) / 2 = -50, so 50 px
        // are cut from each side.
        float left = (dstWidth - scaledWidth) / 2;
        float top = (dstHeight - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap croppedBitmap = Bitmap.createBitmap(dstWidth, dstHeight, bitmapConfig);
        Canvas canvas = new Canvas(croppedBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawBitmap(src, null, targetRect, paint);
        return croppedBitmap;
    }

    /**
     * 解码位图
     */
    public static Bitmap loadBitmap(String imagePathOrUrl) {
        Bitmap result = null;
        try {
            // Empty input and anything not starting with "http" are treated as a file path;
            // "https" URLs also take the network branch.
            if (TextUtils.isEmpty(imagePathOrUrl) || !imagePathOrUrl.startsWith("http")) {
                result = BitmapFactory.decodeFile(imagePathOrUrl);
            } else {
                try (InputStream in = new URL(LoopbackSetting.rewrite(imagePathOrUrl)).openStream()) {
                    result = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

}

/*
 * Decodes image bytes into bitmaps scaled down to about screen size, and crops bitmaps into
 * circles. decodeStream reads a whole stream into memory and passes the bytes to decodeBytes.
 * decodeBytes first reads only the bounds, then picks a sample size from the screen's larger side
 * and pixel count through calculateInSampleSize and computeSampleSize, then decodes the pixels. A
 * decode that runs out of memory returns null instead of throwing.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * Rounds the raw sample size up to a power of two while it is at most 8, and above 8 up to the
     * next multiple of 8. For example, 3 becomes 4 and 10 becomes 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetDim,
            int maxTargetPixels) {
        int inSampleSize = computeSampleSize(options, targetDim, maxTargetPixels);
        int roundedSampleSize;
        if (inSampleSize <= 8) {
            roundedSampleSize = 1;
            while (roundedSampleSize < inSampleSize) {
                roundedSampleSize <<= 1;
            }
        } else {
            roundedSampleSize = (inSampleSize + 7) / 8 * 8;
        }

        return roundedSampleSize;
    }

    public static Bitmap decodeStream(Context context, InputStream is) {
        // If reading fails, readAllBytes returns an empty array, which is then decoded like any
        // other input.
        return decodeBytes(context, readAllBytes(is));
    }

    public static Bitmap decodeBytes(Context context, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap decoded = null;
        // This first pass fills in outWidth and outHeight without allocating pixels; the sample
        // size depends on them.
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Worked example: a 4000x3000 image on a 1080x1920 screen gives a pixel sample of 3
            // and a dimension sample of 1. The 3 is kept and then rounded up to 4.
            int screenDim = Math.max(metrics.widthPixels, metrics.heightPixels);
            int maxNumOfPixels = metrics.widthPixels * metrics.heightPixels;
            int density = metrics.densityDpi;
            int sampleSize = BitmapUtil.calculateInSampleSize(options, screenDim, maxNumOfPixels);
            options.inTargetDensity = density;
            options.inSampleSize = sampleSize;
            // Must be reset here, or the second decode would again return only the bounds.
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            // Requests a garbage collection and returns null, so callers must handle a null
            // bitmap.
            System.gc();
            decoded = null;
        }
        return decoded;
    }

    public static Bitmap toCircle(Bitmap srcBitmap) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // The output is a square with the shorter side and a radius of half that side; a 300x200
        // bitmap gives a 200x200 result with radius 100.
        int length = Math.min(width, height);
        int r = length / 2;
        Bitmap targetBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        targetBitmap.setHasAlpha(true);
        BitmapShader bshader = new BitmapShader(srcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix m = new Matrix();
        // center the square crop on the longer side
        if (width > height) {
            // Shifts the shader by half the extra length so the middle of the image is kept; for
            // 300x200 the shift is -50 on x.
            m.setTranslate(-((width - length) / 2), 0.0F);
        } else {
            m.setTranslate(0.0F, -((height - length) / 2));
        }

        bshader.setLocalMatrix(m);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bshader);
        Canvas canvas = new Canvas(targetBitmap);
        // Clears the canvas to transparent so pixels outside the circle stay see-through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(r, r, r, paint);
        // Detaches the canvas from the result before returning it.
        canvas.setBitmap(null);
        return targetBitmap;
    }

    private static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream mem = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[4096];

            int numRead;
            // Reads 4 KB chunks until read returns -1.
            while(-1 != (numRead = inputStream.read(buffer))) {
                mem.write(buffer, 0, numRead);
            }

            mem.flush();
            return mem.toByteArray();
        } catch (IOException e) {
            ImageLog.error("BitmapUtil", e);
        } finally {
            try {
                mem.close();
            } catch (IOException ignored) {
            }

        }

        // Reached only after an IOException, which has already been logged.
        return new byte[0];
    }

    private static int computeSampleSize(BitmapFactory.Options options, int targetDim, int maxTargetPixels) {
        double w = (double)options.outWidth;
        double h = (double)options.outHeight;
        // Pixel bound is ceil(sqrt(area / maxTargetPixels)), or 1 when maxTargetPixels is -1.
        int targetPixelSample = maxTargetPixels == -1?1:(int)Math.ceil(Math.sqrt(w * h / (double)maxTargetPixels));
        // Dimension bound is the number of whole targetDim lengths that fit in the shorter side,
        // or 128 when targetDim is -1.
        int targetDimensionDim = targetDim == -1?128:(int)Math.min(Math.floor(w / (double)targetDim), Math.floor(h / (double)targetDim));
        int sampleSize = targetPixelSample;
        // The dimension bound is used only when it is at least the pixel bound and a targetDim is
        // given; when both limits are -1 the result is 1.
        if(targetDimensionDim >= targetPixelSample) {
            if(maxTargetPixels == -1 && targetDim == -1) {
                sampleSize = 1;
            } else if(targetDim != -1) {
                sampleSize = targetDimensionDim;
            }
        }

        return sampleSize;
    }
}

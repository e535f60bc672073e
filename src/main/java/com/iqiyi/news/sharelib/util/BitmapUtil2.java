package com.iqiyi.news.sharelib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import junit.framework.Assert;

public class BitmapUtil2 {

    /**
     * @param path      图片路径
     * @param reqHeight 需要的最大高度
     * @param reqWidth  需要的最大宽度
     */
    public static Bitmap createThumbnail(String path, int reqHeight, int reqWidth, boolean crop) {
        // Null or empty path and non-positive sizes fail this junit assertion, which is not caught
        // below.
        Assert.assertTrue((path != null) && (!path.equals("")) && (reqHeight > 0 && reqWidth > 0));

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);//这里只是解码边缘，并不解码图像所以不占内存
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            // Calculate inSampleSize
            double ratioH = (options.outHeight * 1.0) / reqHeight;
            double ratioW = (options.outWidth * 1.0) / reqWidth;
            // Crop takes the smaller ratio so both sides still reach the request; fit takes the
            // larger. Example: 3000 high, 4000 wide, 300x300 wanted: ratios 10 and 13.3, so 10 for
            // crop, 13 for fit.
            options.inSampleSize = (int) (crop ? (ratioH > ratioW ? ratioW : ratioH) : (ratioH < ratioW ? ratioW : ratioH));
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // 避免原图超过指定太多,限制解码的像素数
            final int MAX_TARGET = 2764800;
            long guessTarget = (long) options.outHeight * options.outWidth / ((long) options.inSampleSize * options.inSampleSize);
            // Example: 6000x8000 with sample 10 gives 480,000, under the cap, so the loop does not
            // run.
            while (guessTarget > MAX_TARGET) {
                options.inSampleSize++;
                guessTarget = (long) options.outHeight * options.outWidth / ((long) options.inSampleSize * options.inSampleSize);
            }

            int newHeight = 0;
            int newWidth = 0;
            // Target keeps the source aspect ratio. Crop example above: newWidth 300*4000/3000 =
            // 400, newHeight 300.
            if (crop) {
                if (ratioH > ratioW) {
                    newHeight = (int) (reqWidth * 1.0 * options.outHeight / options.outWidth);
                    newWidth = reqWidth;
                } else {
                    newWidth = (int) (reqHeight * 1.0 * options.outWidth / options.outHeight);
                    newHeight = reqHeight;
                }
            } else {
                if (ratioH < ratioW) {
                    newHeight = (int) (reqWidth * 1.0 * options.outHeight / options.outWidth);
                    newWidth = reqWidth;
                } else {
                    newWidth = (int) (reqHeight * 1.0 * options.outWidth / options.outHeight);
                    newHeight = reqHeight;
                }
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);

            if (bitmap == null) {
                return null;
            }

            // The final size comes from this scaling, not from inSampleSize alone.
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // createScaledBitmap may return the same instance; recycle only a distinct one.
            if (resized != null && resized != bitmap) {
                bitmap.recycle();
                bitmap = resized;
            }
            if (crop) {
                // Takes the centered window. Example: 400x300 scaled, 300x300 wanted, offsets 50
                // and 0.
                resized = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - reqWidth) >> 1, (bitmap.getHeight() - reqHeight) >> 1, reqWidth, reqHeight);
                if (resized == null || resized == bitmap) {
                    return bitmap;
                }
                bitmap.recycle();
                return resized;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static String buildTransaction(String filename) {
        // A null name yields only the millisecond timestamp.
        if (filename == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return filename + System.currentTimeMillis();
    }

    /**
     * Bitmap转为Png字节数组
     *
     * @param src 原图
     */
    public static byte[] bitmapToBytes(Bitmap src) {
        // Null input or a compress exception gives null.
        byte[] bytes = null;
        try {
            if (src != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                src.compress(Bitmap.CompressFormat.PNG, 80, baos);
                bytes = baos.toByteArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

}

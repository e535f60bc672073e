package org.velreren.basecore.imageloader.gif.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.velreren.basecore.imageloader.gif.ImageDrawable;

/**
 * Reads a GIF stream into an {@link ImageDrawable}; width and height above 0 scale the frame to
 * that size. Null when the bytes are no image.
 */
public class GifDecoder {
    private final Context context;

    public GifDecoder(Context context) {
        this.context = context;
    }

    public ImageDrawable decode(InputStream stream, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = stream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            return null;
        }
        if (width > 0 && height > 0) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        return new ImageDrawable(context.getResources(), frame, bytes);
    }
}

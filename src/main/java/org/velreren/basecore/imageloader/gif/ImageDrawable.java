package org.velreren.basecore.imageloader.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A GIF image: drawn as its first frame, and keeping the file's bytes (getBytes) for the disk
 * cache.
 */
public class ImageDrawable extends BitmapDrawable {
    private final byte[] bytes;

    public ImageDrawable(Resources res, Bitmap firstFrame, byte[] bytes) {
        super(res, firstFrame);
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}

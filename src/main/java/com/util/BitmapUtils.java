package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Converts record images between Bitmaps and PNG bytes, the form they are stored and sent in.
 */
public class BitmapUtils {

    /**
     * PNG bytes at quality 100 (lossless); an empty array for a null Bitmap.
     */
    public static byte[] toBytes(Bitmap bmp) {
        // An empty array rather than null; toBitmap turns it back into null, so a null image
        // survives a round trip.
        if (bmp == null)
            return new byte[0];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the output bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Decodes image bytes; null for a null or empty array, or bytes that are no image.
     */
    public static Bitmap toBitmap(byte[] data) {
        // The empty check matches toBytes(null), which returns a zero-length array.
        if (data == null || data.length == 0)
            return null;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}

package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * File helpers for images that the service or the app left on disk.
 */
public class FileUtils {

    /**
     * Decodes the image file at the path; null when the file is missing or can't be decoded.
     */
    public static Bitmap readBitmap(String absolutePath) {
        // isFile is false for missing paths and for directories, so neither reaches the decoder.
        if (absolutePath == null || !new File(absolutePath).isFile())
            return null;
        return BitmapFactory.decodeFile(absolutePath);
    }

    public static boolean delete(String absolutePath) {
        // False for a null path, for a file that does not exist, or when the delete fails.
        return absolutePath != null && new File(absolutePath).delete();
    }
}

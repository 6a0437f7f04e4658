package com.kk.sleep.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers.
 */
public class ImageUtils {

    /**
     * Encodes the image at path in format, lowering the quality until it fits in maxKb kilobytes
     * (or the quality reaches 10). Returns null when the file cannot be decoded.
     */
    public static byte[] compress(String path, Bitmap.CompressFormat format, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(format, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(format, quality, out);
        }
        return out.toByteArray();
    }
}

/*
 * Writes a Bitmap to a file through Bitmap.compress, creating the parent folders first.
 */
package com.kk.sleep.base.cropimage.ui;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapSaver {

    /**
     * Writes the bitmap to path (its folder is made if missing). Returns false when it cannot.
     */
    public static boolean save(String path, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        // If the folder cannot be made, opening the stream throws and save returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result of compress is returned as is, so an encoder failure also gives false;
            // finally closes the stream either way.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

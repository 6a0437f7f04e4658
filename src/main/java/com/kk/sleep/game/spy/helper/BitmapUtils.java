/*
 * Turns a View into a standalone Bitmap through its drawing cache, and writes bitmaps as PNG files
 * under StoragePaths.saveDir. captureView passes the view's measured size to captureViewAtSize.
 * captureViewAtSize forces that exact size, lays the view out at the origin, copies the cache,
 * then puts back the alpha, the caching flag and the cache background colour. saveBitmap uses
 * createFile to replace any existing file and closeQuietly to release the stream. Both save
 * methods return the file path, or null on failure.
 */
package com.kk.sleep.game.spy.helper;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.kk.sleep.common.constant.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * A null view yields null; otherwise the capture uses the size from the view's last measure
     * pass.
     */
    public static Bitmap captureView(View view) {
        if (view == null) return null;
        return captureViewAtSize(view, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static Bitmap captureViewAtSize(View view, int width, int height) {
        Bitmap bitmap = null;
        if (view != null) {
            // Focus and pressed state are cleared so those highlights are not drawn into the
            // capture; they are not put back afterwards.
            view.clearFocus();
            view.setPressed(false);
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            // A background colour of 0 makes the cache transparent. An existing cache built with
            // another colour is destroyed so that it is rebuilt with the new one.
            view.setDrawingCacheBackgroundColor(0);
            float alpha = view.getAlpha();
            view.setAlpha(1.0f);
            if (color != 0) {
                view.destroyDrawingCache();
            }
            // EXACTLY specs force the view to width x height whatever its layout params, and it is
            // laid out again at (0, 0) with that size.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            // When the cache cannot be built, the failure is logged with a stack trace and the
            // method returns null.
            if (cacheBitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + view + ")", new RuntimeException());
            } else {
                // The cache bitmap is copied because destroyDrawingCache, called just after,
                // releases the cache.
                bitmap = Bitmap.createBitmap(cacheBitmap);
                view.setAlpha(alpha);
                view.destroyDrawingCache();
                view.setWillNotCacheDrawing(willNotCache);
                view.setDrawingCacheBackgroundColor(color);
            }
        }
        return bitmap;
    }

    public static String saveBitmap(Bitmap bitmap, String fileName) {
        String filePath = null;

        // The path is joined by plain string concatenation, with no separator added between
        // saveDir and fileName.
        File file = createFile(StoragePaths.saveDir + fileName);
        if (file != null) {
            filePath = file.getPath();
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                // The data is always PNG, whatever extension fileName has; PNG is lossless, so the
                // quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (Exception e) {
                // Any failure while opening or writing turns the result into null; the stream is
                // still closed in finally.
                filePath = null;
            } finally {
                closeQuietly(os);
            }
        }
        return filePath;
    }

    public static String saveShareBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, "spy_share_result_image.jpg");
    }

    /**
     * Any existing file is deleted, the parent directories are created and an empty file is made.
     * Any exception, including a path with no parent directory, makes the result null.
     */
    private static File createFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }

        try {
            f.getParentFile().mkdirs();
            f.createNewFile();
        } catch (Exception e) {
            f = null;
        }

        return f;
    }

    /**
     * Errors on close are swallowed, so cleanup never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

}

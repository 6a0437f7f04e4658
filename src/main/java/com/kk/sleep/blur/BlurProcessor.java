/*
 * Blurs a copy of the bitmap's pixels with three passes of a sliding box average, so the result
 * comes close to a Gaussian blur. Each pass runs the box blur twice: the first blurs rows and
 * writes them transposed into temp, and the second blurs those rows, which are the original
 * columns, and transposes them back. The pixels therefore return to w×h layout after every pass.
 * The source bitmap is only read.
 */
package com.kk.sleep.blur;

import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap with three box-blur passes (close to a Gaussian blur).
 */
public class BlurProcessor {

    private final Bitmap source;

    public BlurProcessor(Bitmap source) {
        this.source = source;
    }

    public Bitmap process(int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is split over the three passes and clamped to at least 1; for example, radius
        // 10 gives r = 3 and a 7-pixel window, while radius 2 gives 0 and becomes 1.
        int r = Math.max(1, Math.min(radius / 3, Math.max(w, h)));
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blur(pixels, temp, w, h, r);
            // Width and height are swapped here because temp holds the image transposed, h wide
            // and w tall.
            blur(temp, pixels, h, w, r);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Blurs each row of in and writes it transposed to out. */
    private static void blur(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            // The window is seeded around x = 0, and indices past either end are clamped, so edge
            // pixels are repeated.
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // The window slides by adding the pixel entering at x + r + 1 and dropping the one
                // at x - r, both clamped to the row.
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}

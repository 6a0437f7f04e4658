/*
 * Static helpers for images, screen metrics, network checks and text. Screen width and height are
 * cached in static fields after the first read. The bitmap helpers read the EXIF rotation, rotate
 * bitmaps and decode files at a reduced sample size. imageGetter fetches remote images for
 * Html.fromHtml through openUrlStream on a separate thread while the caller waits. Other methods
 * convert dp and sp to pixels, query storage and table columns, mask phone numbers, and build
 * highlighted text or text with side drawables.
 */
package com.kk.sleep.base.multiimage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    // Loads the image on a background thread, waits for it, and returns the drawable for this address
    public static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        // Blocks the calling thread until the worker finishes, so the thread running Html.fromHtml
        // waits on the network; returns null when the fetch or decode fails.
        @Override
        public Drawable getDrawable(final String imgUrl) {
            // The one-element array lets the worker hand back its result, since the anonymous
            // thread can only capture effectively final locals.
            final Drawable[] loaded = new Drawable[1];
            Thread imgThread = new Thread() {
                @Override
                public void run() {
                    // A non-200 response gives a null stream, createFromStream then returns null,
                    // and the NullPointerException from getIntrinsicWidth is caught, so loaded[0]
                    // stays null, as it does after any other Exception or Error.
                    try {
                        InputStream is = openUrlStream(imgUrl);
                        Drawable drawable = Drawable.createFromStream(is, "src");
                        // Images larger than 100 pixels on either side are forced into a 100x100
                        // box, ignoring aspect ratio: 300x150 becomes 100x100, while 80x60 keeps
                        // 80x60.
                        if (drawable.getIntrinsicWidth() > 100
                                || drawable.getIntrinsicHeight() > 100) {
                            drawable.setBounds(0, 0, 100, 100);
                        } else {
                            drawable.setBounds(0, 0,
                                    drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                        }
                        loaded[0] = drawable;
                    } catch (Exception ignored) {
                    } catch (Error ignored) {
                    }
                }
            };
            imgThread.start();
            try {
                // join has no timeout; the wait lasts as long as connecting and reading the image
                // take.
                imgThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the method then returns whatever loaded[0] holds at
                // that moment, which may be null while the worker is still running.
                Thread.currentThread().interrupt();
            }
            return loaded[0];
        }
    };

    /**
     * 0 means not yet read; once set, the value from the first context is kept for the process and
     * is not refreshed after rotation.
     */
    private static int screenWidth = 0;

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }


    private static int screenHeight = 0;

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }


    /**
     * Returns true only when a context is given, the connectivity service exists and there is an
     * active network that reports itself available; every other case gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                if (cm.getActiveNetworkInfo() != null) {
                    return cm.getActiveNetworkInfo().isAvailable();
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public static void showToast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the body of a GET request only for HTTP 200; any other status gives null, and I/O
     * failures propagate to the caller. The 1000 ms timeout covers connecting only, not reading.
     */
    public static InputStream openUrlStream(String url) throws Exception {
        URL requestUrl = new URL(url);

        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();

        connection.setRequestMethod("GET");


        connection.setConnectTimeout(1000);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return connection.getInputStream();
        } else {
            return null;
        }
    }

    /**
     * Only null and the zero-length string count as empty; whitespace such as " " does not.
     */
    public static boolean isEmptyString(String value) {

        if (value == null || value.equals("")) {
            return true;
        }

        return false;
    }

    public static int dpToPx(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds positive results to nearest: 3 dp at density 1.5 is
        // 4.5 + 0.5 = 5.0, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(float dpValue) {

        // Reads density from ScreenConfig.density rather than from a context's resources, with the
        // same rounding.
        final float scale = ScreenConfig.density;

        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns a bitmap rotated with filtering; for 90 or 270 degrees its width and height are
     * swapped. The input is not recycled here, and with degree 0 Bitmap.createBitmap may return
     * the source itself.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);

        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270. Every other value,
     * including flipped orientations, a missing tag or an unreadable file, gives 0.
     */
    public static int getExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth,
                                             int reqHeight) {
        // Two-pass decode: the first pass reads only the bounds, then the second decodes with a
        // sample size chosen from the longer side.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // With inJustDecodeBounds true this call allocates no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;

        int inSampleSize = 1;
        // Only the longer side is compared with its limit, and the ratio is truncated, so a
        // 4000x3000 image with reqWidth 1080 gives 4000/1080 = 3. If the file cannot be read, no
        // branch runs and the sample size stays 1.
        if (width > height && width > reqWidth) {
            inSampleSize = options.outWidth / reqWidth;
        } else if (width <= height && height > reqHeight) {
            inSampleSize = options.outHeight / reqHeight;
        }

        // Clamps any non-positive result to 1.
        inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        return bitmap;
    }

    /**
     * RGB_565 uses 2 bytes per pixel. Images are cached on disk but not in memory, and their EXIF
     * orientation is applied when loading.
     */
    public static DisplayImageOptions defaultDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .cacheInMemory(false).considerExifParams(true).build();

        return options;
    }

    /**
     * Free bytes on external storage, computed as available blocks times block size. Both are
     * widened to long before multiplying so large volumes do not overflow int. Returns -1 if
     * StatFs throws.
     */
    public static long getAvailableStorage() {
        try {
            String storageDirectory = Environment.getExternalStorageDirectory()
                    .getPath();
            StatFs stat = new StatFs(storageDirectory);
            long avaliableSize = ((long) stat.getAvailableBlocks() * (long) stat
                    .getBlockSize());
            return avaliableSize;
        } catch (Exception ex) {
        }
        return -1;
    }

    /**
     * Uses the most exact size call the platform offers: the allocation size from API 19, the used
     * byte count from API 12, and otherwise row bytes times height.
     */
    @SuppressLint("NewApi")
    public static int getBitmapSize(Bitmap value) {
        if (Build.VERSION.SDK_INT >= 19) {
            return value.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) {
            return value.getByteCount();
        }
        return value.getRowBytes() * value.getHeight();
    }

    /**
     * Runs a query that returns no rows, only to read the cursor's column names. Any query error,
     * such as a missing table, is printed and gives false.
     */
    public static boolean isColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when the query or
            // getColumnIndex throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    public static int spToPx(Context context, float spValue) {
        // Uses scaledDensity, so the user's font size setting affects the result; rounds the same
        // way as dpToPx.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static String maskPhoneNumber(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return "";
        }
        // Masks the middle four digits of every non-overlapping run of eleven digits, e.g.
        // 12345678901 becomes 123****8901. Strings with no such run come back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * keyword is replaced literally, not as a regex, at every occurrence, and then the whole
     * string is parsed as HTML. fcolor goes into the font color attribute as given, e.g.
     * "#ff0000".
     */
    public static Spanned highlightText(String target, String keyword, String fcolor) {
        if (target == null) {
            target = "";
        }

        if (TextUtils.isEmpty(keyword)) {
            return Html.fromHtml(target);
        }
        Spanned spanned = Html.fromHtml(target.replace(keyword, "<font color=\"" + fcolor + "\">" + keyword + "</font>"));
        return spanned;
    }

    public static void setLeftDrawable(TextView textview, int ResId) {
        Drawable drawable = SleepApplication.getInstance().getResources().getDrawable(ResId);
        // setCompoundDrawables needs explicit bounds, and using the minimum size draws the
        // resource at its own size. It also clears any top, right and bottom drawables.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        textview.setCompoundDrawables(drawable, null, null, null);
    }

    public static void setRightDrawable(TextView textview, int ResId) {
        Drawable drawable = SleepApplication.getInstance().getResources().getDrawable(ResId);
        // Same as setLeftDrawable, but the drawable goes on the right and the left, top and bottom
        // drawables are cleared.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        textview.setCompoundDrawables(null, null, drawable, null);
    }

}

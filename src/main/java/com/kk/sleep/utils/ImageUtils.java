package com.kk.sleep.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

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

    private static Context context() {
        return SleepApplication.getInstance();
    }

    public static int getColor(int colorRes) {
        return context().getResources().getColor(colorRes);
    }

    /** "#rrggbb" of a colour resource, for font tags in HTML text. */
    public static String getColorHex(int colorRes) {
        return String.format("#%06x", getColor(colorRes) & 0xffffff);
    }

    /** Universal-Image-Loader address of a drawable resource given by name. */
    public static String toDrawableUri(String drawableName) {
        Context context = context();
        return "drawable://" + context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    /** Asks the media scanner to add the file at uri ("file://...") to the gallery. */
    public static void scanFile(String uri) {
        context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uri)));
    }

    /** Sets the drawables left, top, right, bottom of a text view; null leaves that side empty. */
    public static void setCompoundDrawables(TextView textView, Integer left, Integer top, Integer right, Integer bottom) {
        textView.setCompoundDrawablesWithIntrinsicBounds(left == null ? 0 : left, top == null ? 0 : top,
                right == null ? 0 : right, bottom == null ? 0 : bottom);
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, DisplayImageOptionsHolder.getPicturesNoDiskOptions());
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void loadImage(ImageView imageView, String url) {
        displayImage(url, imageView);
    }

    /** Shows a bundled drawable, given by name. */
    public static void loadLocalImage(ImageView imageView, String drawableName) {
        displayImage(toDrawableUri(drawableName), imageView);
    }

    /** Shows a picture; a locked one (not paid for yet) is shown blurred. */
    public static void displayPicture(String url, ImageView imageView, boolean locked) {
        if (!locked) {
            displayImage(url, imageView);
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptionsHolder.getPicturesNoDiskOptions())
                .cacheInMemory(false)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16),
                                Math.max(1, bitmap.getHeight() / 16), true);
                        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
                    }
                }).build();
        displayImage(url, imageView, options);
    }

    public static void loadAvatar(ImageView imageView, String url) {
        displayImage(url, imageView, DisplayImageOptionsHolder.getDefaultAvatarOptions());
    }

    /** Shows an avatar, with the default face of the gender ("m", "f", else neutral) until it loads. */
    public static void loadAvatar(ImageView imageView, String url, String gender) {
        displayImage(url, imageView, DisplayImageOptionsHolder.getAvatarByGender(gender));
    }

    /** As loadAvatar; with skipSameUrl, a view already loading url is left alone. */
    public static void loadAvatar(ImageView imageView, String url, String gender, boolean skipSameUrl) {
        if (skipSameUrl && url != null && url.equals(ImageLoader.getInstance().getLoadingUriForView(imageView))) {
            return;
        }
        loadAvatar(imageView, url, gender);
    }

    public static void loadGif(String url, GifImageView view, AnimationListener listener) {
        loadGif(url, view, listener, 1);
    }

    /** Downloads the GIF at url (cached) and plays it times times in view. */
    public static void loadGif(String url, final GifImageView view, final AnimationListener listener, final int times) {
        Glide.with(view.getContext()).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(final File file, GlideAnimation<? super File> animation) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final byte[] data = readFile(file);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.playGif(data, times, listener);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                if (listener != null) {
                    listener.onGifAnimationLoadFailed();
                }
            }
        });
    }

    private static byte[] readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

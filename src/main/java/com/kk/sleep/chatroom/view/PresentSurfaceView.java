/*
 * Plays gift animations on a transparent surface that sits above the window, drawing from a
 * background thread. initPath must run first: it registers the surface callbacks and builds 30
 * item rectangles along a straight line between the screen centre and the lower right.
 * addAnimation appends to a synchronized queue. The thread started in surfaceCreated draws every
 * queued item frame by frame, loading missing bitmaps through ImageLoader into a cache it shares
 * with the loader callbacks. Each item leaves the queue when its frames are done, and the cache is
 * recycled after enough idle time.
 */
package com.kk.sleep.chatroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.model.chatroom.PresentAnimInfo;
import com.kk.sleep.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 礼物动画Surface view，非主线程管理动画
 */
public class PresentSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Side length in pixels of the square each gift bitmap is drawn into.
     */
    private final int itemSize = ImageUtils.dpToPx(46.0F);
    /**
     * Number of points sampled along the line, which is also the number of frames an item spends
     * travelling.
     */
    private final int pathSegments = 30;

    private Path path;
    private PathMeasure pathMeasure = new PathMeasure();
    private ArrayList<RectF> positions = new ArrayList<>();
    /**
     * Set to true by initPath and not read anywhere in this class.
     */
    public boolean animating;
    private DisplayImageOptions imageOptions;
    /**
     * Written by callers through addAnimation and by the image-loader failure callback, and read
     * and pruned by AnimThread, so it is wrapped as a synchronized list.
     */
    private List<PresentAnimInfo> pendingAnims = Collections.synchronizedList(new ArrayList<PresentAnimInfo>());
    private SurfaceHolder surfaceHolder;
    /**
     * Maps each animation key to its loaded bitmap; every access locks on this object, because
     * loader callbacks fill it while AnimThread reads and recycles it.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
    private AnimThread animThread;

    public PresentSurfaceView(Context context) {
        super(context);
    }

    public PresentSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PresentSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false lets touches fall through to the views under this overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;//不消耗事件
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is started for each created surface; surfaceDestroyed only clears its flag,
        // so the old thread exits after finishing its current loop pass.
        animThread = new AnimThread(holder);
        animThread.setRunning(true);
        animThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        animThread.setRunning(false);
    }

    public void initPath() {
        animating = true;

        // ImageLoader keeps no memory or disk copy, so bitmapCache below is the only place loaded
        // bitmaps are kept.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // The surface is drawn above the window with a translucent format, so areas cleared each
        // frame show the UI beneath.
        this.setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        path = new Path();

        // The start point is the top-left corner of an item centred on screen. The end point puts
        // the item's right edge 15dp from the right side and its bottom 55dp above the screen
        // bottom.
        float startX = ScreenConfig.screenWidth / 2 - itemSize / 2;
        float startY = ScreenConfig.screenHeight / 2 - itemSize / 2;
        float endX = ScreenConfig.screenWidth - itemSize - ImageUtils.dpToPx(15.0F);
        float endY = ScreenConfig.screenHeight - itemSize - ImageUtils.dpToPx(55.0F);

        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        pathMeasure.setPath(path, false);
        float len = pathMeasure.getLength();
        float[] coord = new float[2];
        // i counts down from 30, so index 0 holds the far end of the line and index 29 the point
        // one segment from the start. Advancing an item's position therefore moves it back toward
        // the centre.
        for (int i = pathSegments; i > 0; i--) {
            pathMeasure.getPosTan(len / pathSegments * i, coord, null);
            RectF itemRectF = new RectF(coord[0], coord[1], coord[0] + itemSize, coord[1] + itemSize);
            positions.add(itemRectF);
        }
    }

    public void addAnimation(PresentAnimInfo info) {
        pendingAnims.add(info);
    }

    private class AnimThread extends Thread {

        private SurfaceHolder holder;
        private boolean running;
        private Paint paint;
        private Paint textPaint;

        /**
         * CLEAR wipes the whole canvas to transparent at the start of each frame, and SRC_OVER is
         * restored for normal drawing.
         */
        private PorterDuffXfermode clearMode;
        private PorterDuffXfermode srcOverMode;

        /**
         * Counts 500 ms idle sleeps taken while the cache holds bitmaps; on the 11th the cache is
         * recycled, roughly 5.5 s. It is reset only then, so separate idle spells add up.
         */
        private int idleCount;

        public AnimThread(SurfaceHolder holder) {
            this.holder = holder;
            paint = new Paint();
            textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.parseColor("#fff478"));
            clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        }

        /**
         * Reused every frame to hold a copy of the queue, so removing finished items from
         * pendingAnims does not disturb the loop iterating the copy.
         */
        private ArrayList<PresentAnimInfo> animList = new ArrayList<>();

        private ArrayList<PresentAnimInfo> snapshotAnimations() {
            animList.clear();
            animList.addAll(pendingAnims);
            return animList;
        }

        @Override
        public void run() {
            // This block is reached only when the thread starts with running already false; it
            // recycles every cached bitmap and the loop below is skipped.
            if (!running) {
                //释放缓存的bitmap
                synchronized (bitmapCache) {
                    int size = bitmapCache.size();
                    for (int i = 0; i < size; i++) {
                        Bitmap bitmap = bitmapCache.valueAt(i);
                        if (bitmap != null && !bitmap.isRecycled())
                            bitmap.recycle();
                    }
                    bitmapCache.clear();
                }
            }
            while (running) {
                long sTime;
                if (pendingAnims.size() != 0) {
                    sTime = System.currentTimeMillis();
                    // lockCanvas can return null while the surface is unavailable; then nothing is
                    // drawn and the loop tries again at once.
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        paint.setXfermode(clearMode);
                        canvas.drawPaint(paint);
                        paint.setXfermode(srcOverMode);
                        final ArrayList<PresentAnimInfo> anims = snapshotAnimations();
                        for (PresentAnimInfo anim : anims) {
                            Bitmap bitmap;
                            synchronized (bitmapCache) {
                                bitmap = bitmapCache.get(anim.key);
                            }
                            if (bitmap != null) {
                                // Each item's frames: positions 0–29 travel along the path, 30–34
                                // hold at the last point, 35–54 show the count text, and position
                                // 55 removes it. That is 56 frames in all.
                                if (anim.position < pathSegments) {
                                    canvas.drawBitmap(bitmap, null, positions.get(anim.position), paint);
                                    anim.position++;
                                } else if (anim.position < pathSegments + 5) {
                                    canvas.drawBitmap(bitmap, null, positions.get(pathSegments - 1), paint);
                                    anim.position++;
                                } else if (anim.position < pathSegments + 25) {
                                    // n runs 0 to 19 over the text frames; at n = 19 the text is
                                    // 44sp and its alpha 255 - 228 = 27, so it grows while fading
                                    // out.
                                    int n = anim.position - pathSegments - 5;
                                    RectF itemRectF = positions.get(pathSegments - 1);
                                    int t = 25 + n;
                                    textPaint.setAlpha(255 - 12 * n);
                                    textPaint.setTextSize(ImageUtils.spToPx(getContext(), t));
                                    // The text baseline is raised by half the text size above the
                                    // item's centre.
                                    canvas.drawText("x" + anim.count, itemRectF.centerX(), itemRectF.centerY() - ImageUtils.spToPx(getContext(), t) / 2, textPaint);
                                    anim.position++;
                                } else {
                                    // Safe during the loop because the loop walks the snapshot,
                                    // not pendingAnims.
                                    pendingAnims.remove(anim);
                                }
                            } else {
                                // With no bitmap cached yet, a load is started; success stores it
                                // under the key so a later frame can draw it, and failure drops
                                // the animation from the queue.
                                ImageLoader.getInstance().loadImage(anim.imgUrl, imageOptions, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        synchronized (bitmapCache) {
                                            bitmapCache.put(anim.key, loadedImage);
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        pendingAnims.remove(anim);
                                    }
                                });
                                try {
                                    // Pauses 500 ms, with the canvas still locked, before moving
                                    // to the next item, which gives the load time to finish.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        holder.unlockCanvasAndPost(canvas);
                        try {
                            long t = System.currentTimeMillis() - sTime;
                            // Pads each frame to about 17 ms, close to 60 frames per second. For
                            // example, 5 ms of drawing sleeps 12 ms, and 20 ms sleeps 0.
                            long st = t > 17 ? 0 : 17 - t;
                            Thread.sleep(st);
                            Log.e("z", st + "");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With nothing queued, the thread polls every 500 ms instead of drawing.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (bitmapCache) {
                        int size = bitmapCache.size();
                        if (size > 0)
                            idleCount++;
                        if (idleCount > 10) {
                            for (int i = 0; i < size; i++) {
                                Bitmap bitmap = bitmapCache.valueAt(i);
                                if (bitmap != null && !bitmap.isRecycled())
                                    bitmap.recycle();
                            }
                            bitmapCache.clear();
                            idleCount = 0;
                        }
                    }
                }
            }
            LogUtils.log("z", "surface_end---------------------->");
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }
}

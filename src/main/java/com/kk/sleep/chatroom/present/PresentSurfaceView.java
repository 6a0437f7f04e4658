/*
 * A transparent surface, ignoring touches, that its own thread draws over the room. start
 * registers the holder callback; creating the surface starts a DrawThread, and destroying it tells
 * that thread to stop. play queues a PresentAnimInfo in the shared PresentAnimInfoPool. Each frame
 * the thread clears the canvas and, for every queued info, draws its image at the next point of
 * info.points with the current flame image below it, then advances it; an info that has run past
 * its last point is removed. Bitmaps are looked up by source string and cached for the life of the
 * view.
 */
package com.kk.sleep.chatroom.present;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.model.chatroom.PresentAnimInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼物动画Surface view: draws the gifts queued in PresentAnimInfoPool along their points, FRAME_RATE
 * frames a second, with the flame frames cycling below each gift.
 */
public class PresentSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Target frames per second; one frame lasts 1000 / 25 = 40 ms, and flame durations are turned
     * into frame counts with this rate.
     */
    public static final int FRAME_RATE = 25;

    /**
     * Filled and read only through bitmapOf on the draw thread.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    private DrawThread drawThread;

    public PresentSurfaceView(Context context) {
        super(context);
    }

    public PresentSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresentSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;//不消耗事件
    }

    /**
     * surfaceCreated only reaches this view once start has added it as a callback, so without
     * start no draw thread runs. Z-order on top with a translucent format lets the gifts float
     * over the other views, with the cleared areas showing through.
     */
    public void start() {
        getHolder().addCallback(this);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /** The old room's straight path: 30 steps from the gift corner back toward the screen centre. */
    public ArrayList<RectF> getPoints() {
        // The loop runs i from 30 down to 1, so the first rect sits at the corner point (i/30 = 1)
        // and the last is 1/30 of the way from the centre; the centre itself (i = 0) is never
        // added.
        int size = ImageUtils.dpToPx(46.0F);
        float startX = ScreenConfig.screenWidth / 2 - size / 2;
        float startY = ScreenConfig.screenHeight / 2 - size / 2;
        float endX = ScreenConfig.screenWidth - size - ImageUtils.dpToPx(15.0F);
        float endY = ScreenConfig.screenHeight - size - ImageUtils.dpToPx(55.0F);
        ArrayList<RectF> points = new ArrayList<>();
        for (int i = 30; i > 0; i--) {
            // Linear interpolation between the two corners; for example, i = 15 places the rect
            // halfway between them.
            float x = startX + (endX - startX) * i / 30;
            float y = startY + (endY - startY) * i / 30;
            points.add(new RectF(x, y, x + size, y + size));
        }
        return points;
    }

    /**
     * An info with no points is recycled at once and never queued, so the draw thread never
     * receives an empty path.
     */
    public void play(PresentAnimInfo info) {
        if (info.points == null || info.points.isEmpty()) {
            info.recycle();
            return;
        }
        PresentAnimInfoPool.getInstance().add(info);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread(holder);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag lets the thread's loop end after its current frame; this method
        // returns without waiting for the thread to finish.
        if (drawThread != null) {
            drawThread.running = false;
            drawThread = null;
        }
    }

    /** The bitmap of an image url, or of a drawable id given as a number; null until loaded. */
    private Bitmap bitmapOf(String source) {
        // A null or empty source gives null, and the caller then skips drawing that layer.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        Bitmap bitmap = bitmapCache.get(source);
        if (bitmap == null) {
            // Strings made only of digits are decoded as drawable resource ids. Anything else is
            // loaded synchronously through ImageLoader, which blocks the draw thread until the
            // load ends. A failed load is not cached, so it is tried again on the next frame.
            if (TextUtils.isDigitsOnly(source)) {
                bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(source));
            } else {
                bitmap = ImageLoader.getInstance().loadImageSync(source);
            }
            if (bitmap != null) {
                bitmapCache.put(source, bitmap);
            }
        }
        return bitmap;
    }

    private class DrawThread extends Thread {
        private final SurfaceHolder holder;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Volatile, so the false written in surfaceDestroyed on the main thread is seen by this
         * loop.
         */
        private volatile boolean running = true;

        DrawThread(SurfaceHolder holder) {
            super("present-surface");
            this.holder = holder;
        }

        @Override
        public void run() {
            long frame = 0;
            while (running) {
                long begin = System.currentTimeMillis();
                PresentAnimInfoPool pool = PresentAnimInfoPool.getInstance();
                // With an empty pool nothing is drawn and the frame counter stays still; the loop
                // only sleeps.
                if (pool.size() > 0) {
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // Cleared to transparent each frame, so only the gifts' current positions
                        // are shown.
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        // Iterates a snapshot rather than the pool, because drawFrame may remove
                        // infos from the pool during the loop.
                        for (PresentAnimInfo info : pool.snapshot()) {
                            drawFrame(canvas, info, frame);
                        }
                        holder.unlockCanvasAndPost(canvas);
                    }
                    frame++;
                }
                // Sleeps for what is left of the 40 ms frame. For example, a frame that took 15 ms
                // sleeps 25 ms, and a frame that overran sleeps 1 ms.
                long rest = 1000 / FRAME_RATE - (System.currentTimeMillis() - begin);
                try {
                    Thread.sleep(rest > 0 ? rest : 1);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop the same way a stop request does.
                    running = false;
                }
            }
            // The pool is emptied on exit, so gifts still queued are dropped along with the
            // surface.
            PresentAnimInfoPool.getInstance().clear();
        }

        private void drawFrame(Canvas canvas, PresentAnimInfo info, long frame) {
            // A position past the last point means the gift has shown every point, so it is
            // removed and recycled without drawing.
            if (info.position >= info.points.size()) {
                PresentAnimInfoPool.getInstance().removeAndRecycle(info);
                return;
            }
            RectF rect = info.points.get(info.position);
            if (info.flameUrl != null && info.flameUrl.length > 0) {
                // durationPerFlame in ms converted to frames, at least 1. For example, 200 ms
                // gives 200 * 25 / 1000 = 5 frames per image; with 3 images, frames 0–4 show image
                // 0, frames 5–9 image 1, frames 10–14 image 2, and frame 15 wraps back to image 0.
                // The global frame counter is used, so all gifts' flames cycle in step.
                int perFrame = Math.max(1, info.durationPerFlame * FRAME_RATE / 1000);
                Bitmap flame = bitmapOf(info.flameUrl[(int) (frame / perFrame % info.flameUrl.length)]);
                if (flame != null) {
                    // The flame rect starts at the gift's vertical centre and extends half a gift
                    // height below its bottom edge.
                    canvas.drawBitmap(flame, null, new RectF(rect.left, rect.centerY(), rect.right,
                            rect.bottom + rect.height() / 2), paint);
                }
            }
            Bitmap gift = bitmapOf(info.imgUrl);
            if (gift != null) {
                canvas.drawBitmap(gift, null, rect, paint);
            }
            // One point per frame, so the 30-point path from getPoints lasts 30 frames, which is
            // 1.2 s at 25 fps.
            info.position++;
        }
    }
}

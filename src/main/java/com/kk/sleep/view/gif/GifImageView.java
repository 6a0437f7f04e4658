/*
 * Decodes GIF bytes into a Movie and draws it from onDraw, which picks the frame from the uptime
 * since the start and asks for another animation frame while playing. Loops are counted from the
 * elapsed time: each finished loop before the last is reported as a repeat, and reaching the loop
 * count clears the movie and reports the end. playGif stops any current play first, so the
 * previous listener hears the cancellation.
 */
package com.kk.sleep.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays a GIF a given number of times, telling its listener as it goes.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private int times;
    private int played;
    private long startTime;
    private AnimationListener listener;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param times loops to play, at least one
     */
    public void playGif(byte[] data, int times, AnimationListener listener) {
        stop();
        this.listener = listener;
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        // Null data, undecodable bytes or a zero duration count as a load failure; a zero duration
        // would also break the division and modulo in onDraw.
        if (movie == null || movie.duration() <= 0) {
            movie = null;
            if (listener != null) {
                listener.onGifAnimationLoadFailed();
            }
            return;
        }
        this.times = Math.max(1, times);
        played = 0;
        startTime = SystemClock.uptimeMillis();
        // Clears the image so only the movie is drawn.
        setImageDrawable(null);
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onGifAnimationStart();
        }
        invalidate();
    }

    public void stop() {
        if (movie != null) {
            movie = null;
            if (listener != null) {
                listener.onGifAnimationCancelled();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // While playing, the view asks for the movie's own size, limited by the parent's spec.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // With a 500 ms movie and 1200 ms elapsed, loops is 2: if times is 2 the play ends here,
        // otherwise repeat 2 is reported and the frame at 200 ms is drawn.
        int loops = (int) (elapsed / movie.duration());
        if (loops > played) {
            played = loops;
            if (played >= times) {
                movie = null;
                if (listener != null) {
                    listener.onGifAnimationEnd();
                }
                return;
            }
            if (listener != null) {
                listener.onGifAnimationRepert(played);
            }
        }
        movie.setTime((int) (elapsed % movie.duration()));
        canvas.save();
        // Stretches the movie to fill the view, unevenly when the aspect ratios differ.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}

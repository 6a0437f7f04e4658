package com.kk.sleep.base.ninegridlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

public class CustomImageView extends ImageView implements View.OnTouchListener {
    private String imageUrl;
    private boolean touchable;
    private boolean attachedToWindow;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, boolean touchable) {
        super(context);
        this.touchable = touchable;
        if (this.touchable) {
            setOnTouchListener(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The flag is set before reloading so setImageUrl passes its attached check; a null or
        // empty stored URL makes the reload do nothing.
        attachedToWindow = true;
        setImageUrl(imageUrl);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        attachedToWindow = false;
        // Clearing the bitmap and tag on detach releases the image; onAttachedToWindow loads it
        // again from imageUrl.
        setImageBitmap(null);
        setTag(null);
        super.onDetachedFromWindow();
    }

    public void setImageUrl(String url) {
        // A null or empty URL is ignored, leaving the previous URL and image in place.
        if (TextUtils.isEmpty(url)) return;
        this.imageUrl = url;
        if (attachedToWindow) {
            if (imageUrl.startsWith("drawable://") || imageUrl.startsWith("file://")) {
                ImageUtils.displayImage(url, this, DisplayImageOptionsHolder.getNineGridNoDiskOptions());
            } else {
                ImageUtils.displayImage(url, this, DisplayImageOptionsHolder.getNineGridCacheOptions());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // mutate() gives this drawable its own state, so the gray MULTIPLY filter does
                    // not tint other drawables that share the same constant state.
                    drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Drawable drawable1 = getDrawable();
                if (drawable1 != null) {
                    drawable1.mutate().clearColorFilter();
                }
                break;
        }
        // Passes the event on to the view's own touch handling, so clicks still fire after the
        // tint is applied.
        return super.onTouchEvent(event);
    }

    public void setTouchable(boolean touchable) {
        // Acts only on a change, adding or removing this view as its own touch listener.
        if (this.touchable != touchable) {
            this.touchable = touchable;
            if (this.touchable) {
                setOnTouchListener(this);
            } else {
                setOnTouchListener(null);
            }
        }
    }
}

/*
 * Keeps three matrices: baseMatrix fits the drawable into the view, suppMatrix holds the user's
 * zoom and pan, and their product is set as the ImageView's matrix. Each touch goes to a tap
 * detector and to the drag/scale detector, which calls back onDrag and onScale here. Every change
 * to suppMatrix goes through applyMatrix, which re-centres the picture or pins its edges. A change
 * in the view's size rebuilds baseMatrix and clears the user's zoom.
 */
package com.kk.sleep.base.multiimage.ui;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch and double tap scale the picture (between min and max scale),
 * a drag moves it, and a tap reports to the view tap listener. The picture starts fitted into the
 * view (scale 1).
 */
public class ImageZoomController implements View.OnTouchListener, MoveListener,
        View.OnLayoutChangeListener {

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final TouchGestureDetector dragScaleDetector;
    private final GestureDetector tapDetector;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by each getDisplayRect call, so callers get the same object, overwritten every time.
     */
    private final RectF displayRect = new RectF();
    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private OnViewTapListener viewTapListener;
    private OnPhotoTapListener photoTapListener;

    public ImageZoomController(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        dragScaleDetector = ImageBrowserFactory.create(imageView.getContext(), this);
        // Its own listener does nothing; only the double-tap listener set on the next line acts on
        // taps.
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
        tapDetector.setOnDoubleTapListener(new TapGestureListener(this));
        // If the view has no size yet, baseMatrix stays identity until onLayoutChange sees a size.
        updateBaseMatrix();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public OnViewTapListener getViewTapListener() {
        return viewTapListener;
    }

    public OnPhotoTapListener getPhotoTapListener() {
        return photoTapListener;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMidScale() {
        return midScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMediumScale(float scale) {
        midScale = scale;
    }

    public void setMaxScale(float scale) {
        maxScale = scale;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Measures suppMatrix only, so 1 means fitted. The length of the first column gives the
        // scale even with rotation, e.g. values 2 and 0 give 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Scales the picture to scale around the view point (focusX, focusY); applied at once.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // Values outside min..max are ignored; an accepted value replaces all of suppMatrix,
        // dropping any pan.
        if (scale < minScale || scale > maxScale) {
            return;
        }
        suppMatrix.setScale(scale, scale, focusX, focusY);
        applyMatrix();
    }

    /**
     * The picture's bounds in view coordinates, or null without a drawable.
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the intrinsic bounds through base, then supp, to give where the picture sits in the
        // view.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            // Touches are not consumed when there is no drawable.
            return false;
        }
        tapDetector.onTouchEvent(ev);
        dragScaleDetector.onTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Pinching can shrink the picture below minScale, so on release it springs back to
        // minScale around its centre.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < minScale) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                setScale(minScale, rect.centerX(), rect.centerY(), true);
            }
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags are ignored while a pinch is in progress, so focus movement does not also pan the
        // picture.
        if (dragScaleDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Growth stops once the scale reaches maxScale, but one step can pass it, e.g. 2.9 * 1.1 =
        // 3.19; shrinking is always allowed.
        if (getScale() < maxScale || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrix();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Only a size change rebuilds the fit and resets the zoom; moving the view keeps them.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private Matrix getDrawMatrix() {
        // base is applied first, then supp, so supp works in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Keeps the picture inside the view where it is smaller than the view, and its edges at the
     * view's edges where it is larger.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
            float dx = 0, dy = 0;
            // A picture smaller than the view is centred, e.g. a view 1000 wide and a picture 800
            // wide at left 50 give dx = 100 - 50 = 50. A larger one has its edge gap closed, e.g.
            // left 20 gives dx = -20.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into suppMatrix, so it stays in place for later gestures.
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    private void updateBaseMatrix() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        // Skipped while the view is unmeasured or the drawable has no intrinsic size, which leaves
        // baseMatrix as identity.
        if (d != null && imageView.getWidth() > 0 && imageView.getHeight() > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER fits the whole picture and keeps its aspect: 2000x1000 in a 1000x1000 view
            // scales by 0.5 and sits 250 px down.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Clears the user's zoom and pan, so the new fit starts at scale 1.
        suppMatrix.reset();
        applyMatrix();
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}

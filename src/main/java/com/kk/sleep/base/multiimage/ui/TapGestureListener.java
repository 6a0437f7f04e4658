package com.kk.sleep.base.multiimage.ui;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TapGestureListener implements GestureDetector.OnDoubleTapListener {

	private ImageZoomController controller;

	public TapGestureListener(ImageZoomController controller) {
		setController(controller);
	}

	public void setController(ImageZoomController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		boolean result = false;
		if (controller != null) {
			ImageView imageView = controller.getImageView();

			if (controller.getPhotoTapListener() != null) {
				final RectF displayRect = controller.getDisplayRect();

				if (null != displayRect) {
					final float x = e.getX(), y = e.getY();

					// Check to see if the user tapped on the photo
					if (displayRect.contains(x, y)) {

						// The tap is given as a fraction of the displayed rect. For example, left
						// 100, width 400 and x 300 give 0.5.
						float xResult = (x - displayRect.left)
								/ displayRect.width();
						float yResult = (y - displayRect.top)
								/ displayRect.height();

						controller.getPhotoTapListener().onPhotoTap(imageView,
								xResult, yResult);
						// A tap on the photo returns here, so the view tap listener is not called.
						return true;
					}
				}
			}
			if (controller.getViewTapListener() != null) {
				controller.getViewTapListener().onViewTap(imageView, e.getX(),
						e.getY());
			}
		}

		return result;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {
		boolean result = true;
		if (controller == null) {
			result = false;
		} else {
			try {
				float scale = controller.getScale();
				float x = ev.getX();
				float y = ev.getY();

				// Double tap steps the scale: below min goes to min, from min up to below mid goes
				// to mid, from mid up to below max goes to max, anything else goes back to min.
				if (scale < controller.getMinScale()) {
					controller.setScale(controller.getMinScale(), x, y, true);
				} else if (scale >= controller.getMinScale()
						&& scale < controller.getMidScale()) {
					controller.setScale(controller.getMidScale(), x, y, true);
				} else if (scale < controller.getMaxScale()) {
					controller.setScale(controller.getMaxScale(), x, y, true);
				} else {
					controller.setScale(controller.getMinScale(), x, y, true);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// ignored
			}
		}
		return result;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}

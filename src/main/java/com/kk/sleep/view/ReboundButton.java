/*
 * Shrinks a button with a spring while it is pressed and springs it back on release or cancel, by
 * mapping the spring's current value to the view's X and Y scale.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class ReboundButton extends Button {

	private com.facebook.rebound.Spring spring;

	public ReboundButton(Context context) {
		super(context);
		initSpring();
	}

	public ReboundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSpring();
	}

	public ReboundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSpring();
	}

	private void initSpring() {
		com.facebook.rebound.SpringSystem springSystem = com.facebook.rebound.SpringSystem.create();
		spring = springSystem.createSpring();
		// Tension 200 and friction 6; each button builds its own SpringSystem.
		spring.setSpringConfig(new com.facebook.rebound.SpringConfig(200, 6));
		spring.addListener(new com.facebook.rebound.SimpleSpringListener() {

			@Override
			public void onSpringUpdate(com.facebook.rebound.Spring spring) {
				float value = (float) spring.getCurrentValue();
				// Spring value 0 gives scale 1, and the pressed target 0.5 gives 1 - 0.25 = 0.75.
				float scale = 1f - (value * 0.5f);
				ReboundButton.this.setScaleX(scale);
				ReboundButton.this.setScaleY(scale);
			}
		});
		spring.setEndValue(0.0);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			spring.setEndValue(0.5);//开始动画
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			spring.setEndValue(0.0);//恢复到初始位置
			break;
		}
		// The superclass still handles every touch, so clicks fire as usual.
		return super.onTouchEvent(event);
	}


}

/*
 * Lets a ViewPager survive exceptions thrown while deciding whether to intercept a touch:
 * IllegalArgumentException, ArrayIndexOutOfBoundsException and NullPointerException are logged and
 * the event is reported as not intercepted.
 */
package com.kk.sleep.base.multiimage.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}
	
	public HackyViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays false when the base call throws, so the gesture goes on to the child views instead
		// of the exception escaping.
		boolean handle = false;
		try {
			handle = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("HackyViewPager","hacky viewpager error1" );
			
		}catch(ArrayIndexOutOfBoundsException e){
			Log.e("HackyViewPager","hacky viewpager error2" );
			
		} catch (NullPointerException e) {
			Log.e("HackyViewPager","hacky viewpager error3" );
			
		}
		return handle;
	}
}

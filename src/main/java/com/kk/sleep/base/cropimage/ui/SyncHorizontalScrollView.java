/*
 * A horizontal scroll view that, while the user drives its scroll, moves a linked view inside that
 * view's parent to the same fraction of the free space. onScrollChanged turns the scroll offset
 * into a 0-to-1 fraction and passes it to syncChildPosition, which places the target with
 * layout(). setSmoothScrollTo scrolls by fraction and sets a flag that stops the linking until
 * setmSmoothScroll(false) clears it.
 */
package com.kk.sleep.base.cropimage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {  
	private boolean smoothScrolling = false;
	private View scrollTarget;


	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    } 

	public void setVerticalSeekBars(View bar) {
	}
  
    @Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        super.onScrollChanged(l, t, oldl, oldt);  
        if(!smoothScrolling){
        	double barPosition = getScrollFraction(l);
        	if (scrollTarget != null) {
				syncChildPosition(barPosition, scrollTarget);
			}
        }
    }  
  
      /** 
     * 设置联动的对象 
     * @param targetView 
     */  
    public void setScrollView(View targetView) {  
        this.scrollTarget = targetView;  
    }  
    
    public void setSmoothScrollTo(float fraction){
    	smoothScrolling = true;
    	// span is the scrollable distance, and the target offset is clamped into 0..span; for
    	// example, span 600 and fraction 1.2 scroll to 600.
    	int span = computeHorizontalScrollRange()-getWidth();
    	int scrollX = (int)(span * fraction);
    	scrollX = (scrollX<0)?0:((scrollX>span)?span:scrollX);
    	smoothScrollTo(scrollX, 0);
    }

	// 当前滚动位置占可滚动范围的比例，取值0到1
	public double getScrollFraction(int scrollX) {
		double scrollBarPosition = 0;
		int span = computeHorizontalScrollRange() - getWidth();
		// Example: range 1000 and width 400 give span 600, and scrollX 150 gives 0.25. When span
		// is 0, any positive scrollX takes the >= branch and returns 1, so there is no division by
		// zero.
		scrollBarPosition = scrollX <= 0 ? 0 : ((scrollX >= span) ? 1 : (float)scrollX / span);
		return scrollBarPosition;
	}

	public void syncChildPosition(double scrollBarPosition, View touchTarget) {
		int ppadleft = ((View) touchTarget.getParent()).getPaddingLeft();
		Log.i("SyncHorizontalScrollView", "ppadleft:" + ppadleft);
		int ppadright = ((View) touchTarget.getParent()).getPaddingRight();
		Log.i("SyncHorizontalScrollView", "ppadright:" + ppadright);
		int parentWidth = ((View) touchTarget.getParent()).getWidth();
		// With inner width W, vleft works out to padding + (W - targetWidth) * fraction. Example:
		// parent 300 with paddings of 10 gives W 280; a target of 80 at fraction 0.5 gives vleft
		// 110 and vright 190.
		double deltaRate = (double) ((parentWidth - ppadleft - ppadright) - touchTarget.getWidth()) / (double) (parentWidth - ppadleft - ppadright);
		Log.i("SyncHorizontalScrollView", "联动控件的相对移动比率rate:" + deltaRate);
		Log.i("SyncHorizontalScrollView", "控件本身的相对移动:" + scrollBarPosition);
		Log.i("SyncHorizontalScrollView", "联动控件父控件宽度:" + parentWidth);
		Log.i("SyncHorizontalScrollView", "联动控件宽度:" + touchTarget.getWidth());
		int vleft = ppadleft + (int) (deltaRate * ((parentWidth - ppadleft - ppadright) * scrollBarPosition));
		Log.i("SyncHorizontalScrollView", "vleft:" + vleft);
		int vright = vleft + touchTarget.getWidth();
		// These two checks keep the target inside the parent's padding on both sides.
		if (vleft < ppadleft) {// 越上界
			vleft = ppadleft;
			vright = ppadleft + touchTarget.getWidth();
		}
		if (vright > (parentWidth - ppadright)) {
			vleft = (parentWidth - ppadright) - touchTarget.getWidth();
			vright = (parentWidth - ppadright);
		}
		// 当需移动视图时，调用layout(int l, int t, int r, int b)函数,
		// 它会置 View 处于某个位置。
		touchTarget.layout(vleft, touchTarget.getTop(), vright, touchTarget.getBottom());
	}
      
    /** 
     * 设置是否处于平滑滚动中，为true时滚动不再联动目标控件
     * @param smoothScroll 
     */  
    public void setmSmoothScroll(boolean smoothScroll) {  
        this.smoothScrolling = smoothScroll;  
    }  
  
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);  
    }  
      
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        // Never intercepts, so child views always see touches first; this view scrolls only
        // through its own onTouchEvent when no child takes the gesture.
        return false;  
    }  
      
    @Override  
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);  
    }  

}

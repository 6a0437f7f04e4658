/*
 * Pull-to-refresh header with an arrow, hint text, a looping progress image and an optional
 * update-time line. The owner resizes it with setVisiableHeight while the user drags and drives
 * setState with 0 for normal, 1 for release to refresh and 2 for refreshing. setState compares the
 * new state with the stored one to pick the arrow animation and hint text. The header starts at
 * height 0, so it is hidden until pulled.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;

@SuppressWarnings("deprecation") public class XListViewHeader extends LinearLayout {
    /**
     * Duration in milliseconds of each half-turn of the arrow.
     */
    private final int rotateDuration = 180;
    // 0 默认状态, 1 松开刷新, 2 正在加载
    private int state = 0;
    private String hintNormal = "下拉可以刷新";
    private String hintReady = "松开后刷新";
    private String hintLoading = "正在刷新";
	private ImageView arrow;
    private TextView hintText;
    private ImageView progressBar;
    private LinearLayout container;
    private Animation rotateUpAnim, rotateDownAnim;
    private AnimationDrawable progressAnim;
    private LinearLayout timeLayout;
    private TextView timeText;

    public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
	    container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);

		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ImageView) findViewById(R.id.xlistview_header_progressbar);
        timeLayout = (LinearLayout) findViewById(R.id.xlistview_header_time_ll);
        timeText = (TextView) findViewById(R.id.xlistview_header_time);
		
		// Up turns 0 to -180 degrees around the centre and down reverses it; fillAfter keeps the
		// final angle, so the arrow stays flipped once the animation ends.
		rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
		rotateUpAnim.setDuration(rotateDuration);
		rotateUpAnim.setFillAfter(true);
		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
		rotateDownAnim.setDuration(rotateDuration);
		rotateDownAnim.setFillAfter(true);

        // The cast requires the progress image in the layout to hold an AnimationDrawable;
        // setState starts and stops it.
        progressAnim = (AnimationDrawable) progressBar.getDrawable();
	}

    /**
     * 设置是否显示时间
     * @param state
     */
    public void setTimeVisiable(int state){
        // Takes a View visibility constant such as View.GONE.
        timeLayout.setVisibility(state);
    }

	/**
	 * set current state
	 * @param state
	 */
	public void setState(int state) {
		// Repeating the current state returns early, so animations are not restarted.
		if (state == this.state) return ;

        // Only state 2 shows the progress image; every other value, including an unknown one,
        // shows the arrow and stops the progress animation.
        if(state == 2){
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressAnim.start();
        } else {
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            progressAnim.stop();
        }

		switch(state){
            case 0:                // 默认状态
                // Going from 1 to 0 plays the arrow back down; coming from 2 it is only cleared,
                // because entering state 2 already cleared its rotation.
                if (this.state == 1) {
                    arrow.startAnimation(rotateDownAnim);
                }
                if (this.state == 2) {
                    arrow.clearAnimation();
                }
                hintText.setText(hintNormal);
                break;
            case 1:          // 松开刷新
                if(this.state != 1){
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateUpAnim);
                    hintText.setText(hintReady);
                }
                break;
            case 2:               // 正在加载
                hintText.setText(hintLoading);
                break;
            default:
                break;
		}
		
		// Stored last, so the switch above compares against the previous state.
		this.state = state;
	}

    /**
     * 获取当前状态
     * @return
     */
    public int getState(){
        return state;
    }
	
	/**
	 * 设置可见高度
	 * @param height
	 */
	public void setVisiableHeight(int height) {
		// Negative drag heights clamp to 0, e.g. -20 collapses the header.
		if (height < 0) height = 0;
	    LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
	
	/**
	 * 获取可见高度
	 * @return
	 */
	public int getVisiableHeight() {
	    // Returns the height last set in the layout params, not the measured height.
	    return container.getLayoutParams().height;
	}

    /**
     * getter and setter
     */
    public String getHintNormal() {
        return hintNormal;
    }

    public void setHintNormal(String hintNormal) {
        this.hintNormal = hintNormal;
    }

    public String getHintReady() {
        return hintReady;
    }

    public void setHintReady(String hintReady) {
        this.hintReady = hintReady;
    }

    public String getHintLoading() {
        return hintLoading;
    }

    public void setHintLoading(String hintLoading) {
        this.hintLoading = hintLoading;
    }

    public void setProgressBarBg(int resId){
        progressBar.setBackgroundResource(resId);
    }

    public void setRefreshTime(String updateTime){
        timeText.setText(updateTime);
    }
}

/*
 * Binds a shared title bar on the first onStart: a left image, a title text and a right text view.
 * It registers both side views for the base class's single-click handling and gives the left view
 * a back icon by default. setLeftBackground and setLeftVisible dereference leftImageView, so they
 * work only after initViews has run.
 */
package com.kk.sleep.base.ui;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;

/**
 * 自定义trilebar Activity
 */
public class CommonTitleBarActivity extends BaseWorkerOnClickFragmentActivity {

    protected ImageView leftImageView;
    protected TextView titleTextView;
    protected TextView rightImageView;

    /**
     * Left empty, so this activity handles no background messages itself.
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
    }

    @Override
    protected void onStart() {
        // Binds the title bar views once, if not already bound, before the base class's onStart
        // runs.
        if (leftImageView == null) {
            initViews();
        }
        super.onStart();
    }

    /**
     * Looks up the three views by id in the current content view. It then registers the two side
     * views for single clicks. Last, it applies the default back icon, which also makes the left
     * view visible.
     */
    protected void initViews() {
        leftImageView = (ImageView) findViewById(R.id.common_left_iv);
        titleTextView = (TextView) findViewById(R.id.common_title_tv);
        rightImageView = (TextView) findViewById(R.id.common_right_iv);

        if (leftImageView == null || titleTextView == null || rightImageView == null)
            LogUtils.log("CommonTitleBarActivity", "the fragment must include the common_title_bar layout in the content view");

        setOnClickListenerSingle(leftImageView);
        setOnClickListenerSingle(rightImageView);

        setLeftBackground(R.drawable.back_normal);// 默认左边NavigationUp
    }

    /**
     * Besides setting the background, it always makes the left view visible and clickable again,
     * even if setLeftVisible(false) hid it earlier.
     */
    public void setLeftBackground(int resId) {
        leftImageView.setBackgroundResource(resId);
        setLeftVisible(true);
    }

    /**
     * GONE removes the view from layout, and turning off clickability keeps a hidden view from
     * taking taps.
     */
    public void setLeftVisible(boolean isVisible) {
        if (isVisible) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setClickable(true);
        } else {
            leftImageView.setVisibility(View.GONE);
            leftImageView.setClickable(false);
        }
    }
}

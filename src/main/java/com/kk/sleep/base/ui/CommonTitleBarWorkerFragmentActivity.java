package com.kk.sleep.base.ui;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;

/**
 * 
 * @ClassName: CommonTitleBarWorkerFragmentActivity
 * @Description: the class equal common bar fragment title view
 */
public class CommonTitleBarWorkerFragmentActivity extends
        BaseWorkerOnClickFragmentActivity {

    protected TextView  rightImageView;
    protected TextView  titleTextView;
    protected ImageView leftImageView;

    private boolean     titleBarInited;

    @Override
    protected void onStart() {
        // Lookup runs on the first onStart only, before super. Later restarts keep the views and
        // whatever left drawable or visibility was set since.
        if (!titleBarInited) {
            initTitleBar();
            titleBarInited = true;
        }
        super.onStart();
    }

    protected void initTitleBar() {
        leftImageView = (ImageView) findViewById(R.id.common_left_iv);
        titleTextView = (TextView) findViewById(R.id.common_title_tv);
        rightImageView = (TextView) findViewById(R.id.common_right_iv);

        if (leftImageView == null || titleTextView == null || rightImageView == null) {
            LogUtils.w("CommonTitleBarActivity", "the fragment must include the common_title_bar layout in the content view");
        }

        setOnClickListenerSingle(leftImageView);
        setOnClickListenerSingle(rightImageView);
        
        // The default back icon also makes the left button visible and clickable.
        setLeftBtnDrawable(R.drawable.back_normal);
    }

    /**
     * show the left button visible or not
     */
    public void showLeftBtn(boolean isShow) {
        if (isShow) {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setClickable(true);
        } else {
            leftImageView.setVisibility(View.GONE);
            leftImageView.setClickable(false);
        }
    }
    
    public void setLeftBtnDrawable(int res)
    {
        // Needs common_left_iv in the content view.
        leftImageView.setBackgroundResource(res);
        showLeftBtn(true);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {

    }

}

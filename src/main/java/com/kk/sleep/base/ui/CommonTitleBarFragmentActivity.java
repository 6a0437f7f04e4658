package com.kk.sleep.base.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.utils.LogUtils;

/**
 * 
 * the class equal common bar fragment title view
 */
public class CommonTitleBarFragmentActivity extends
		BaseOnClickFragmentActivity {

    protected TextView rightImageView;
	protected TextView titleTextView;
	protected ImageView leftImageView;

	protected void setTitleContent(int resource) {
		if (titleTextView != null) {
			titleTextView.setText(getString(resource));
		} else {
			LogUtils.w("CommonTitleBarActivity",
					"the mTitleTextView is null,the sub class must call the initTitleBar() method");
		}
	}

	protected void setTitleContent(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		} else {
			LogUtils.w("CommonTitleBarActivity",
					"the mTitleTextView is null,the method must call after onActivityCreated() method");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * This is not called by this class. Subclasses call it after setContentView, or the title
	 * setters only log.
	 */
	protected void initTitleBar() {
		leftImageView = (ImageView) findViewById(R.id.common_left_iv);
		titleTextView = (TextView) findViewById(R.id.common_title_tv);
		rightImageView = (TextView) findViewById(R.id.common_right_iv);

		if (leftImageView == null || titleTextView == null
				|| rightImageView == null) {
			LogUtils.w("CommonTitleBarActivity",
					"the fragment must include the common_title_bar layout in the content view");
		}

		setOnClickListenerSingle(leftImageView);
		setOnClickListenerSingle(rightImageView);
	}

	/**
	 * called when the right button is clicked, override to handle it
	 * 
	 * @param view
	 */
	protected void onRightClick(View view) {
	}

	@Override
	public void OnClickSingle(View v) {
		switch (v.getId()) {
		case R.id.common_left_iv:
			onLeftClick(v);
			break;
		case R.id.common_right_iv:
			onRightClick(v);
			break;
		}
	}

	/**
	 * if they want to change back press to new event, override this method to
	 * new event
	 * 
	 * @param view
	 */
	protected void onLeftClick(View view) {
		// Each press pops one support back-stack entry. Only with an empty stack does it finish
		// the activity.
		if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * show the right button visible or not
	 */
	public void showRightBtn(boolean isShow) {
		// initTitleBar must have run and found common_right_iv, or this throws.
		if (isShow) {
			rightImageView.setVisibility(View.VISIBLE);
			rightImageView.setClickable(true);
		} else {
			rightImageView.setVisibility(View.GONE);
			rightImageView.setClickable(false);
		}
	}
}

package com.kk.sleep.base.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.DoubleClickHelper;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.LogUtils;

/**
 * <pre>
 *</>
 * the class equal Adnroid activity title bar fragment
 * 
 * CommonTitleBarFragment.java
 *</>
 * @usage 基础标题的类，实现一些基础方法，需要集成的类，可以实现自己的逻辑需求
 *
 *</pre>
 *
 */
public abstract class CommonTitleBarFragment extends BaseWorkerOnClickFragment implements
        DoubleClickHelper.ClickListener {

    private static final String TAG = CommonTitleBarFragment.class.getSimpleName();
    protected static final int FIRST_LOAD_SIZE = 20;
    protected static final int MORE_LOAD_SIZE = 10;
	private RequestFactory mFactory;
	protected TextView mRightImageView;
	protected TextView mTitleTextView;
	protected ImageView mLeftImageView;
    protected RelativeLayout mTitleRl;

	/**
	 * Before onActivityCreated the title view is null. The text is then dropped with only a
	 * warning.
	 */
	protected void setTitleContent(int resource) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(getString(resource));
		} else {
			LogUtils.w(TAG,"the mTitleTextView is null,the method must call after onActivityCreated() method");
		}
	}

	protected void setTitleContent(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		} else {
			LogUtils.w(TAG,"the mTitleTextView is null,the method must call after onActivityCreated() method");
		}
	}

	protected void setTitleContent(CharSequence title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		} else {
			LogUtils.w(TAG,"the mTitleTextView is null,the method must call after onActivityCreated() method");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Requests made through this factory are tied to this fragment. onDestroy cancels all of
        // them.
        mFactory = new RequestFactory(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The title bar is looked up before super runs. Subclass code that runs inside super, such
		// as lazy loading, then finds the views ready. The fragment must have a view.
		initTitleBar(getView());
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消该fragment所有请求动作.
        mFactory.cancelAll();
    }

    public RequestFactory getVolleyFactory(){
        return mFactory;
    }

    /**
	 * @param fragmentContentLayout
	 */
	private void initTitleBar(View fragmentContentLayout) {
		mLeftImageView = (ImageView) fragmentContentLayout.findViewById(R.id.common_left_iv);
		mTitleTextView = (TextView) fragmentContentLayout.findViewById(R.id.common_title_tv);
		mRightImageView = (TextView) fragmentContentLayout.findViewById(R.id.common_right_iv);
        mTitleRl = (RelativeLayout) fragmentContentLayout.findViewById(R.id.common_title_bar);

		// Missing views are only logged. The show, set and click methods below use them without
		// checks.
		if (mLeftImageView == null || mTitleTextView == null
				|| mRightImageView == null) {
			LogUtils.w(TAG, "the fragment must include the common_title_bar layout in the content view");
		}

        if (mTitleRl != null) {
            // The whole bar reports only double clicks, through onTitleDoubleClick. OnSingleClick
            // does nothing.
            DoubleClickHelper.setOnSingleOrDoubleClick(mTitleRl, this);
        }
		if (mLeftImageView != null) {
			// Taps on the two buttons reach OnClickSingle.
			setOnClickListenerSingle(mLeftImageView);
		}
		if (mRightImageView != null) {
			setOnClickListenerSingle(mRightImageView);
		}

        if (mRightImageView != null) {
            // The right button is made visible and clickable again each time the activity is
            // created.
            reSetRightImage(mRightImageView);
        }
	}

    @Override
    public void OnSingleClick(View v) {

    }

    @Override
    public void OnClickSingle(View v) {
		switch (v.getId()) {
		case R.id.common_left_iv:
			onTabLeftClick(v);
			break;
		case R.id.common_right_iv:
			onTabRightClick(v);
			break;
		}
	}

    @Override
    public void OnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar:
                onTitleDoubleClick();
                break;
        }
    }

	public void showInform(int netStatusCode) {
	}

	/**
	 * they may override this method which start the fragment for result
	 * 
	 * @param requestCode
	 * @param data
	 */
	public void onResultFormActivity(int requestCode, Object data) {
	}

	/**
	 * called when the tab right button is clicked, override to handle it
	 * 
	 * @param view
	 */
	protected void onTabRightClick(View view) {
	}

	/**
	 * if they want to change back press to new event, override this method to
	 * new event
	 * 
	 * @param view
	 */
	protected void onTabLeftClick(View view) {
		// Pops one back-stack entry if there is one. Otherwise it calls onLeave and finishes the
		// host activity.
		if (getFragmentManager().getBackStackEntryCount() != 0) {
			FragmentUtils.popBack(getFragmentManager());
		} else {
			onLeave();
			if (mActivity != null) {
				mActivity.finish();
			}
		}
	}

	/**
	 * run back press event directly
	 */
	public void runOnTabLeft() {
		onTabLeftClick(mLeftImageView);
	}

	/**
	 * use the below method instead of different image is this
	 */
	public void setTabRightBtnDrawable(int res) {
		// Setting a drawable also shows the button and makes it clickable.
		mRightImageView.setBackgroundResource(res);
		showRightBtn(true);
	}

	/**
	 * click left button
	 */
	public void clickLeftBtn() {
		// This goes through the same listener as a real tap, so overrides of onTabLeftClick apply.
		mLeftImageView.performClick();
	}

	/**
	 * user to set the left button back the other pic
	 * 
	 * @param res
	 *            drawable resource id
	 */
	public void setTabLeftBtnDrawable(int res) {
		mLeftImageView.setBackgroundResource(res);
		showLeftBtn(true);
	}

	/**
	 * set the left button visible or not
	 */
	public void showLeftBtn(boolean isShow) {
		if (isShow) {
			mLeftImageView.setVisibility(View.VISIBLE);
			mLeftImageView.setClickable(true);
		} else {
			mLeftImageView.setVisibility(View.GONE);
			mLeftImageView.setClickable(false);
		}
	}

    /**
     * show the right button visible or not
     */
    public void showRightBtn(boolean isShow) {
        if (isShow) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setClickable(true);
        } else {
            mRightImageView.setVisibility(View.GONE);
            mRightImageView.setClickable(false);
        }
    }

    /**
     * this merthod can make the right view restore into the initlize choice
     * after UI edit
     * 
     * @param view
     */
    public void reSetRightImage(TextView view) {
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setClickable(true);
    }

    public void onTitleDoubleClick() {

    }

	@Override
    protected void handleBackgroundMessage(Message msg) {

    }

    /**
     * 获取用户的数据
     * */
    protected User getAppUserData(){
        return SleepApplication.getInstance().getCurrentUser();
    }
}

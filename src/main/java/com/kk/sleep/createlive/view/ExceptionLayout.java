/*
 * A FrameLayout overlay that switches between a loading view, a tip or error view and an optional
 * no-data view, hiding or showing an external content view to match. init inflates the three
 * layouts from styleable attributes, falling back to defaults, and starts in the loading state.
 * showLoading, showTip and showNoData each make one overlay child visible and set the content to
 * INVISIBLE, while showContent hides the whole overlay and shows the content. The content is
 * toggled only after setContentView has supplied it.
 */
package com.kk.sleep.createlive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.multiimage.ui.ImageUtils;

/**
 * 异常状态切换
 * 
 */
public class ExceptionLayout extends FrameLayout{
	private View noDataView;
	private TextView noDataHintView;
	private TextView noDataButton;
	public View tipView;
	public TextView tipTextView;
	public  View loadingView;
	public  View contentView;

	/**
	 * With no attributes, init uses the default layouts.
	 */
	public ExceptionLayout(Context context) {
		super(context);
		init(context, null);
	}

	public ExceptionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ExceptionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attributes are read by index 0, 1 and 2, so the order of entries in the ExceptionLayout
		// styleable decides which layout is which. The one-argument constructor passes null attrs,
		// which yields the defaults.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExceptionLayout);
		int loadLayout = ta.getResourceId(0, R.layout.common_load_layout);
		int tipLayout = ta.getResourceId(1, R.layout.tip_layout);
		// -1 means there is no no-data layout. In that case noDataView, noDataHintView and
		// noDataButton stay null, and showNoData, both its forms, and setNoDataButton need this
		// attribute set.
		int noDataLayout = ta.getResourceId(2, -1);
		ta.recycle();
		tipView = inflate(context, tipLayout, null);
		tipTextView = (TextView) tipView.findViewById(R.id.tip_textview);
		loadingView = inflate(context, loadLayout, null);
		// Children added later are drawn on top in a FrameLayout, so loading sits above tip, and
		// no-data above both.
		addView(tipView);
		addView(loadingView);
		if (noDataLayout != -1) {
			noDataView = inflate(context, noDataLayout, null);
			noDataHintView = (TextView) noDataView.findViewById(R.id.no_data_hint);
			noDataButton = (TextView) noDataView.findViewById(R.id.no_data_btn);
			addView(noDataView);
		}
		// Every instance starts visible in the loading state.
		showLoading();
	}

	public void setOnRefreshListener(OnClickListener listener) {
		// Tapping the tip view, or the no-data view, triggers the same refresh listener.
		tipView.setOnClickListener(listener);
		if (noDataView != null) {
			noDataView.setOnClickListener(listener);
		}
	}
	public void setNoDataButton(OnClickListener listener, String hint) {
		noDataButton.setOnClickListener(listener);
		noDataButton.setText(hint);
	}
	public void showLoading() {
		setVisibility(View.VISIBLE);
		if (contentView != null) {
			// INVISIBLE keeps the content's layout space, so nothing shifts when it returns.
			contentView.setVisibility(View.INVISIBLE);
		}
		loadingView.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.GONE);
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
	}

	public void showTip() {
		setVisibility(View.VISIBLE);
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		loadingView.setVisibility(View.GONE);
		tipView.setVisibility(View.VISIBLE);
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
	}

	public void showTip(String message) {
		showTip();
		// A null or empty message keeps the tip text that is already shown.
		if (tipTextView != null && !ImageUtils.isEmptyString(message)) {
			tipTextView.setText(message);
		}
	}

	public void showNoData(boolean notNeedLogin) {
		setVisibility(View.VISIBLE);
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		// true shows the no-data button and false removes it from layout.
		if (notNeedLogin) {
			noDataButton.setVisibility(View.VISIBLE);
		} else {
			
			noDataButton.setVisibility(View.GONE);
		}
		
		noDataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
	}

	public void showNoData(String message, boolean notNeedLogin) {
		showNoData(notNeedLogin);
		noDataHintView.setText(message);
	}
	
	public void showContent() {
		// Only the overlay and content visibility change here; the next show call sets the child
		// views again.
		setVisibility(View.GONE);
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	public void setContentView(View content) {
		contentView = content;
	}

	public void setLoadingBg(int color) {
		// This takes a drawable or colour resource id, not a colour value.
		loadingView.setBackgroundResource(color);
	}

}

/*
 * FrameLayout whose status decides which children show. In STATUS_CONTENT every child it did not
 * create itself is visible; in any other status those children are hidden and only the matching
 * empty tip, error view or spinner is shown, while a value outside the four hides everything.
 * updateViews applies the status and runs after each change of status or error view. The error
 * view starts as a built-in tip and can be swapped for any view, which is then added as a child.
 */
package com.kk.sleep.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Switches between its content (status 0), an empty tip (1), an error tip or view (2) and a
 * loading spinner (3). Tapping the empty or error tip asks the listener to reload.
 */
public class LoadingLayout extends FrameLayout implements View.OnClickListener {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_LOADING = 3;

    private TextView emptyView;
    private TextView errorTextView;
    /**
     * Points at errorTextView until setErrorView swaps in another view; isStateView checks both,
     * so neither counts as content.
     */
    private View errorView;
    private ProgressBar loadingView;
    private int status = STATUS_CONTENT;
    private OnReloadListener onReloadListener;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        emptyView = createTip(context);
        errorTextView = createTip(context);
        errorView = errorTextView;
        loadingView = new ProgressBar(context);
        addView(emptyView);
        addView(errorTextView);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Applies the initial content status; children added later keep their own visibility until
        // the next status change.
        updateViews();
    }

    private TextView createTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tip.setOnClickListener(this);
        return tip;
    }

    public void setStatus(int status) {
        this.status = status;
        updateViews();
    }

    public int getStatus() {
        return status;
    }

    private boolean isStateView(View child) {
        return child == emptyView || child == errorTextView || child == errorView || child == loadingView;
    }

    private void updateViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content means every child other than the state views, so views the user of this
            // layout adds follow the status without being registered.
            if (!isStateView(child)) {
                child.setVisibility(status == STATUS_CONTENT ? VISIBLE : GONE);
            }
        }
        emptyView.setVisibility(status == STATUS_EMPTY ? VISIBLE : GONE);
        // The built-in tip is hidden first and shown again by the next line only while it is the
        // error view, so a custom error view replaces it.
        errorTextView.setVisibility(GONE);
        errorView.setVisibility(status == STATUS_ERROR ? VISIBLE : GONE);
        loadingView.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
    }

    public LoadingLayout setEmptyText(String text) {
        emptyView.setText(text);
        return this;
    }

    public LoadingLayout setEmptyText(int resId) {
        return setEmptyText(getResources().getString(resId));
    }

    public LoadingLayout setEmptyImage(int resId) {
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        errorTextView.setText(text);
        return setErrorView(errorTextView);
    }

    public LoadingLayout setErrorText(int resId) {
        return setErrorText(getResources().getString(resId));
    }

    public LoadingLayout setErrorImage(int resId) {
        errorTextView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        return this;
    }

    /**
     * Shows the given view in place of the error tip; a tap on it reloads too.
     */
    public LoadingLayout setErrorView(View view) {
        // Setting the same view again only refreshes visibility.
        if (view != errorView) {
            // Only a custom previous view is removed; the built-in tip stays a child so
            // setErrorText can bring it back.
            if (errorView != errorTextView) {
                removeView(errorView);
            }
            errorView = view;
            if (view != errorTextView) {
                addView(view);
                // The shared click handler passes the tapped view on to onReload.
                view.setOnClickListener(this);
            }
        }
        updateViews();
        return this;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onReloadListener != null) {
            // The tapped view is passed along, so the listener can tell the empty tip from the
            // error view.
            onReloadListener.onReload(v);
        }
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}

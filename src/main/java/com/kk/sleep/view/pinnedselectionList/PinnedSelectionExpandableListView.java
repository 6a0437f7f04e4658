package com.kk.sleep.view.pinnedselectionList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that tells a listener when its height changes (groups expanded or
 * collapsed), so the views below it can be placed.
 */
public class PinnedSelectionExpandableListView extends ExpandableListView {

    private OnExpandListHeightChangeListener onExpandListHeightChangeListener;

    public PinnedSelectionExpandableListView(Context context) {
        super(context);
    }

    public PinnedSelectionExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSelectionExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnExpandListHeightChangeListener(OnExpandListHeightChangeListener listener) {
        onExpandListHeightChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onExpandListHeightChangeListener != null && h != oldh) {
            onExpandListHeightChangeListener.onExpandListHeightChange(oldh, h);
        }
    }

    public interface OnExpandListHeightChangeListener {
        /**
         * @return the height the list area should take, -1 to fill its parent
         */
        int onExpandListHeightChange(int parentHeight, int changedHeight);
    }
}

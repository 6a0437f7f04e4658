/*
 * Subclasses GridLayoutManager, but both constructors pass their arguments straight to the parent
 * and onMeasure only calls the parent's. It therefore lays out and measures exactly like a plain
 * GridLayoutManager.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 礼物排列布局
 * 
 */
public class PropListGridLayoutManager extends GridLayoutManager {

    public PropListGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public PropListGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                  int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}

/*
 * After the list draws its rows, dispatchDraw looks back from the first visible row to the nearest
 * row whose view type the adapter marks as pinned. It draws a separately built view of that row
 * over the top, with an optional shadow below it. That view is built from the adapter and measured
 * once per section; it is rebuilt when the section changes or when the adapter's data changes,
 * since the data observer drops it. When the next pinned row reaches the top, the drawn copy moves
 * up by the overlap.
 */
package com.kk.sleep.view.pinnedselectionList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.kk.sleep.view.XListView;

/**
 * XListView whose section rows (view types the adapter marks as pinned) stay on top while the
 * rows of their section scroll under them.
 */
public class PinnedSectionListView extends XListView {

    private View pinnedView;
    /**
     * Adapter position of the section whose view pinnedView holds; -1 before the first one is
     * built.
     */
    private int pinnedPosition = -1;
    private boolean shadowVisible = true;
    /**
     * Kept so the observer can be unregistered from the old adapter when a new one is set.
     */
    private ListAdapter observedAdapter;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedView = null;
        }

        @Override
        public void onInvalidated() {
            pinnedView = null;
        }
    };
    /**
     * Fades from a translucent black at its top edge to fully clear.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        pinnedView = null;
        super.setAdapter(adapter);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Header and footer views wrap the user's adapter, so the pinned check goes to the wrapped
        // one.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /**
     * @return the adapter position of the section row over the first visible row, or -1
     */
    private int findSectionPosition(PinnedSectionListAdapter adapter, int first) {
        // Starts at the first visible row, clamped to the last item, and walks back: with section
        // rows at 0 and 5, first row 7 gives 5 and first row 3 gives 0.
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        // Header rows are subtracted so first is an adapter position; a negative value means a
        // header is at the top, and nothing is pinned then.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || getChildCount() == 0) {
            return;
        }
        int section = findSectionPosition(adapter, first);
        if (section < 0) {
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
            // Measured at the list's inner width and its natural height, then laid out at 0,0; the
            // translate below places it.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up.
        int offset = 0;
        int height = pinnedView.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && adapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
                // Child i shows adapter position first + i; if that row's top is above the pinned
                // height, offset is the negative overlap, so top 30 with height 50 draws the
                // pinned view 20 px higher.
                offset = Math.min(0, getChildAt(i).getTop() - height);
                break;
            }
        }
        canvas.save();
        // The padding moves the copy into the list's content area.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        if (shadowVisible) {
            // A 4 dp shadow strip just below the pinned view, scaled by the screen density.
            shadow.setBounds(0, height, pinnedView.getWidth(), height + (int) (4 * getResources().getDisplayMetrics().density));
            shadow.draw(canvas);
        }
        canvas.restore();
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}

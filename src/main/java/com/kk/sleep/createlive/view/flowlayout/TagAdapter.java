/*
 * Holds the item list and a set of positions to start selected, shared with the layout it is
 * attached to. TagFlowLayout.setAdapter attaches itself, asks getView for one view per item and
 * then applies getPreCheckedList. A later setSelectedList pushes the new set to the layout at
 * once; before attach the set only waits to be read.
 */
package com.kk.sleep.createlive.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives TagFlowLayout one view per item and the positions that start out selected.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    /**
     * Duplicates collapse here; out-of-range positions are kept and dropped only by
     * TagFlowLayout.setSelected.
     */
    private final Set<Integer> checkedPositions = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list gives zero items, so the layout's loop never reaches getItem.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... positions) {
        checkedPositions.clear();
        for (int position : positions) {
            checkedPositions.add(position);
        }
        if (layout != null) {
            layout.setSelected(checkedPositions);
        }
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}

/*
 * Tells a list divider decoration which children get a divider in a grid split by header rows of
 * one view type. Headers never get one, and shouldDraw remembers the last header index it saw, so
 * it must be called in ascending index order. A gift item gets a divider unless
 * hasMatchingItemAhead finds a header up to the start of the next row, or that next row starts at
 * or past the last item.
 */
package com.kk.sleep.Gallery.ui;

import android.support.v7.widget.RecyclerView;

import com.kk.sleep.view.gift.ListDividerDecoration;

public class GiftGridSpanChecker implements ListDividerDecoration.DividerFilter {

    private final RecyclerView.Adapter adapter;
    private int viewType = -1; //滤过的viewType
    private final int spanCount; //每行item数
    private int lastMatchPosition = -1;

    public GiftGridSpanChecker(int kindHeaderType, int spanCount, RecyclerView.Adapter adapter){
        this.viewType = kindHeaderType;
        this.spanCount = spanCount;
        this.adapter = adapter;
    }


    @Override
    public boolean shouldDraw(int itemCount,int childIndex) {
        int itemViewType = adapter.getItemViewType(childIndex);
        boolean shouldDrawDivider = false;
        if(itemViewType == viewType){
            //type一致,不绘制,且记录匹配item索引
            lastMatchPosition = childIndex;
        }else{
            //type不一致,如果是上方最近一行的graidentItem,则绘制,不是则不绘制
            shouldDrawDivider = !hasMatchingItemAhead(lastMatchPosition,childIndex,spanCount,adapter);
        }
        return shouldDrawDivider;
    }


    /**
     * 检测当前item(i)的后面最近一行(b)或者当前行(b)是否匹配,不匹配则绘制该item(i)的divider
     */
    public boolean hasMatchingItemAhead(int lastMatchPosition,int i, int spanCount, RecyclerView.Adapter adapter) {
        int b;
        // Example: with a header at 0, spanCount 4 and i = 2, (2-0)%4 = 2, so b = 2+4-2+1 = 5, the
        // first index of the next row; a header at 3, 4 or 5 then suppresses the divider for i.
        if ((i-lastMatchPosition) % spanCount != 0) {
            b = i + spanCount - (i-lastMatchPosition) % spanCount + 1; //计算最近一样的索引
        } else {
            b = i + 1;
        }
        // 处于最后一行，没必要往后查找

        boolean isInLastRow = b >= (adapter.getItemCount()-1);
        if(isInLastRow){//不完整的最后一行,不绘制
            return true;
        }
        if (lastMatchPosition == -1) {//不是GiftKindHeader不绘制底部花瓣
            return false;
        }
        if (i > lastMatchPosition) {
            for (int l=i+1;l<=b && l < adapter.getItemCount();l++){
                int itemViewType = adapter.getItemViewType(l);
                if (itemViewType == viewType) {
                    return true;
                }
            }
        }
        return false;
    }
}

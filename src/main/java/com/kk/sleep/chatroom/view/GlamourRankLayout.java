/*
 * Linear layout that shows one GlamourRankView per glamour rank entry, rebuilt from scratch in
 * list order on each setGlamourRankList call.
 */
package com.kk.sleep.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.kk.sleep.model.chatroom.GlamourRank;

import java.util.List;

public class GlamourRankLayout extends LinearLayout {

    public GlamourRankLayout(Context context) {
        this(context, null);
    }

    public GlamourRankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlamourRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setGlamourRankList(List<GlamourRank> list) {
        // A null list leaves the current rows in place, while an empty list clears them. Only the
        // first entry gets the top label.
        if (list != null) {
            removeAllViews();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                GlamourRank glamourRank = list.get(i);
                GlamourRankView rankView = new GlamourRankView(getContext());
                rankView.setRank(glamourRank, i == 0);
                addView(rankView);
            }
        }
    }
}

/*
 * Fills an AutoNewLineLayout with text chips for tags. Each setTags call replaces all earlier
 * chips, and null leaves the group empty.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.widget.AutoNewLineLayout;

/**
 * Flow of tag chips, wrapping to new lines.
 */
public class TagGroup extends AutoNewLineLayout {

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Only spacings still 0 after the superclass constructor get the 8dp default.
        if (horizontalSpacing == 0) {
            horizontalSpacing = 8 * density;
        }
        if (verticalSpacing == 0) {
            verticalSpacing = 8 * density;
        }
    }

    public void setTags(String... tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            // Chips get 8dp side padding and 4dp top and bottom padding, e.g. 16 and 8 px at
            // density 2.
            tagView.setPadding(padding * 2, padding, padding * 2, padding);
            tagView.setBackgroundResource(R.drawable.tag_group_bg);
            addView(tagView);
        }
    }
}

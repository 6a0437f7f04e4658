/*
 * Makes several RadioLayoutGroups behave as one choice by listening to all of them. It remembers
 * the last group and the view checked in it. A check in a new group clears the old group, and
 * getSelectedValues reports the values of the checked view.
 */
package com.kk.sleep.game.dragon.ball;

import android.view.View;

import com.kk.sleep.game.dragon.widget.DragonBallSelectable;
import com.kk.sleep.view.compoundlayout.RadioLayoutGroup;

public class DragonBallSelector implements RadioLayoutGroup.OnCheckedChangeListener {
    private RadioLayoutGroup selectedGroup;
    private View selectedView;

    @Override
    public void onCheckedChanged(RadioLayoutGroup group, int checkedId) {
        // Only one group may hold a selection at a time
        if (selectedGroup != null && selectedGroup != group) {
            selectedGroup.clearCheck();
            resetChildren(selectedGroup);
        }

        resetChildren(group);
        selectView(group, checkedId);

        // Recorded after the reset, so the next check in a different group knows which group to
        // clear.
        selectedGroup = group;
    }

    public int[] getSelectedValues() {
        // Returns {-1} before anything is checked, or when the checked view is not
        // DragonBallSelectable.
        return selectedView instanceof DragonBallSelectable ? ((DragonBallSelectable)selectedView).getValues() : new int[] {-1};
    }

    private void selectView(RadioLayoutGroup group, int id) {
        selectedView = group.findViewById(id);
        if (selectedView instanceof DragonBallSelectable) {
            ((DragonBallSelectable) selectedView).select();
        }
    }

    /**
     * Every selectable child is deselected before the new one is selected, so at most one stays
     * selected within a group.
     */
    private void resetChildren(RadioLayoutGroup group) {
        int childrenCount = group.getChildCount();

        for (int i = 0; i < childrenCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof DragonBallSelectable) {
                ((DragonBallSelectable) child).deselect();
            }
        }
    }
}

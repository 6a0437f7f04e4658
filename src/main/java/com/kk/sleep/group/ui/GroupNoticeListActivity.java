/*
 * Opens the group notice list from a group id and position passed in the intent.
 */
package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class GroupNoticeListActivity extends BaseShowFragmentActivity {
    @Override
    protected void initData() {
        int group_id = getIntent().getIntExtra(GroupNoticeListFragment.EXTRA_ID, 0);
        int group_pos = getIntent().getIntExtra(GroupNoticeListFragment.EXTRA_POS, 0);
        // A missing id extra reads as 0, so an absent or non-positive id closes the activity
        // before any fragment is added.
        if (group_id <= 0) {
            this.finish();
            return;
        }

        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), GroupNoticeListFragment.newInstance(group_id, group_pos));
    }
}

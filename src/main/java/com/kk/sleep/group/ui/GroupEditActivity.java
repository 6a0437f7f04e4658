package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * Hosts GroupEditFragment: create a faction (type 100) or change its name, avatar or introduction
 * (101-103).
 */
public class GroupEditActivity extends BaseShowFragmentActivity {
    @Override
    protected void initData() {
        int type = getIntent().getIntExtra("extras_type", 100);
        int groupId = getIntent().getIntExtra("extras_group_id", -1);
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(),
                GroupEditFragment.newInstance(type, groupId));
    }
}

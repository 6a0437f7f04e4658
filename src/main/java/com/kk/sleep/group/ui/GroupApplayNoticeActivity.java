/*
 * Opens GroupApplyMsgFragment for the faction id in the launching intent, closing itself only when
 * that id is negative.
 */
package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class GroupApplayNoticeActivity extends BaseShowFragmentActivity {


    @Override
    protected void initData() {
        super.initData();
        int groupId = getIntent().getIntExtra("faction_id",0);
        // A missing "faction_id" extra reads as 0 and still opens the list.
        if(groupId >= 0) {
            FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), GroupApplyMsgFragment.newInstance(groupId));

        } else {
            finish();
        }
    }


}

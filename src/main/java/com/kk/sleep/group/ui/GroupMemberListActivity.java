/*
 * Hosts the group member list. It reads the faction id, name, select flag, my_faction_pos,
 * faction_bean and type from the launching intent and places the matching member-list fragment in
 * the frame without adding it to the back stack.
 */
package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 群成员列表
 *
 */
public class GroupMemberListActivity extends BaseShowFragmentActivity {
	
	@Override
	protected void initData() {
		super.initData();
		int factionId = getIntent().getIntExtra("faction_id", 0);
		String factionName = getIntent().getStringExtra("faction_name");
		boolean isSelect = getIntent().getBooleanExtra("is_select", false);
		int myFactionPos = getIntent().getIntExtra("my_faction_pos", 0);
		int factionBean = getIntent().getIntExtra("faction_bean", 0);
		int type = getIntent().getIntExtra("type", -1);
		// The position-aware fragment is used only when both faction_bean and my_faction_pos are
		// positive. With the default 0 for either, the plain variant is used, and the long-press
		// member menu then never opens.
		if(factionBean > 0 && myFactionPos > 0){
			FragmentUtils.replaceFragmentNoStack(
					getSupportFragmentManager(), getFramentLayout(), GroupMememListFragment.newInstanceWithPosition(factionId, factionName, isSelect, myFactionPos, factionBean, type));
		}else{
			FragmentUtils.replaceFragmentNoStack(
				getSupportFragmentManager(), getFramentLayout(), GroupMememListFragment.newInstance(factionId, factionName, isSelect, type));
		}
	}
}

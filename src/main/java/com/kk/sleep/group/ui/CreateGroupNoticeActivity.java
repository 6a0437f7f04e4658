/*
 * Hosts the notice-publishing form: it reads the faction id from the launching intent and shows
 * CreateGroupNoticeFragment for it, or closes at once.
 */
package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 发布公会公告
 */

public class CreateGroupNoticeActivity extends BaseShowFragmentActivity {

	@Override
	protected void initData() {
		int groupId = getIntent().getIntExtra("faction_id",0);

		// A missing "faction_id" extra reads as 0, so only a positive id opens the form.
		if(groupId > 0) {
			FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), CreateGroupNoticeFragment.newInstance(groupId));
		} else {
			finish();
		}

	}

}

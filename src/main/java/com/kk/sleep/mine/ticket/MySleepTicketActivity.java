/*
 * Creates one ticket ranking fragment with room, isMine and account all set to 0, and puts it into
 * the base activity's frame without a back stack entry.
 */
package com.kk.sleep.mine.ticket;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class MySleepTicketActivity extends BaseShowFragmentActivity {

	private SleepTicketFragment ticketFragment;
	private FragmentManager fragmentManager;

	@Override
	protected void initData() {
		fragmentManager = getSupportFragmentManager();
		ticketFragment = SleepTicketFragment.newInstance(0, 0, 0);
		FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), ticketFragment);
	}
	
}

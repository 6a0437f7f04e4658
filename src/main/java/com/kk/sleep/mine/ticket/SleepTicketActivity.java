/*
 * Shows two ticket ranking fragments in a ViewPager, with a checkable tab above each. Both
 * fragments take isMine and account_id from the launching intent; the first also takes its roomId,
 * and the second is always given roomId 0. Tab clicks move the pager, and page selection updates
 * the tab checks, so tabs and pages stay in step however the user switches. The back icon finishes
 * the activity. onCreate must inflate the layout before initViews and initPager, because both look
 * up views from it.
 */
package com.kk.sleep.mine.ticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab contribution ranking: the current room and the overall ranking.
 */
public class SleepTicketActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private SleepTicketFragment rankFragment, allRankFragment;
	ViewPager viewPager;
	CheckedTextView firstTab, secondTab;
	ImageView leftIcon;
	private TicketPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_ticke);
		initViews();	
		initPager();
	}

	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		firstTab = (CheckedTextView) findViewById(R.id.first_tab);
		secondTab = (CheckedTextView) findViewById(R.id.second_tab);
		leftIcon = (ImageView) findViewById(R.id.common_left_iv);

		if (viewPager != null) {
			viewPager.addOnPageChangeListener(this);
		}
		secondTab.setOnClickListener(this);
		firstTab.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
	}

	protected void initPager() {
		firstTab.setText(R.string.ticke_contribute_current_rank);
		secondTab.setText(R.string.ticke_contribute_all_rank);
		List<Fragment> fragments = new ArrayList<Fragment>();
		if (rankFragment == null) {
			// Each extra falls back to 0 when absent, so a launch without extras gives both tabs
			// roomId 0.
			rankFragment = SleepTicketFragment.newInstance(getIntent().getIntExtra("roomId", 0), getIntent().getIntExtra("isMine", 0), getIntent().getIntExtra("account_id", 0));
		}
		if (allRankFragment == null) {
			allRankFragment = SleepTicketFragment.newInstance(0, getIntent().getIntExtra("isMine", 0), getIntent().getIntExtra("account_id", 0));
		}
		fragments.add(rankFragment);
		fragments.add(allRankFragment);

		// The adapter gets the two prebuilt fragments in tab order: position 0 is the current
		// room, position 1 the overall ranking.
		pagerAdapter = new TicketPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Position 0 is the first tab; any other position (only 1 exists) checks the second tab
		// and logs the analytics event, so each change to it, by swipe or by tab click, is
		// reported.
		if (arg0 == 0) {
			firstTab.setChecked(true);
			secondTab.setChecked(false);
		} else {
			firstTab.setChecked(false);
			secondTab.setChecked(true);
			Analytics.onEvent(this, "V250_liveroom_changeContrlistAll_click");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that initViews registered.
		viewPager.removeOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Tab checks are set here before setCurrentItem; if the page actually changes,
		// onPageSelected then sets the same values again.
		switch (v.getId()) {
		case R.id.first_tab:
			firstTab.setChecked(true);
			secondTab.setChecked(false);
			viewPager.setCurrentItem(0);
			break;
		case R.id.second_tab:
			firstTab.setChecked(false);
			secondTab.setChecked(true);
			viewPager.setCurrentItem(1);
			break;
		case R.id.common_left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Serves a fixed list of already-built fragments; the count is the list size, which is two
	 * here.
	 */
	class TicketPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments = new ArrayList<Fragment>();
		public TicketPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// Keeps the caller's list reference, replacing the empty list from the field
			// initializer.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}

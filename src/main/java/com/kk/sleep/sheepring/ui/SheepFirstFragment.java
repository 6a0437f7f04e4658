/*
 * Hosts two swipeable pages, a SheepRingFragment and a DynamicPagerFragment, under a two-tab
 * header with a search button. initData registers with the event bus, builds the page list and
 * installs SheepFragmentAdapter. Tab taps move the pager; page changes update the tab check
 * states, the search button's visibility and currentPage, which onSingleClick reads so search
 * opens only from the first page. The bus registration is undone in onDetach.
 */
package com.kk.sleep.sheepring.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.dynamic.DynamicPagerFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.search.SearchActivity;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.LogUtils;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SheepFirstFragment extends BaseOnClickFragment {
	private TextView searchIcon;
	private CheckedTextView firstTab, secondTab;
	private LinearLayout tabLayout;
	private ViewPager viewPager;

	private SheepRingFragment ringFragment;
	private DynamicPagerFragment dynamicFragment;

	private List<Fragment> pageFragments;
	SheepFragmentAdapter pagerAdapter;

	private int currentPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sheep_first, null);
		return view;
		
	}

	@Override
	protected void findView(View view) {
		super.findView(view);
		searchIcon = (TextView) view.findViewById(R.id.common_right_iv);
		firstTab = (CheckedTextView) view.findViewById(R.id.first_tab);
		secondTab = (CheckedTextView) view.findViewById(R.id.second_tab);
		tabLayout = (LinearLayout) view.findViewById(R.id.id__ll_switch_tab);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
	}

	@Override
	protected void initData() {
		super.initData();
		EventBusHelper.register(this);
		firstTab.setText("人");
		secondTab.setText("动态");
		searchIcon.setBackgroundResource(R.drawable.search_btn_selector);
		initFragments();
		pagerAdapter = new SheepFragmentAdapter(getChildFragmentManager(), pageFragments);
		// A limit of 3 exceeds the two pages, so both stay alive once created.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
	}

	private void initFragments() {
		pageFragments = new ArrayList<Fragment>();
		// Looks up a first page that the child fragment manager already holds under the tag
		// FragmentPagerAdapter gives it, so a recreated view reuses that fragment.
		ringFragment = (SheepRingFragment) getPageFragment(0);
		if (ringFragment == null) {
			ringFragment = new SheepRingFragment();
		}
		
		// The second page is reused only while this field is set; it is not looked up by tag.
		if (dynamicFragment == null) {
			dynamicFragment = new DynamicPagerFragment();
		}
		
		pageFragments.add(ringFragment);
		pageFragments.add(dynamicFragment);
	}

	/**
	 * viewPager must already be found; returns null when no fragment has that tag.
	 */
	public Fragment getPageFragment(int position) {
		return getChildFragmentManager().findFragmentByTag( "android:switcher:" + viewPager.getId() + ":" + position);
	}

	@Override
	protected void setListener() {
		super.setListener();
		registerClick(firstTab);
		registerClick(secondTab);
		registerSingleClick(searchIcon);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						firstTab.setChecked(true);
						secondTab.setChecked(false);
						searchIcon.setVisibility(View.VISIBLE);
						searchIcon.setBackgroundResource(R.drawable.search_btn_selector);
						break;

					case 1:
						firstTab.setChecked(false);
						secondTab.setChecked(true);
						searchIcon.setVisibility(View.GONE);
						Analytics.onEventById(mActivity, R.string.V332_home_dynamics);
						break;

					default:
						break;
				}
				// Stored for any position, including ones outside the two handled cases.
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onSingleClick(View view) {
		super.onSingleClick(view);
		switch (view.getId()) {
			case R.id.common_right_iv:
				// On the second page the button is hidden, and taps are also ignored here.
				if (currentPage == 0) {
					Analytics.onEvent(mActivity, "V100_home_search_click");
					Bundle bundle = new Bundle();
					// The online count of the last home feed is passed under the "online_number" key.
					bundle.putInt("online_number", SleepApplication.getInstance().getInCallCount());
					ActivityNavigator.openActivityWithBundle(mActivity, SearchActivity.class, bundle, false);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFirstClick(View view) {
		super.onFirstClick(view);
		switch (view.getId()) {
			case R.id.first_tab:
				viewPager.setCurrentItem(0);
				break;

			case R.id.second_tab:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}


	/**
	 * Keeps the list it is given, so getItem and getCount follow pageFragments.
	 */
	class SheepFragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments = new ArrayList<Fragment>();
		FragmentManager fragmentManager = null;

		public SheepFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			fragmentManager = fm;
			this.fragments = fragments;

		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

	}

	/**
	 * Does nothing until initFragments has created the ring page.
	 */
	public void refreshRing() {
		if (ringFragment != null) {
			ringFragment.onRefresh();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBusHelper.unregister(this);
	}

	@Subscribe
	public void onEventMainThread(EventMessage message) {
		int type = message.type;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.log("frist", "onHiddenChanged :" + hidden);
	}
}

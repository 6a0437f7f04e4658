/*
 * Call-history screen with two filter levels. The top tabs (dialed 0, answered 1) are shown only
 * for users of type 1. Below them, a ViewPager holds three list pages for the call types all (-1),
 * pending (0) and rated (1), where the page index is always the call type plus one. Button clicks
 * and page swipes both go through selectCallType, which keeps the buttons, currentCallType and the
 * visible page in step. selectTab pushes the chosen tab into every page fragment. currentTab and
 * currentCallType survive recreation through the saved state, and existing child fragments are
 * reused by their pager tags.
 */
package com.kk.sleep.mine.phonehistroy.ui;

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

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneHistoryFragment extends ShowLoadingTitleBarFragment {
    private static final String TAG = PhoneHistoryFragment.class.getSimpleName();
    private ViewPager viewPager;
    private CheckedTextView dialedCallBtn;
    private CheckedTextView answeredCallBtn;
    private CheckedTextView allCallBtn;
    private CheckedTextView waitRateCallBtn;
    private CheckedTextView ratedCallBtn;
    private LinearLayout tabChecklist;
    /**
     * Saved under "PH_TAB" and restored in onCreate before initData reads it.
     */
    private int currentTab = 0;// 0,已拨打，1,已接听
    /**
     * Saved under "PH_TYPE" and changed only through selectCallType.
     */
    private int currentCallType;// -1,全部，0,待评价，1,已评价
    private User user;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log(TAG, "into onCreateView");
        return inflater.inflate(R.layout.fragment_phone_histroy, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the values before initData uses currentTab to check a button and to build the
        // pages.
        if (savedInstanceState != null) {// 恢复之前保存的内容
            currentTab = savedInstanceState.getInt("PH_TAB");
            currentCallType = savedInstanceState.getInt("PH_TYPE");
            LogUtils.log(TAG, "savedInstanceState mCurrentPhTab=" + currentTab);
        }
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        viewPager = (ViewPager) v.findViewById(R.id.ph_viewpager);
        tabChecklist = (LinearLayout) v.findViewById(R.id.phonehistory_tab_checklist_ll);
        dialedCallBtn = (CheckedTextView) v.findViewById(R.id.dialedCall_btn);
        answeredCallBtn = (CheckedTextView) v.findViewById(R.id.answeredCall_btn);
        allCallBtn = (CheckedTextView) v.findViewById(R.id.allCall_btn);
        waitRateCallBtn = (CheckedTextView) v.findViewById(R.id.waitRateCall_btn);
        ratedCallBtn = (CheckedTextView) v.findViewById(R.id.ratedCall_btn);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        LogUtils.log(TAG, "into initData");
        user = SleepApplication.getInstance().getCurrentUser();
        // Type 1 users get the tab row with the saved tab checked; all other users get a plain
        // title instead.
        if (user.getType() == 1) {
            if (currentTab == 0) {
                dialedCallBtn.setChecked(true);
            } else {
                answeredCallBtn.setChecked(true);
            }
        } else {
            tabChecklist.setVisibility(View.GONE);
            setTitleContent("通话记录");
            mTitleTextView.setVisibility(View.VISIBLE);
        }
        // A non-null list means the child manager may already hold the pages, so each one is
        // looked up by tag.
        List<Fragment> oldFragmentList = getChildFragmentManager().getFragments();
        if (oldFragmentList != null) {
            LogUtils.log(TAG, "into initData getFragments not null size=" + oldFragmentList.size());

            fragments = new ArrayList<Fragment>();
            for (int index = 0; index < 3; index++) {
                Fragment resuseFragment = null;
                // Rebuilds the tag FragmentPagerAdapter gives its pages, so the list holds the
                // same instances the adapter will find and attach.
                String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + index;
                resuseFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
                if (resuseFragment != null) {
                    fragments.add(resuseFragment);
                    LogUtils.log(TAG, "resuse the resuseFragment=" + fragmentTag);
                } else {
                    // positionToTab gives -1, 0 and 1 for indices 0 to 2, which matches the
                    // fresh-creation branch.
                    fragments.add(BasePhoneHistoryListFragment.newInstance(currentTab, positionToTab(index)));
                    LogUtils.log(TAG, "new the fragment=" + fragmentTag);
                }
            }
        } else {

            LogUtils.log(TAG, "no oldFragmentList so new");
            fragments = new ArrayList<Fragment>();
            fragments.add(BasePhoneHistoryListFragment.newInstance(currentTab, -1));
            fragments.add(BasePhoneHistoryListFragment.newInstance(currentTab, 0));
            fragments.add(BasePhoneHistoryListFragment.newInstance(currentTab, 1));
        }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        // Keeps all three pages attached rather than only the neighbours of the current page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LogUtils.log(TAG, "into onSaveInstanceState mCurrentPhTab=" + currentTab);
        // Uses the same keys that onCreate reads back.
        savedInstanceState.putInt("PH_TAB", currentTab);
        savedInstanceState.putInt("PH_TYPE", currentCallType);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(dialedCallBtn);
        setOnClickListener(dialedCallBtn);
        setOnClickListener(answeredCallBtn);
        setOnClickListener(allCallBtn);
        setOnClickListener(waitRateCallBtn);
        setOnClickListener(ratedCallBtn);

        // Swiping updates the call-type buttons; setCurrentItem inside selectCallType then targets
        // the page already shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.log(TAG, "into onPageSelected position=" + position);
                selectCallType(positionToTab(position));
            }
        });
    }

    /**
     * Maps pager positions 0, 1 and 2 to call types -1, 0 and 1; callTypeToPosition reverses it.
     */
    private int positionToTab(int position) {
        return position - 1;
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.allCall_btn:
                selectCallType(-1);
                break;
            case R.id.waitRateCall_btn:
                selectCallType(0);
                break;
            case R.id.ratedCall_btn:
                selectCallType(1);
                break;
            case R.id.dialedCall_btn:
                selectTab(0);
                break;
            case R.id.answeredCall_btn:
                selectTab(1);
                break;
        }
    }

    /**
     * Updates both tab buttons and currentTab, then sends the tab to every page. The cast requires
     * each entry in fragments to be a BasePhoneHistoryListFragment. Values other than 0 and 1
     * change nothing.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:// 已拨打
                dialedCallBtn.setChecked(true);
                answeredCallBtn.setChecked(false);
                currentTab = 0;
                for (Fragment fragment : fragments) {
                    BasePhoneHistoryListFragment phfragment = (BasePhoneHistoryListFragment) fragment;
                    phfragment.setPhTab(position);
                }
                break;
            case 1:// 已接听
                dialedCallBtn.setChecked(false);
                answeredCallBtn.setChecked(true);
                currentTab = 1;
                for (Fragment fragment : fragments) {
                    BasePhoneHistoryListFragment phfragment = (BasePhoneHistoryListFragment) fragment;
                    phfragment.setPhTab(position);
                }
                break;
        }
    }

    /**
     * Checks exactly one call-type button, stores the type and moves the pager. For example, 1
     * checks the rated button, sets currentCallType to 1 and shows page 2. Other values are
     * ignored.
     */
    private void selectCallType(int position) {
        switch (position) {
            case -1:// 全部
                allCallBtn.setChecked(true);
                waitRateCallBtn.setChecked(false);
                ratedCallBtn.setChecked(false);
                currentCallType = -1;
                viewPager.setCurrentItem(callTypeToPosition(position));
                break;
            case 0:// 待评价
                allCallBtn.setChecked(false);
                waitRateCallBtn.setChecked(true);
                ratedCallBtn.setChecked(false);
                currentCallType = 0;
                viewPager.setCurrentItem(callTypeToPosition(position));
                break;
            case 1:// 已评价
                allCallBtn.setChecked(false);
                waitRateCallBtn.setChecked(false);
                ratedCallBtn.setChecked(true);
                currentCallType = 1;
                viewPager.setCurrentItem(callTypeToPosition(position));
                break;
        }
    }

    /**
     * Adds one because page 0 holds type -1.
     */
    private int callTypeToPosition(int callType) {
        return callType + 1;
    }

    public static PhoneHistoryFragment newInstance() {
        PhoneHistoryFragment addMoneyFragment = new PhoneHistoryFragment();
        return addMoneyFragment;
    }

    /**
     * Serves the fixed fragment list built in initData, so the page count is the list size, three.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}

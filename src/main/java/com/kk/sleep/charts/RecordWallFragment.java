/*
 * Shows the record wall as two swipeable pages, the monthly wall (wallType 0) and the overall wall
 * (wallType 1). Each page is a RecordWallBizFragment held in a child FragmentPagerAdapter. Tab
 * clicks move the pager, and page changes update the checked tab and log an analytics event. The
 * right title button opens the record wall web page.
 */
package com.kk.sleep.charts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.CommonTitleBarFragment;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录墙，分为月记录和总记录两页
 */
public class RecordWallFragment extends CommonTitleBarFragment {

    private final static String TAG = RecordWallFragment.class.getSimpleName();

    private ViewPager viewPager;
    private CheckedTextView monthTab;
    private CheckedTextView allTab;
    private List<Fragment> fragments;
    private RecordWallBizFragment monthFragment;
    private RecordWallBizFragment allFragment;


    public static RecordWallFragment newInstance() {
        RecordWallFragment fragment = new RecordWallFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.record_wall_fragment, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        viewPager = (ViewPager) view.findViewById(R.id.record_wall_view_pager);
        monthTab = (CheckedTextView) view.findViewById(R.id.record_wall_month_tab);
        allTab = (CheckedTextView) view.findViewById(R.id.record_wall_all_tab);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild a page or repeat
        // its request.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(R.string.record_wall);
        setTabRightBtnDrawable(R.drawable.answer_btn_selector);

        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        // Page fragments are created only when missing, and the month page goes first so its index
        // matches position 0.
        if (monthFragment == null) {
            monthFragment = RecordWallBizFragment.newInstance(0);
        }

        if (allFragment == null) {
            allFragment = RecordWallBizFragment.newInstance(1);
        }

        fragments.add(monthFragment);
        fragments.add(allFragment);

        setOnClickListener(allTab);
        setOnClickListener(monthTab);

        // Child fragment manager, because the pages belong to this fragment rather than the
        // activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab check marks in step with swipes and logs an entry event for the
                // page that became current.
                switch (position) {
                    case 0:
                        monthTab.setChecked(true);
                        allTab.setChecked(false);
                        Analytics.trackEvent(mActivity, "V190_entermonthrecordtimes");
                        break;
                    case 1:
                        monthTab.setChecked(false);
                        allTab.setChecked(true);
                        Analytics.trackEvent(mActivity, "V190_entertotalrecordstimes");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager starts on page 0 without calling onPageSelected, so the first monthly entry is
        // logged here.
        Analytics.trackEvent(mActivity, "V190_entermonthrecordtimes");
    }


    @Override
    public void OnClicked(View v) {
        // Tab checks are set at once. setCurrentItem then fires onPageSelected only if the page
        // actually changes, which sets the same checks again and logs the entry.
        switch (v.getId()) {
            case R.id.record_wall_month_tab:
                monthTab.setChecked(true);
                allTab.setChecked(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.record_wall_all_tab:
                monthTab.setChecked(false);
                allTab.setChecked(true);
                viewPager.setCurrentItem(1);
                break;
        }
    }


    @Override
    protected void onTabRightClick(View view) {
        // Opens the record wall URL from ApiUrls in a web view, passing false as the last flag.
        super.onTabRightClick(view);
        ActivityNavigator.openWebView(mActivity, ApiUrls.getRecordWallUrl(), false);
    }
}

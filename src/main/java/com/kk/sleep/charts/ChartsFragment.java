/*
 * Shows three ranking groups behind a top tab strip. Each group is a content layout with its own
 * sub-tabs and a ViewPager of list fragments from ChartsListPagerAdapter, with 3, 3 and 2 pages.
 * Top tab taps switch which content layout is visible. Sub-tab taps move their pager, and the
 * pager's onPageSelected then checks the matching sub-tab and logs analytics. Both paths end in
 * updateRightButton, which combines the visible layout, the first pager's page and the hosting
 * ChartsActivity's flag. The fragment registers on the event bus in initData and unregisters in
 * onDetach.
 */
package com.kk.sleep.charts;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ImageUtils;

import de.greenrobot.event.Subscribe;

public class ChartsFragment extends BaseOnClickFragment {
    /**
     * Title bar controls: the left one finishes the activity and the right one opens a web page.
     */
    private TextView rightButton, leftButton;

    private RelativeLayout titleBar;
    private CheckedTextView firstTab, secondTab, thirdTab;
    private LinearLayout firstContent;
    private ViewPager lovelyPager;
    private CheckedTextView lovelyNowTab, lovelyDayTab, lovelyAllTab;

    private LinearLayout secondContent, thirdContent;
    private ViewPager richPager;
    private CheckedTextView richNowTab, richDayTab, richAllTab;
    private CheckedTextView heroFyTab, heroHeroTab;
    private ViewPager heroPager;

    /**
     * One adapter per group. All three use getChildFragmentManager, so their page fragments are
     * children of this fragment.
     */
    private ChartsListPagerAdapter lovelyAdapter, richAdapter, heroAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charts, container, false);
    }

    /**
     * No arguments are put in a Bundle, because the fragment needs no configuration.
     */
    public static ChartsFragment newInstance() {
        ChartsFragment fragment = new ChartsFragment();

        return fragment;
    }

    /**
     * Every field assigned here is used by initData, setListener and onFirstClick, so this must
     * run before them.
     */
    @Override
    protected void findView(View parent) {
        super.findView(parent);

        titleBar = (RelativeLayout) parent.findViewById(R.id.home_title_bar);
        titleBar.findViewById(R.id.id__ll_switch_tab);
        firstTab = (CheckedTextView) parent.findViewById(R.id.first_tab);
        secondTab = (CheckedTextView) parent.findViewById(R.id.second_tab);
        thirdTab = (CheckedTextView) parent.findViewById(R.id.third_tab);

        firstContent = (LinearLayout) parent.findViewById(R.id.f_show_content_layout);
        secondContent = (LinearLayout) parent.findViewById(R.id.s_show_content_layout);
        thirdContent = (LinearLayout) parent.findViewById(R.id.h_show_content_layout);

        lovelyPager = (ViewPager) parent.findViewById(R.id.f_charts_view_pager);
        lovelyNowTab = (CheckedTextView) parent.findViewById(R.id.f_now_tab);
        lovelyDayTab = (CheckedTextView) parent.findViewById(R.id.f_today_tab);
        lovelyAllTab = (CheckedTextView) parent.findViewById(R.id.f_all_tab);
        rightButton = (TextView) parent.findViewById(R.id.common_right_iv);

        richDayTab = (CheckedTextView) parent.findViewById(R.id.s_today_tab);
        richAllTab = (CheckedTextView) parent.findViewById(R.id.s_all_tab);
        richNowTab = (CheckedTextView) parent.findViewById(R.id.s_now_tab);
        // Searched inside secondContent rather than parent, so secondContent must already be
        // assigned above. heroPager below depends on thirdContent the same way.
        richPager = (ViewPager) secondContent.findViewById(R.id.s_charts_view_pager);

        heroFyTab = (CheckedTextView) parent.findViewById(R.id.h_fy_tab);
        heroHeroTab = (CheckedTextView) parent.findViewById(R.id.h_hero_tab);
        heroPager = (ViewPager) thirdContent.findViewById(R.id.h_charts_view_pager);

        leftButton = (TextView) parent.findViewById(R.id.common_left_iv);
    }

    @Override
    protected void initData() {
        super.initData();

        titleBar.setBackgroundColor(ImageUtils.getColor(R.color.com_night_title_bg));

        // Balanced by unregister in onDetach. The subscriber method onEventMainThread has an empty
        // body.
        EventBusHelper.register(this);

        // Labels for the three top tabs, in the same order as the three content layouts.
        firstTab.setText("魅力榜");
        secondTab.setText("财富榜");
        thirdTab.setText("哄票榜");

        lovelyAdapter = new ChartsListPagerAdapter(getChildFragmentManager(), ChartsListPagerAdapter.CHARMS_TYPE);
        // A limit of 3 on a 3-page pager keeps every page within reach of the current one, so no
        // page's view is destroyed when moving between sub-tabs.
        lovelyPager.setOffscreenPageLimit(3);
        lovelyPager.setAdapter(lovelyAdapter);

        richAdapter = new ChartsListPagerAdapter(getChildFragmentManager(), ChartsListPagerAdapter.WEALTH_TYPE);
        richPager.setAdapter(richAdapter);
        richPager.setOffscreenPageLimit(3);

        heroAdapter = new ChartsListPagerAdapter(getChildFragmentManager(), ChartsListPagerAdapter.VOTES_TYPE);
        heroPager.setAdapter(heroAdapter);
        // A limit of 2 on this 2-page pager likewise keeps both pages.
        heroPager.setOffscreenPageLimit(2);

        // The right button starts hidden. Only updateRightButton makes it visible.
        rightButton.setBackgroundResource(R.drawable.answer_btn_selector);
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Each view registered here has a matching id case in onFirstClick.
        registerClick(firstTab);
        registerClick(secondTab);
        registerClick(thirdTab);
        registerClick(lovelyNowTab);
        registerClick(lovelyDayTab);
        registerClick(lovelyAllTab);
        registerClick(richDayTab);
        registerClick(richAllTab);
        registerClick(richNowTab);
        registerClick(leftButton);
        registerClick(rightButton);
        registerClick(heroFyTab);
        registerClick(heroHeroTab);

        // Each pager gets a listener of the same shape. Only onPageSelected does work, and the
        // scroll callbacks are left empty.
        lovelyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Runs for swipes and also for setCurrentItem calls from sub-tab taps, so the checked
            // sub-tab stays in step with the page either way.
            @Override
            public void onPageSelected(int position) {
                // The right button depends on lovelyPager's page, so it is re-evaluated on every
                // page change here.
                updateRightButton();
                switch (position) {
                    case 0:
                        lovelyNowTab.setChecked(true);
                        lovelyDayTab.setChecked(false);
                        lovelyAllTab.setChecked(false);

                        Analytics.onEvent(mActivity, "V120_charm_enterrealtimerankinglist");
                        break;
                    case 1:
                        lovelyNowTab.setChecked(false);
                        lovelyDayTab.setChecked(true);
                        lovelyAllTab.setChecked(false);

                        Analytics.onEvent(mActivity, "V120_charm_entereverydayrankinglist");
                        break;
                    case 2:
                        lovelyNowTab.setChecked(false);
                        lovelyDayTab.setChecked(false);
                        lovelyAllTab.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        richPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateRightButton();
                // Positions 0, 1 and 2 match the now, day and all pages in the adapter's
                // WEALTH_TYPE order. Setting all three sub-tabs leaves exactly one of them
                // checked.
                switch (position) {
                    case 0:
                        richNowTab.setChecked(true);
                        richDayTab.setChecked(false);
                        richAllTab.setChecked(false);

                        Analytics.onEvent(mActivity, "V150_rich_enterrealtimerankinglist");
                        break;
                    case 1:
                        richNowTab.setChecked(false);
                        richDayTab.setChecked(true);
                        richAllTab.setChecked(false);

                        Analytics.onEvent(mActivity, "V150_rich_entereverydayrankinglist");
                        break;
                    case 2:
                        richNowTab.setChecked(false);
                        richDayTab.setChecked(false);
                        richAllTab.setChecked(true);

                        Analytics.onEvent(mActivity, "V150_rich_entertotalrankinglist");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        heroPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateRightButton();
                // Position 0 is the TicketFYAllFragment page and 1 the TicketHeroAllFragment page,
                // following the VOTES_TYPE order in the adapter.
                switch (position) {
                    case 0:
                        heroFyTab.setChecked(true);
                        heroHeroTab.setChecked(false);
                        break;
                    case 1:
                        heroFyTab.setChecked(false);
                        heroHeroTab.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches register in initData.
        EventBusHelper.unregister(this);
    }

    /**
     * A top tab acts only when it is not already checked, so repeat taps do nothing. Otherwise it
     * checks itself, unchecks the other two, shows its content layout and hides the rest. Sub-tab
     * cases only move their pager and leave the checked state to onPageSelected.
     */
    @Override
    public void onFirstClick(View v) {
        super.onFirstClick(v);
        switch (v.getId()) {
            case R.id.common_left_iv:
                mActivity.finish();
                break;
            case R.id.first_tab:
                if (!firstTab.isChecked()) {
                    firstTab.setChecked(true);
                    secondTab.setChecked(false);
                    thirdTab.setChecked(false);

                    firstContent.setVisibility(View.VISIBLE);
                    secondContent.setVisibility(View.GONE);
                    thirdContent.setVisibility(View.GONE);

                    // Must follow the visibility changes above, because updateRightButton reads
                    // firstContent's visibility.
                    updateRightButton();
                }
                break;
            case R.id.second_tab:
                if (!secondTab.isChecked()) {
                    firstTab.setChecked(false);
                    secondTab.setChecked(true);
                    thirdTab.setChecked(false);

                    firstContent.setVisibility(View.GONE);
                    secondContent.setVisibility(View.VISIBLE);
                    thirdContent.setVisibility(View.GONE);

                    updateRightButton();
                }
                break;
            case R.id.third_tab:
                if (!thirdTab.isChecked()) {
                    firstTab.setChecked(false);
                    secondTab.setChecked(false);
                    thirdTab.setChecked(true);

                    firstContent.setVisibility(View.GONE);
                    secondContent.setVisibility(View.GONE);
                    thirdContent.setVisibility(View.VISIBLE);

                    updateRightButton();
                }
                break;
            case R.id.common_right_iv:
                // Reachable only while the button is visible, which updateRightButton allows only
                // on the first group's day page with the activity flag set.
                ActivityNavigator.openWebView(mActivity, ApiUrls.getRebateUrl(), false);
                break;
            case R.id.f_now_tab:
                // Tapping the sub-tab of the page already shown leaves the page unchanged, so
                // onPageSelected does not run again.
                lovelyPager.setCurrentItem(0);
                break;
            case R.id.f_today_tab:
                lovelyPager.setCurrentItem(1);
                break;
            case R.id.f_all_tab:
                lovelyPager.setCurrentItem(2);
                break;
            case R.id.s_now_tab:
                richPager.setCurrentItem(0);

                // The rich sub-tabs log a click event here, in addition to the page-enter event
                // logged in onPageSelected.
                Analytics.onEvent(mActivity, "V150_rich_realtimerankinglist_clickbar");
                break;
            case R.id.s_today_tab:
                richPager.setCurrentItem(1);

                Analytics.onEvent(mActivity, "V150_rich_everydayrankinglist_clickbar");
                break;
            case R.id.s_all_tab:
                richPager.setCurrentItem(2);

                Analytics.onEvent(mActivity, "V150_rich_totalrankinglist_clickbar");
                break;
            case R.id.h_fy_tab:
                heroPager.setCurrentItem(0);
                break;
            case R.id.h_hero_tab:
                heroPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Receives EventMessage posts while the fragment is registered. The body is empty, so they
     * have no effect.
     */
    @Subscribe
    public void onEventMainThread(EventMessage message) {

    }

    /**
     * Shows the button only when firstContent is visible, lovelyPager is on page 1 (the
     * ChartsLovelyDayFragment page) and the hosting ChartsActivity's flag is true. Every other
     * case hides it. For example, first tab, page 1 and flag false gives GONE, and the second tab
     * gives GONE whatever the flag is. In the first branch mActivity must be a ChartsActivity, or
     * the cast throws ClassCastException.
     */
    public void updateRightButton() {
        if (firstContent.getVisibility() == View.VISIBLE && lovelyPager.getCurrentItem() == 1) {
            if (((ChartsActivity) mActivity).isRightButtonEnabled()) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }
}

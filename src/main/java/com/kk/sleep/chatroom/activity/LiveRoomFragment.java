/*
 * Runs the live room list screen: a tabbed NestedViewPager of page fragments under a header with a
 * glamour ranking, a horn banner and create-live controls. Pull-to-refresh is passed to the
 * current page, and this class stops the spinner only when an event of type 102 arrives, which may
 * also carry ranking data. Between onActivityCreated and onDetach it listens on the event bus,
 * feeding horn events into BigHornView and re-running the create-control visibility rule on type
 * 7. Guests who tap a create control are sent to logout.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.arcmenu.ArcMenu;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.charts.ChartsActivity;
import com.kk.sleep.chatroom.adapter.LiveRoomPagerAdapter;
import com.kk.sleep.chatroom.view.GlamourRankLayout;
import com.kk.sleep.chatroom.view.LiveRoomTabsView;
import com.kk.sleep.chatroom.view.nested.NestedRefreshable;
import com.kk.sleep.chatroom.view.nested.NestedViewPager;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;

import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * 直播列表
 **/
public class LiveRoomFragment extends ShowLoadingTitleBarFragment implements View.OnClickListener {

    @BindView(R.id.viewpager)
    NestedViewPager mViewPager;
    @BindView(R.id.tab_bar)
    LiveRoomTabsView mTabsView;
    @BindView(R.id.live_right_bottom_menu)
    ArcMenu mLiveAddMenu;
    @BindView(R.id.common_horn_view)
    BigHornView mBigHornView;
    @BindView(R.id.love_live_iv)
    ImageView mAddLoveLiveIv;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.header)
    View mHeader;

    private LiveRoomPagerAdapter pagerAdapter;
    private GlamourRankLayout rankLayout;

    public static LiveRoomFragment newInstance() {
        Bundle args = new Bundle();

        LiveRoomFragment fragment = new LiveRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_live_room, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusHelper.register(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBigHornView.release();
    }

    @Override
    protected void initData() {
        super.initData();

        // Runs before the listeners and the pager are set up, so the create controls already match
        // the account state.
        updateLiveAddVisibility();

        // Found inside the bound header so that type 102 events can fill it later.
        rankLayout = (GlamourRankLayout) mHeader.findViewById(R.id.glamour_rank_layout);
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getActivity(), R.string.V330_live_rankinglist);
                ActivityNavigator.openActivity(getActivity(), ChartsActivity.class, false);
            }
        });

        this.mSwipeRefreshLayout.setPullRefreshEnable(true);
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page now shown is refreshed. If there is no current page, nothing is
                // requested and the spinner keeps going until a type 102 event arrives.
                NestedRefreshable mRefreshable = mViewPager.getCurrentFragment();
                if (mRefreshable != null) {
                    mRefreshable.onRefresh();
                }
            }
        });

        pagerAdapter = new LiveRoomPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabsView.setViewPager(mViewPager);
    }

    @Override
    protected void setListener() {
        super.setListener();

        mLiveAddMenu.setOnMenuItemClickListener(new ArcMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    String tag = (String) view.getTag();
                    // Tag "live" gives type 0 and "love_live" gives type 1, and any other or
                    // missing tag also falls back to 0.
                    int type = 0;
                    if ("live".equals(tag)) {
                        type = 0;
                    } else if ("love_live".equals(tag)) {
                        type = 1;
                    }
                    ActivityNavigator.openCreateLive(mActivity, type, false);
                }
            }
        });
        mAddLoveLiveIv.setOnClickListener(this);

    }

    private void hideArcMenu() {
        // The null and detached checks guard calls made after the views are gone, and an already
        // closed menu is left alone.
        if (mLiveAddMenu != null && mLiveAddMenu.isOpen() && !isDetached()) {
            mLiveAddMenu.animateItems(100);
        }
    }

    @Override
    public void onPause() {
        // Collapses an open menu before pausing so it is not still expanded when the screen
        // returns.
        hideArcMenu();
        super.onPause();
    }

    @Override
    public void OnClicked(View v) {
        switch (v.getId()) {
            case R.id.common_left_iv:
                mActivity.finish();
                break;
            case R.id.love_live_iv:
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    ActivityNavigator.openCreateLive(mActivity, 1, false);
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // The payload type depends on the case: 35 carries one BigHorn, 41 a List of horns and 102
        // an optional List of ranks.
        switch (event.type) {
            case 35:
                BigHorn result = (BigHorn) event.payload;
                mBigHornView.addHorn(result);
                break;
            case 7:
                updateLiveAddVisibility();
                break;
            case 41:
                List horns = (List) event.payload;
                mBigHornView.setHorns(horns);
                break;
            case 102:
                // A null payload on 102 leaves the ranking unchanged but still ends the refresh
                // and stamps the refresh time.
                if (event.payload != null) {
                    List glamourRanks = (List) event.payload;
                    rankLayout.setGlamourRankList(glamourRanks);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
                break;
        }
    }

    private void updateLiveAddVisibility() {
        // Guests and accounts in mode "mode_user" get the single love-live icon and no arc menu,
        // and every other mode gets the arc menu and no icon.
        if (SleepApplication.getInstance().isGuest() ||
                SleepApplication.getInstance().getMode().equals("mode_user")) {

            // The icon shows when the app config opens love rooms. Otherwise only account ids from
            // 10000 to 10100 inclusive see it, so 10050 shows it and 10101 hides it.
            if (SleepApplication.getInstance().getAppConfig().isOpenLoveRoom()) {
                mAddLoveLiveIv.setVisibility(View.VISIBLE);
            } else {
                int accountId = SleepApplication.getInstance().getAccountId();
                if (accountId <= 10100 && accountId >= 10000) {
                    mAddLoveLiveIv.setVisibility(View.VISIBLE);
                } else {
                    mAddLoveLiveIv.setVisibility(View.GONE);
                }
            }
            mLiveAddMenu.setVisibility(View.GONE);
        } else {
            mAddLoveLiveIv.setVisibility(View.GONE);
            mLiveAddMenu.setVisibility(View.VISIBLE);
        }

    }
}

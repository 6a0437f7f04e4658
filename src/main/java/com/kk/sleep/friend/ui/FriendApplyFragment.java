/*
 * Two-tab screen that pages between the received-applications list and the sent-applications list.
 * initData fills a fragment list that a FragmentPagerAdapter serves by position, so the page order
 * (received at 0, sent at 1) must match the tab order. setListener keeps tabs and pager in step
 * both ways: tab clicks move the pager and page swipes check the matching tab. The account id
 * given to newInstance decides whether the sent page is selected at start, and the back view
 * finishes the activity and posts an event.
 */
package com.kk.sleep.friend.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的好友申请列表
 * 包含 发出的 和 收到的 两个Fragment
 */
public class FriendApplyFragment extends BaseOnClickFragment{

    /**
     * 收到的
     */
    @BindView(R.id.first_tab)
    CheckedTextView firstTab;
    /**
     * 发出的
     */
    @BindView(R.id.second_tab)
    CheckedTextView secondTab;
    @BindView(R.id.id_ll_switch_tab)
    LinearLayout idLlSwitchTab;
    /**
     * 返回
     */
    @BindView(R.id.common_left_iv)
    TextView commonLeftIv;
    @BindView(R.id.friend_apply_view_pager)
    ViewPager friendApplyViewPager;

    private ReceivedFriendApplyFragment receivedFragment;
    private SendFriendApplyFragment sentFragment;
    private List<Fragment> fragments;

    /**
     * Stores the id in the arguments, which setListener reads through getArguments; creating the
     * fragment any other way leaves the arguments null.
     */
    public static FriendApplyFragment newInstance(int accountId) {
        FriendApplyFragment fragment = new FriendApplyFragment();
        Bundle args = new Bundle();
        args.putInt("from_accountId", accountId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friend_apply_fragment, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        firstTab.setText("收到的申请");
        secondTab.setText("发出的申请");
        // Fields are only created while still null, so child fragments that already exist are
        // reused.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (receivedFragment == null) {
            receivedFragment = new ReceivedFriendApplyFragment();
        }
        if (sentFragment == null) {
            sentFragment = new SendFriendApplyFragment();
        }

        fragments.add(receivedFragment);
        fragments.add(sentFragment);
        // Pages come from the fragments list by position; the child fragment manager is used
        // because the pages live inside this fragment.
        friendApplyViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        registerClick(firstTab);
        registerClick(secondTab);
        registerClick(commonLeftIv);

        friendApplyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping only updates the checked state of the tabs; positions other than 0 and 1
                // are ignored.
                switch (position) {
                    case 0:
                        firstTab.setChecked(true);
                        secondTab.setChecked(false);
                        break;
                    case 1:
                        firstTab.setChecked(false);
                        secondTab.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // When the passed id equals the logged-in account, the sent page at index 1 is selected;
        // any other id leaves the received page at index 0.
        if (getArguments().getInt("from_accountId") == SleepApplication.getInstance().getAccountId()) {
            friendApplyViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFirstClick(View v) {
        super.onFirstClick(v);
        switch (v.getId()) {
            case R.id.common_left_iv:
                // Finishes the hosting activity, then posts an EventMessage built with 9 and with
                // arg1 set to 10 for listeners elsewhere.
                mActivity.finish();
                EventMessage message = new EventMessage(9);
                message.arg1 = 10;
                EventBusHelper.post(message);
                break;
            case R.id.first_tab:
                // Clicking the tab that is already checked does nothing; otherwise the checked
                // states flip and the pager moves, which also triggers onPageSelected with the
                // same states.
                if (!firstTab.isChecked()) {
                    firstTab.setChecked(true);
                    secondTab.setChecked(false);
                    friendApplyViewPager.setCurrentItem(0);
                }
                break;
            case R.id.second_tab:
                if (!secondTab.isChecked()) {
                    firstTab.setChecked(false);
                    secondTab.setChecked(true);
                    friendApplyViewPager.setCurrentItem(1);
                }
                break;
        }
    }

}

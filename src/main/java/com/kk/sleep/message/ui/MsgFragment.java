/*
 * Hosts two tabs in a ViewPager, the chat list at position 0 and a liked-users list from
 * LikeFragment at position 1, and keeps two CheckedTextView tabs in step with the visible page. A
 * tab click sets both checks and moves the pager; a swipe reaches onPageSelected, which sets the
 * same checks, so both paths end in the same state.
 */
package com.kk.sleep.message.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.mine.attentions.ui.BaseUserListFragment;
import com.kk.sleep.mine.attentions.ui.LikeFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseOnClickFragment {

    @BindView(R.id.msg_chat_tab) CheckedTextView msgChatTab;

    @BindView(R.id.msg_friend_tab) CheckedTextView msgFriendTab;

    @BindView(R.id.msg_view_pager) ViewPager msgViewPager;

    /**
     * Created once and kept across initData calls, so the same child instances are reused when the
     * view is rebuilt.
     */
    private ChatListFragment chatFragment;
    private BaseUserListFragment friendFragment;

    private List<Fragment> tabFragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, null);

        // Binds the BindView fields, so initData can use them only after this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        if (tabFragments == null)
            tabFragments = new ArrayList<>();

        if (chatFragment == null)
            chatFragment = ChatListFragment.newInstance();

        if (friendFragment == null)
            friendFragment = LikeFragment.newInstance(true);

        // Clearing first leaves exactly two entries on every initData call, chat at index 0 and
        // friends at 1; onPageSelected and onFirstClick rely on this order.
        tabFragments.clear();
        tabFragments.add(chatFragment);
        tabFragments.add(friendFragment);

        registerClick(msgChatTab);
        registerClick(msgFriendTab);

        msgViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the held instances; FragmentPagerAdapter asks for an item only when the
                // child fragment manager has no fragment for that position yet.
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments.size();
            }
        });

        msgViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Position 0 checks the chat tab and position 1 the friend tab; any other position
                // changes nothing.
                switch (i) {
                    case 0:
                        msgChatTab.setChecked(true);
                        msgFriendTab.setChecked(false);
                        break;
                    case 1:
                        msgChatTab.setChecked(false);
                        msgFriendTab.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onFirstClick(View v) {
        super.onFirstClick(v);
        switch (v.getId()) {
            case R.id.msg_chat_tab:
                msgChatTab.setChecked(true);
                msgFriendTab.setChecked(false);
                // The checks are also set here directly; onPageSelected sets them again when the
                // page actually changes.
                msgViewPager.setCurrentItem(0);
                break;
            case R.id.msg_friend_tab:
                msgChatTab.setChecked(false);
                msgFriendTab.setChecked(true);
                msgViewPager.setCurrentItem(1);
                break;
        }
    }
}

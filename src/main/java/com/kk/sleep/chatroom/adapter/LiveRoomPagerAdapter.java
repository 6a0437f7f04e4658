/*
 * Supplies two pager pages, each a LiveRoomListFragment built with false and then 0 or 1.
 * FragmentPagerAdapter calls getItem only for a page whose fragment is not already held by the
 * FragmentManager.
 */
package com.kk.sleep.chatroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.sleep.chatroom.activity.LiveRoomListFragment;

public class LiveRoomPagerAdapter extends FragmentPagerAdapter{
    public LiveRoomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0 and 1 would return null. getCount returning 2 keeps the pager from
        // asking for them.
        switch (position) {
            case 0:
                fragment = LiveRoomListFragment.newInstance(false, 0);
                break;
            case 1:
                fragment = LiveRoomListFragment.newInstance(false, 1);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}

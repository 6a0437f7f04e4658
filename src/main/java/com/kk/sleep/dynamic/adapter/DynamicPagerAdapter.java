/*
 * Serves two pager pages, each a DynamicFragment, built with argument 0 for the first page and 1
 * for the second.
 */
package com.kk.sleep.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.sleep.dynamic.DynamicFragment;

public class DynamicPagerAdapter extends FragmentPagerAdapter {

    public DynamicPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 would yield null; getCount keeps requests to those two.
        switch (position) {
            case 0:
                fragment = DynamicFragment.newInstance(0);
                break;
            case 1:
                fragment = DynamicFragment.newInstance(1);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}

/*
 * Supplies the list fragments for one ranking group of ChartsFragment, chosen by the type given at
 * construction. getCount and getItem must agree. CHARMS_TYPE and WEALTH_TYPE have pages 0 to 2
 * (now, day, all), and VOTES_TYPE has pages 0 and 1.
 */
package com.kk.sleep.charts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ChartsListPagerAdapter extends FragmentPagerAdapter {
    private int type;
    public static final int CHARMS_TYPE = 1;
    public static final int WEALTH_TYPE = 2;
    public static final int VOTES_TYPE = 3;

    public ChartsListPagerAdapter(FragmentManager fm, int type) {
        super(fm);
        this.type = type;
    }

    @Override
    public int getCount() {
        // An unknown type yields 0 pages, so the pager shows nothing and never asks getItem for a
        // page.
        int count = 0;
        switch (type) {
            case CHARMS_TYPE:
                count = 3 ;
                break;
            case WEALTH_TYPE:
                count = 3;
                break;
            case VOTES_TYPE:
                count = 2;
                break;
        }
        return count;
    }

    /**
     * FragmentPagerAdapter calls this only when the fragment manager holds no fragment yet for the
     * position, and each call builds a new instance. A position outside the ranges in getCount
     * returns null.
     */
    @Override
    public Fragment getItem(int position) {
        ChartsListFragment fragment = null;
        switch (type) {
            case CHARMS_TYPE:
                if (position == 0) {
                    fragment = ChartsLovelyNowFragment.newInstance();
                  
                } else if (position == 1) {
                    fragment = ChartsLovelyDayFragment.newInstance();
                } else if (position == 2) {
                    fragment = ChartsLovelyAllFragment.newInstance();
                }
                break;
            case WEALTH_TYPE:
                if (position == 0) {
                    fragment = ChartsMoneyNowFragment.newInstance();
                } else if (position == 1) {
                    fragment = ChartsMoneyDayFragment.newInstance();
                } else if (position == 2) {
                    fragment = ChartsMoneyAllFragment.newInstance();
                }
                break;
            case VOTES_TYPE:
                if (position == 0) {
                    fragment = TicketFYAllFragment.newInstance();
                } else if (position == 1) {
                    fragment = TicketHeroAllFragment.newInstance();
                }
                break;
        }

        return fragment;
    }

}

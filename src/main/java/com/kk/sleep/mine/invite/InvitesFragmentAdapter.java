/*
 * Supplies the invite pager's pages: index 0 creates the invite-others fragment and index 1 the
 * my-invites list. getCount of 2 keeps the pager from asking for any other index, which would get
 * null.
 */
package com.kk.sleep.mine.invite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class InvitesFragmentAdapter extends FragmentPagerAdapter {


    public InvitesFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i) {
            case 0:
                fragment = InviteOtherFragment.newInstance();
                break;
            case 1:
                fragment = MyInvitesListFragment.newInstance();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}

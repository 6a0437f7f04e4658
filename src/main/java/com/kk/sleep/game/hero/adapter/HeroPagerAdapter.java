/*
 * Supplies the fragments for a view pager: position 0 gets a HeroGameListFragment and position 1 a
 * MyHeroListFragment. getCount reports pageCount, which starts at 1, so only the first page is
 * shown until setPageCount raises it.
 */
package com.kk.sleep.game.hero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.sleep.game.hero.ui.HeroGameListFragment;
import com.kk.sleep.game.hero.ui.MyHeroListFragment;

public class HeroPagerAdapter extends FragmentPagerAdapter {
    private int pageCount = 1;

    public HeroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * 设置页卡数，初始页数为1
     * @param pageCount 页卡数
     */
    public void setPageCount(int pageCount){
        this.pageCount = pageCount;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Each call builds a fresh fragment through newInstance; any position other than 0 or 1
        // leaves fragment null.
        switch (position) {
            case 0 :
                fragment = HeroGameListFragment.newInstance();
                break;
            case 1 :
                fragment = MyHeroListFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}

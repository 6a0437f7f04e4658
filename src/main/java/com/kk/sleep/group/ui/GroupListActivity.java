/*
 * Hosts the group list and, on demand, the group search screen in the same container. initData
 * adds the list fragment, and onSearchClick switches to the search fragment, creating it on first
 * use.
 */
package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;

/**
 * 圈子列表页
 */
public class GroupListActivity extends BaseShowFragmentActivity implements GroupListFragment.OnSearchClickListener {

    @Override
    protected void initData() {
        listFragment = GroupListFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(getFramentLayout(), listFragment).commit();
    }

    private GroupSearchFragment searchFragment;
    private GroupListFragment listFragment;

    @Override
    public void onSearchClick() {
        if (searchFragment == null) {
            searchFragment = GroupSearchFragment.newInstance();
        }
        // Only the first switch adds the search fragment with a back-stack entry, so Back returns
        // to the list. Later switches just show it and hide the list.
        if (searchFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(searchFragment).hide(listFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(getFramentLayout(),
                    searchFragment).hide(listFragment).addToBackStack(null).commit();
        }
    }
}

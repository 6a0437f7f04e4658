/*
 * Hosts the prop store's screens in one fragment container. initData shows PropMarketFragment,
 * opening on the my-props page when the intent's "goto_my_prop_list" extra is true.
 * showPropHistory and showPropMore swap the container to the history or the category list.
 * setMyPropCount forwards a backpack count to the store fragment.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 礼物商店, 首次或者默认进入为热门礼物
 */
public class PropMarketActivity extends BaseWorkerShowFragmentActivity {

    @Override
    protected void initData() {
        Intent intent = getIntent();
        boolean gotoMyPropList = intent.getBooleanExtra("goto_my_prop_list", false);
        Fragment propMarketFragment = PropMarketFragment.newInstance(gotoMyPropList);
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), propMarketFragment);
    }

    /**
     * 打开道具历史记录
     */
    public void showPropHistory() {
        PropHistroyFragment fragment = PropHistroyFragment.newInstance();
        FragmentUtils.replaceFragment(getSupportFragmentManager(), getFramentLayout(), fragment);
    }

    /**
     * 打开更多道具
     */
    public void showPropMore(PropInfoData.PropInfo propInfo) {
        PropMoreListFragment fragment = PropMoreListFragment.newInstance(propInfo);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), getFramentLayout(), fragment);
    }

    /**
     * 更新背包中的道具数量
     *
     * @param count 道具数量
     */
    public void setMyPropCount(int count) {
        // The lookup only finds the fragment if it was added under the tag FragmentUtils.getName
        // gives for its class; if nothing is found, the count is dropped.
        PropMarketFragment fragment = (PropMarketFragment) getSupportFragmentManager().findFragmentByTag(FragmentUtils.getName(PropMarketFragment.class));
        if (fragment != null) {
            fragment.setMyPropCount(count);
        }
    }
}

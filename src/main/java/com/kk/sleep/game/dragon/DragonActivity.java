/*
 * Hosts DragonFragment in the first frame layout. As the fragment's HistoryListener, it opens
 * DragonHistoryActivity when the fragment forwards a history tap.
 */
package com.kk.sleep.game.dragon;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.FragmentUtils;

public class DragonActivity extends BaseWorkerShowFragmentActivity implements
        DragonFragment.HistoryListener {
    @Override
    protected void initData() {
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFirstFrameLayout(),
                DragonFragment.newInstance());
    }

    @Override
    public void onHistoryClicked() {
        ActivityNavigator.openActivity(this, DragonHistoryActivity.class, false);
    }
}

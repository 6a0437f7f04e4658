/*
 * Hosts the hero game history list by placing a new HeroGameHistoryFragment in the base activity's
 * frame without adding a back-stack entry.
 */
package com.kk.sleep.game.hero.ui;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class HeroGameHistoryActivity extends BaseWorkerShowFragmentActivity {
    @Override
    protected void initData() {
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(),
                HeroGameHistoryFragment.newInstance());
    }
}

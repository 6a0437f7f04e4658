/*
 * Hosts the recommendation profile fragment in the activity's frame without adding it to the back
 * stack, and sends the back key to that fragment's quit handling.
 */
package com.kk.sleep.recommendation;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class RecommendationProfileActivity extends BaseWorkerShowFragmentActivity {

    private RecommendationProfileFragment profileFragment;

    @Override
    protected void initData() {
        profileFragment = RecommendationProfileFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), profileFragment);
    }

    /**
     * super is not called, so the fragment alone decides whether to finish or first show a
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        profileFragment.onTabLeftClick(null);
    }
}

/*
 * Hosts the recommendation card screen: reads the recommendation list from the launching intent
 * and installs a RecommendationFragment built from it into the base class's frame container, with
 * no back-stack entry.
 */
package com.kk.sleep.recommendation;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.model.TanTanRecommendation;
import com.kk.sleep.utils.FragmentUtils;

import java.util.ArrayList;

/**
 * <p>
 * 推荐列表界面Activity
 */
public class RecommendationActivity extends
        BaseWorkerShowFragmentActivity {
    @Override
    protected void initData() {
        // The extra may be absent and the list null; the fragment then fetches its first page
        // itself.
        ArrayList<TanTanRecommendation.Recommendation> recommendations = getIntent().getParcelableArrayListExtra(RecommendationFragment.EXTRAS_RECOMMENDATION_LIST);
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), RecommendationFragment.newInstance(recommendations));
    }
}

/*
 * Hosts one PubRewardFragment and lets it handle the back key first: initData places a new
 * fragment in the activity's frame without a back-stack entry, and onKeyDown asks that fragment
 * before the activity's default key handling.
 */
package com.kk.sleep.reward.pub;

import android.view.KeyEvent;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class PubRewardActivity extends BaseWorkerShowFragmentActivity {

    private PubRewardFragment pubRewardFragment;

    @Override
    protected void initData() {
        super.initData();
        pubRewardFragment = (PubRewardFragment) PubRewardFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), pubRewardFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnBool = false;
        // Only a non-repeated back press goes to the fragment; a true result consumes it,
        // otherwise super.onKeyDown runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null == pubRewardFragment) {
                pubRewardFragment = (PubRewardFragment) getSupportFragmentManager().findFragmentByTag(PubRewardFragment.class.getSimpleName());
            }
            if (null != pubRewardFragment) {
                returnBool = pubRewardFragment.onBackPressed();
            }
        }
        if (!returnBool) {
            returnBool = super.onKeyDown(keyCode, event);
        }
        return returnBool;
    }
}

/*
 * Hosts one ChartsFragment in the base activity's frame layout and holds a flag that decides
 * whether that fragment's right title button may show. Changing the flag makes the fragment
 * re-evaluate the button.
 */
package com.kk.sleep.charts;

import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class ChartsActivity extends BaseWorkerShowFragmentActivity {
    private ChartsFragment chartsFragment;

    private boolean rightButtonEnabled = false;

    private FragmentManager fragmentManager;

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        chartsFragment = ChartsFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), chartsFragment);
    }

    public boolean isRightButtonEnabled() {
        return rightButtonEnabled;
    }

    /**
     * Before initData the fragment is null, so only the flag is stored. The fragment reads it the
     * next time it calls updateRightButton.
     */
    public void setRightButtonEnabled(boolean rightButtonEnabled) {
        this.rightButtonEnabled = rightButtonEnabled;
        if(chartsFragment != null) {
            chartsFragment.updateRightButton();
        }
    }
}

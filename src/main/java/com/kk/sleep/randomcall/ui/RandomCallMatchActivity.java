/*
 * Hosts RandomCallMatchFragment without a back stack and gives the back key to that fragment.
 */
package com.kk.sleep.randomcall.ui;

import android.view.KeyEvent;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class RandomCallMatchActivity extends BaseShowFragmentActivity {

    private RandomCallMatchFragment matchFragment;

    @Override
    protected void initData() {
        super.initData();
        matchFragment = RandomCallMatchFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), matchFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && matchFragment != null) {
            // The fragment's handleBack result is returned as is, and super is skipped for back.
            return matchFragment.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}

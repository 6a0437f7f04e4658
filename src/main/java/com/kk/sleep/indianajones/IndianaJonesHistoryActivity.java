/*
 * Hosts the winner-history screen by reading an int type from the launching intent and placing a
 * history fragment for that type into the base activity's fragment container without adding a
 * back-stack entry.
 */
package com.kk.sleep.indianajones;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class IndianaJonesHistoryActivity extends BaseShowFragmentActivity {

    private FragmentManager fragmentManager;
    private IndianaJonesHistoryFragment historyFragment;

    private int jonesType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        // A missing extra yields -1, which is passed on unchanged and is then sent as the type
        // filter of every history request.
        jonesType = getIntent().getIntExtra("indiana_jones_type", -1);

        historyFragment = (IndianaJonesHistoryFragment) IndianaJonesHistoryFragment.newInstance(jonesType);
        FragmentUtils.replaceFragmentNoStack(fragmentManager, getFramentLayout(), historyFragment);
    }
}

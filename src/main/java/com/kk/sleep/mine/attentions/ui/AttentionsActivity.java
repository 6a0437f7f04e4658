/*
 * Shows the followed-users list as a full screen: initData puts a non-embedded LikeFragment in the
 * container from getFramentLayout, adding no back-stack entry.
 */
package com.kk.sleep.mine.attentions.ui;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

/**
 * Hosts LikeFragment: the list of users I follow.
 */
public class AttentionsActivity extends BaseWorkerShowFragmentActivity {

    @Override
    protected void initData() {
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(),
                LikeFragment.newInstance(false));
    }
}

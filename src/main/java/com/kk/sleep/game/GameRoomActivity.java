/*
 * Hosts the game room by putting a new GameRoomFragment into the activity's frame layout, with no
 * back stack entry.
 */
package com.kk.sleep.game;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.utils.FragmentUtils;

public class GameRoomActivity extends BaseWorkerShowFragmentActivity {
    @Override
    protected void initData() {
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(),
                GameRoomFragment.newInstance());
    }
}

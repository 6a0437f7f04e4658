/*
 * Hosts the game screens in one container. initData shows the game list with no back-stack entry,
 * and a selection from that list swaps in the detail fragment for that game.
 */
package com.kk.sleep.game;

import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.model.GameResponse;
import com.kk.sleep.utils.FragmentUtils;

public class GameActivity extends BaseWorkerShowFragmentActivity implements
        GameFragment.OnGameSelectedListener {

    @Override
    protected void initData() {
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), GameFragment.newInstance()); //首先添加游戏列表。
    }

    @Override
    public void onGameSelected(GameResponse.Game game) {
        // Put on the back stack so Back returns to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(getFramentLayout(), GameDetailFragment.newInstance(game))
                .addToBackStack(null)
                .commit();
    }

}

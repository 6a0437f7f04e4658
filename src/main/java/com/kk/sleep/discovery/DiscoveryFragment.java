/*
 * Inflates the discovery tab and opens either the game screen or the city-wide screen when the
 * matching text view is tapped. findView registers this fragment as the click listener of both
 * text views. onClick then picks the activity by view id and starts it through ActivityNavigator.
 */
package com.kk.sleep.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseFragment;
import com.kk.sleep.citywide.CitywideActivity;
import com.kk.sleep.game.GameActivity;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * 主页“发现”页：游戏、同城入口
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    protected void findView(View view) {
        view.findViewById(R.id.discovery_game_tv).setOnClickListener(this);
        view.findViewById(R.id.discovery_citywide_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.discovery_game_tv:
                ActivityNavigator.openActivity(mActivity, GameActivity.class, false);
                break;
            case R.id.discovery_citywide_tv:
                ActivityNavigator.openActivity(mActivity, CitywideActivity.class, false);
                break;
        }
    }
}

/*
 * Shows the game room screen with three entrances, and opens the matching game activity when one
 * of them is tapped. initData sets the title and hides any entrance whose preference flag is
 * false. setListener hooks the three views to OnClicked, which logs an analytics event and then
 * starts the activity. The three views are filled in by GameRoomFragment_ViewBinding from the
 * layout inflated in onCreateView, so they can be used only after binding.
 */
package com.kk.sleep.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.game.dragon.DragonActivity;
import com.kk.sleep.game.hero.HeroGameListActivity;
import com.kk.sleep.indianajones.IndianaJonesRoomActivity;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.PreferenceUtils;

public class GameRoomFragment extends ShowLoadingTitleBarFragment {
    public static GameRoomFragment newInstance() {
        return new GameRoomFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_room, container, false);
    }

    /**
     * These fields are package-private so the binding class can assign them. They are null until
     * binding and again after unbind.
     */
    @BindView(R.id.hero_biography)
    View mHeroBiography;

    @BindView(R.id.dragon_kill)
    View mDragonKill;

    @BindView(R.id.indiana_jones)
    View mIndianaJonesLl;

    @Override
    protected void initData() {
        setTitleContent(R.string.game_room_title);
        updateEntranceVisibility();
    }

    @Override
    protected void setListener() {
        setOnClickListener(mHeroBiography);
        setOnClickListener(mDragonKill);
        setOnClickListener(mIndianaJonesLl);
    }

    @Override
    public void OnClicked(View v) {
        // Each case logs its analytics event before it starts the activity. Taps on any other id
        // reach only the base handler.
        super.OnClicked(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.hero_biography:
                Analytics.onEvent(getActivity(), R.string.V300_gamecenter_clickhero);
                // The hero list is started with a plain Intent from mActivity, while the other two
                // go through ActivityNavigator.
                intent = new Intent(mActivity, HeroGameListActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.dragon_kill:
                Analytics.onEvent(getActivity(), R.string.V300_gamecenter_clickdragon);
                ActivityNavigator.openActivity(mActivity, DragonActivity.class, false);
                break;
            case R.id.indiana_jones:
                Analytics.onEvent(getActivity(), R.string.V300_gamecenter_clickwincachetroom);
                ActivityNavigator.openActivity(mActivity, IndianaJonesRoomActivity.class, false);
                break;
        }
    }

    private void updateEntranceVisibility() {
        // Each flag defaults to true, so an entrance stays visible until its preference is saved
        // as false. The showDuobao flag drives the indiana_jones entrance.
        boolean duBaoShow = PreferenceUtils.getBoolean(getContext(), PrefKeys.showDuobao, true);
        boolean heroShow = PreferenceUtils.getBoolean(getContext(), PrefKeys.showHero, true);
        boolean dragonShow = PreferenceUtils.getBoolean(getContext(), PrefKeys.showDragon, true);

        if (duBaoShow) {
            mIndianaJonesLl.setVisibility(View.VISIBLE);
        } else {
            mIndianaJonesLl.setVisibility(View.GONE);
        }

        if (heroShow) {
            mHeroBiography.setVisibility(View.VISIBLE);
        } else {
            mHeroBiography.setVisibility(View.GONE);
        }

        if (dragonShow) {
            mDragonKill.setVisibility(View.VISIBLE);
        } else {
            mDragonKill.setVisibility(View.GONE);
        }

    }
}

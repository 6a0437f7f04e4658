/*
 * Shows one row of a race result (a hero name, a bet and a balance) in three bound text views that
 * the setters fill one at a time. The layout is inflated into this view and bound during
 * construction, so every setter can use the views as soon as the constructor returns.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

public class RaceResultDataView extends LinearLayout {
    @BindView (R.id.race_result_data_hero_name_tv)
    TextView raceResultDataHeroNameTv;
    @BindView (R.id.race_result_data_bet_tv)
    TextView raceResultDataBetTv;
    @BindView (R.id.race_result_data_balance_tv)
    TextView raceResultDataBalanceTv;

    /**
     * Delegates with a default style of 0. With no one-argument constructor, the view can only be
     * built with an attribute set, as when it is inflated from layout XML.
     */
    public RaceResultDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceResultDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressWarnings("ButterKnifeInjectNotCalled")
    private void initView() {
        inflate(getContext(), R.layout.layout_race_result_data_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Takes a color resource ID, not a color value, and resolves it once for each of the three
     * text views.
     */
    public void setTextColor(int colorId) {
        raceResultDataHeroNameTv.setTextColor(getResources().getColor(colorId));
        raceResultDataBetTv.setTextColor(getResources().getColor(colorId));
        raceResultDataBalanceTv.setTextColor(getResources().getColor(colorId));
    }

    public void setIsMaster(boolean isMaster) {
        if (isMaster) {
            // INVISIBLE rather than GONE keeps the bet cell's space, so the other cells do not
            // shift when the bet is hidden.
            raceResultDataBetTv.setVisibility(INVISIBLE);
        } else {
            raceResultDataBetTv.setVisibility(VISIBLE);
        }
    }

    public void setHeroPos(int value) {
        String name = "";
        // Positions 1 to 4 each pick a name. Any other value, such as 0 or 5, leaves name empty
        // and so clears the text.
        switch (value) {
            case 1:
                name = "曹操";
                break;
            case 2:
                name = "刘备";
                break;
            case 3:
                name = "关羽";
                break;
            case 4:
                name = "张飞";
                break;
        }
        raceResultDataHeroNameTv.setText(name);
    }

    public void setHeroName(String name) {
        raceResultDataHeroNameTv.setText(name);
    }

    public void setBetValue(String value) {
        raceResultDataBetTv.setText(value);
    }

    public void setBalanceValue(String value) {
        raceResultDataBalanceTv.setText(value);
    }
}

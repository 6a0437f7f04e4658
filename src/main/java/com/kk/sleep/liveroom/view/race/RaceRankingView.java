/*
 * Displays one race result entry: a rank badge, a hero picture and a marker that can be shown or
 * hidden, each set by its own setter. For rank and hero, the values 1 to 4 pick one of four
 * drawables, and any other value leaves the image as it was.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;

/**
 * 排名页面
 */
public class RaceRankingView extends RelativeLayout {

    @BindView(R.id.race_ranking_iv)
    ImageView raceRankingIv;
    @BindView(R.id.race_ranking_header_iv)
    ImageView raceRankingHeaderIv;
    @BindView(R.id.race_ranking_zhugong_iv)
    ImageView raceRankingZhugongIv;

    public RaceRankingView(Context context) {
        // The shorter constructors delegate to the three-argument one, so initView runs exactly
        // once whichever constructor is used.
        this(context, null);
    }

    public RaceRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RaceRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating first adds the layout under this view, and then bind finds the three image
        // views inside it.
        inflate(getContext(), R.layout.layout_race_ranking_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Example: setRanking(3) shows the third-place drawable, while setRanking(0) or setRanking(5)
     * keeps the current image.
     */
    public void setRanking(int ranking) {
        switch (ranking) {
            case 1: raceRankingIv.setImageResource(R.drawable.kingdom_window_icon_first); break;
            case 2: raceRankingIv.setImageResource(R.drawable.kingdom_window_icon_second); break;
            case 3: raceRankingIv.setImageResource(R.drawable.kingdom_window_icon_third); break;
            case 4: raceRankingIv.setImageResource(R.drawable.kingdom_window_icon_fourth); break;
            default: break;
        }
    }

    /**
     * The 1 to 4 order of these drawables follows the same hero order that
     * RacePlayerChooseHeroView.initView assigns to its tiles.
     */
    public void setHero(int hero) {
        switch (hero) {
            case 1: raceRankingHeaderIv.setImageResource(R.drawable.result_pic_caocao); break;
            case 2: raceRankingHeaderIv.setImageResource(R.drawable.result_pic_liubei); break;
            case 3: raceRankingHeaderIv.setImageResource(R.drawable.result_pic_guanyu); break;
            case 4: raceRankingHeaderIv.setImageResource(R.drawable.result_pic_zhangfei); break;
            default: break;
        }
    }

    public void setIsMaster(boolean isMaster) {
        if (isMaster) {
            raceRankingZhugongIv.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden marker takes up no space in the layout.
            raceRankingZhugongIv.setVisibility(GONE);
        }
    }
}

/*
 * Adapter for the game list. Every row uses item_game, and getView fills the icon, title and
 * description from that row's game.
 */
package com.kk.sleep.game;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.GameResponse;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class GameListAdapter extends BaseListAdapter<GameResponse.Game> {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.icon)
    ImageView mIcon;

    public GameListAdapter(Context context, List<GameResponse.Game> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(GameResponse.Game item, int type) {
        return R.layout.item_game;
    }

    @Override
    public View getView(int position, View convertView, GameResponse.Game item, int type) {
        // Rebinds the adapter's own fields to this row's views on each call, so they point only at
        // the row being filled. The views must exist in item_game.
        ButterKnife.bind(this, convertView);
        ImageUtils.displayImage(item.getSmall_img(), mIcon);
        mTitle.setText(item.getName());
        mDescription.setText(item.getDesc());
        return convertView;
    }
}

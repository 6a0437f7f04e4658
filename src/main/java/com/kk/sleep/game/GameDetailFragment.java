/*
 * Shows one game's detail page: background and small image, name, description and rules. The title
 * falls back to a default string when the name is empty. The game comes in through newInstance,
 * which stores it in the fragment arguments under game_info. onCreate reads it back before
 * initData fills the views that the ButterKnife binding class assigns. Requests made through
 * requestHelper are cancelled in onDestroy.
 */
package com.kk.sleep.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.GameResponse;
import com.kk.sleep.utils.ImageUtils;

public class GameDetailFragment extends ShowLoadingTitleBarFragment
        implements HttpRequestHelper.ResultCallback<String> {

    /**
     * Built with this fragment as its callback. cancelAll in onDestroy drops its pending requests.
     */
    private RequestFactory requestHelper = new RequestFactory(this);

    private GameResponse.Game game;

    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.start)
    Button mStart;
    @BindView(R.id.ranking)
    Button mRanking;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.rule)
    TextView mRule;
    @BindView(R.id.background)
    ImageView mBackground;

    public static GameDetailFragment newInstance(GameResponse.Game game) {
        Bundle args = new Bundle();
        // Kept in the arguments so the game survives the system recreating the fragment.
        args.putSerializable("game_info", game);
        GameDetailFragment fragment = new GameDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance. Without arguments, getArguments() returns
        // null here.
        game = (GameResponse.Game) getArguments().getSerializable("game_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_detail, container, false);
    }

    @Override
    protected void initData() {
        updateTitle();
        ImageUtils.displayImage(game.getBg_img(), mBackground);
        ImageUtils.displayImage(game.getSmall_img(), mIcon);
        mName.setText(game.getName());
        mDescription.setText(game.getDesc());
        mRule.setText(game.getRule());
    }

    private void updateTitle() {
        String title = game.getName();
        setTitleContent(TextUtils.isEmpty(title) ?
                getResources().getString(R.string.game_detail_default_title) : title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestHelper.cancelAll();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onHttpSuccess(String data, RequestState msg) {
        switch (msg.requestCode) {
            case 0:

                break;

            case 1:
                break;
        }
    }

    @Override
    public void onHttpFail(int errno, String strMsg, RequestState msg) {
        switch (msg.requestCode) {
            case 0:

                break;

            case 1:
                break;
        }
    }
}

/*
 * Shows the list of games with pull-to-refresh and reports a tapped game to the host activity.
 * initData builds the games list and adapter, sets the list's no-network, error and empty views,
 * and sends the request. The reply, tagged with request code 1, refills games and stops the
 * refresh. Retrying from an error icon and pulling to refresh both run requestGameList again. The
 * host gets selections only if it implements OnGameSelectedListener, which is captured in onAttach
 * and cleared in onDetach.
 */
package com.kk.sleep.game;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.StudyRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.GameResponse;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends ShowLoadingTitleBarFragment
        implements AdapterView.OnItemClickListener,
        HttpRequestHelper.ResultCallback<String>,
        XListView.XListViewListener {

    private RequestFactory httpHelper = new RequestFactory(this);
    private StudyRequests gameRequest;

    /**
     * Null when the host does not implement the interface, and after detach. Clicks are then
     * ignored.
     */
    private OnGameSelectedListener listener;

    @BindView(R.id.game_list)
    BaseXListView mListView;

    /**
     * The same list object is passed to the adapter, and replies refill it in place instead of
     * replacing it.
     */
    protected List<GameResponse.Game> games;
    protected BaseListAdapter adapter;

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    protected void initData() {
        setTitleContent(R.string.game_title);
        gameRequest = (StudyRequests) httpHelper.create(15);
        games = new ArrayList<>();
        adapter = new GameListAdapter(getContext(), games);
        mListView.setAdapter(adapter);
        // Only one page is ever requested, so load-more is off and onLoadMore does nothing.
        mListView.setPullLoadEnable(false);
        mListView.setNoNetView(null, "网络不给力\n点击屏幕刷新");
            mListView.setErrorView(null, "服务器暂时开小差\n请稍后重试");
            mListView.setEmptyView(Integer.valueOf(R.drawable.no_ranking_icon), "这里空空哒~");
        mListView.showState(1);
        requestGameList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof OnGameSelectedListener) {
            this.listener = (OnGameSelectedListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        httpHelper.cancelAll();
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {

            @Override
            public void onIconClick(View view, int state) {
                // Icon states 2 to 4 retry. The list goes back to state 1, the same state initData
                // sets before its first request, and the list is requested again.
                switch (state) {
                    case 2:
                    case 3:
                    case 4:
                        mListView.showState(1);
                        requestGameList();
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Reads the game through the parent's adapter rather than games, so the adapter the list
        // actually holds resolves the position.
        GameResponse.Game game = (GameResponse.Game) parent.getAdapter().getItem(position);
        if (null != listener) {
            listener.onGameSelected(game);
        }
    }

    @Override
    public void onRefresh() {
        requestGameList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onHttpSuccess(String data, RequestState msg) {
        switch (msg.requestCode) {
            case 1:
                Log.d("GameFragment", "onHttpSuccess() called with: " + "data = [" + data + "], msg = [" + msg + "]");
                GameResponse response = JsonUtils.fromJson(data, GameResponse.class);
                games.clear();
                // Clears and then refills, so a refresh replaces the old entries. The calls below
                // redraw the rows and the list's shown state.
                games.addAll(response.getData());
                mListView.stopRefresh();
                mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                adapter.notifyDataSetChanged();
                mListView.refreshListVisibility();
                mListView.stopLoadMore();
                break;
        }
    }

    @Override
    public void onHttpFail(int errno, String strMsg, RequestState msg) {
        switch (msg.requestCode) {
            case 1:
                // Only failures of the list request, code 1, change the view.
                mListView.showErrorForCode(errno);
                break;
        }

    }

    private void requestGameList() {
        // Code 1 ties the reply to the case 1 branches in onHttpSuccess and onHttpFail.
        RequestState requestParams = new RequestState(1);
        gameRequest.getGames(this, requestParams);
    }

    public interface OnGameSelectedListener {
        void onGameSelected(GameResponse.Game game);
    }
}

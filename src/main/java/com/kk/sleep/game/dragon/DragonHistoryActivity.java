/*
 * Shows a paged history list loaded from the server in pages of 15 entries, with pull-to-refresh
 * and load-more. initView builds the list and makes the first request. onRefresh, onLoadMore and
 * the list's icon click set page and then call requestData, which tags each request with code 1
 * and a BaseBiz.State payload. The reply reaches onHttpSuccess or onHttpFail, which read that
 * payload to decide whether to replace the list, append to it, or give a page back.
 */
package com.kk.sleep.game.dragon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.BaseFragmentActivity;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.game.dragon.model.DragonHistoryResponse;
import com.kk.sleep.http.api.ProfileRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class DragonHistoryActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    @BindView(R.id.dragon_list)
    BaseXListView mListView;
    @BindView(R.id.back)
    View mBack;

    private RequestFactory httpManager = new RequestFactory(this);
    private ProfileRequests requester;

    /**
     * Page index sent with each request. It is 0 for the first page and rises by one for each
     * load-more.
     */
    private int page;
    /**
     * Handed to the adapter when it is built. handleResponse clears or extends it and then calls
     * notifyDataSetChanged so the list redraws.
     */
    protected List<DragonHistoryResponse.DataBean> dataList;
    protected BaseListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_game_dragon_history);
        ButterKnife.bind(this);
        initView();
    }

    protected void initView() {
        // requestData calls through requester, so this must be set before the first request at the
        // end of initView.
        requester = (ProfileRequests) httpManager.create(16);

        mBack.setOnClickListener(this);

        dataList = new ArrayList<>();
        adapter = new DragonHistoryAdapter(this, dataList);

        // Load-more starts on. It is turned off once a page comes back short or empty.
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(adapter);

        mListView.setNoNetView(null, "网络不给力\n点击屏幕刷新");
        mListView.setErrorView(null, "服务器暂时开小差\n请稍后重试");
        mListView.setEmptyView(R.drawable.no_ranking_icon, "这里空空哒~");

        mListView.showState(1);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {
            @Override
            public void onIconClick(View icon, int state) {
                // Tapping the icon of a failed or empty list reloads from the first page
                switch (state) {
                    case 2:
                    case 3:
                    case 4:
                        page = 0;
                        mListView.showState(1);
                        requestData(BaseBiz.State.REFRESH);
                }
            }
        });

        // The first load is handled like a refresh: its reply replaces the list.
        requestData(BaseBiz.State.INIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still in flight are cancelled along with the activity.
        httpManager.cancelAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 0 and turns load-more back on. handleResponse may turn it off
        // again if the first page holds fewer than 15 entries.
        page = 0;
        requestData(BaseBiz.State.REFRESH);
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        // page advances before the request is sent, and onHttpFail moves it back if that request
        // fails. For example, page 2 becomes 3, then returns to 2 on failure.
        page++;
        requestData(BaseBiz.State.LOADMORE);
    }

    @Override
    public void onHttpSuccess(Object jsonString, RequestState requestState) {
        // The body arrives as an Object and is cast to String for parsing.
        handleResponse((String) jsonString, requestState);
    }

    public void handleResponse(String json, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                DragonHistoryResponse response = JsonUtils.parseJson(json, DragonHistoryResponse.class);
                // The State stored by requestData tells whether this reply starts the list over or
                // continues it.
                BaseBiz.State state = (BaseBiz.State) requestState.payload;
                switch (state) {
                    case INIT:
                    case REFRESH:
                        // A first page shorter than the page size of 15 means there is nothing
                        // more to load. For example, 9 entries turn load-more off, while exactly
                        // 15 leave it on.
                        if (response.getData().size() < 15)
                            mListView.setPullLoadEnable(false);
                        dataList.clear();
                        dataList.addAll(response.getData());
                        mListView.stopRefresh();
                        mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                        break;
                    case LOADMORE:
                        mListView.stopLoadMore();
                        // An empty later page marks the end of the history. A non-empty one is
                        // appended after the entries already shown.
                        if (!response.getData().isEmpty())
                            dataList.addAll(response.getData());
                        else
                            mListView.setPullLoadEnable(false);
                        break;
                }
                // Runs for every state so the list and its empty or filled view match dataList.
                adapter.notifyDataSetChanged();
                mListView.refreshListVisibility();
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                // A failure on any page, first or later, goes to the list view with the error
                // code; a failed load-more gives its page back.
                if (requestState.payload == BaseBiz.State.LOADMORE) {
                    page--;
                }
                mListView.showErrorForCode(errorCode);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void requestData(BaseBiz.State state) {
        // Code 1 is the only request code that handleResponse and onHttpFail act on.
        RequestState requestState = new RequestState(1);
        requestState.payload = state;
        // The page size of 15 here must match the threshold checked in handleResponse.
        requester.getDragonList(page, 15, this, requestState);
    }
}

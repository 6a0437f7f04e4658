/*
 * Lists an account's past spy games page by page. initData sets up the adapter and fetches page 0.
 * Pull to refresh and the reload button repeat that fetch, which replaces the list when it returns
 * entries, while load-more appends the next page. A page shorter than pageSize turns load-more
 * off, and page holds the next page to ask for. Requests on api are cancelled when the fragment is
 * destroyed.
 */
package com.kk.sleep.game.spy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.game.spy.adapter.SpyHistoryAdapter;
import com.kk.sleep.game.spy.model.SpyHistoryListResponse;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class SpyGameHistoryFragment extends ShowLoadingTitleBarFragment implements XListView.XListViewListener{


    @BindView(R.id.spy_history_listview)
    XListView spyHistoryListview;
    @BindView(R.id.spy_history_loading)
    LoadingLayout loadingLayout;

    private SpyGameAPI api;
    private SpyHistoryAdapter adapter;
    private List<SpyHistoryListResponse.SpyHistoryBean> history;

    private final int pageSize = 20;
    /**
     * loadHistory sets this to 1 after a full first page, and each full load-more page adds 1.
     * Example: results of 20, 20 and then 7 entries come from pages 0, 1 and 2, leaving page at 2
     * and load-more off.
     */
    private int page;
    private int accountId;

    public static Fragment newInstance(int accountId){
        Fragment fragment = new SpyGameHistoryFragment();
        Bundle bundle = new Bundle();
        // initData reads the key "accoutId" with the same spelling; the two must stay identical,
        // or getInt returns 0 for accountId.
        bundle.putInt("accoutId", accountId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_spy_history, null);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("欢乐卧底");
        history = new ArrayList<>();
        adapter = new SpyHistoryAdapter(getActivity(), history, R.layout.spy_game_history_item);
        // history is changed in place later, and each change is followed by notifyDataSetChanged.
        spyHistoryListview.setAdapter(adapter);

        loadingLayout.setStatus(0);
        api = RetrofitServiceProvider.getService(SpyGameAPI.class);
        accountId = getArguments().getInt("accoutId");
        loadHistory();
    }

    @Override
    protected void setListener() {
        super.setListener();

        spyHistoryListview.setXListViewListener(this);

        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Sets status 3 before refetching; the callbacks in loadHistory then move it to 0,
                // 1 or 2.
                loadingLayout.setStatus(3);
                loadHistory();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RetrofitServiceProvider.cancelRequests(api);
    }

    @Override
    public void onRefresh() {
        loadHistory();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last full one and appends its entries in the order they are
        // returned.
        api.getSpyHistoryList(accountId, page, pageSize).enqueue(new ResponseCallback<ObjectResult<SpyHistoryListResponse>>(){
            @Override
            protected void onSuccess(ObjectResult<SpyHistoryListResponse> data) {
                spyHistoryListview.stopLoadMore();
                if (data.data.getObjects() != null) {
                    history.addAll(data.data.getObjects());
                }
                adapter.notifyDataSetChanged();

                // A page shorter than pageSize is taken as the last page, so load-more is turned
                // off and page is left as it is.
                if(data.data.getObjects() != null && data.data.getObjects().size() < pageSize) {
                    spyHistoryListview.setPullLoadEnable(false);
                } else {
                    spyHistoryListview.setPullLoadEnable(true);
                    page++;
                }
            }

            @Override
            protected boolean interceptError(BaseError err) {
                // Only ends the load-more indicator; page is unchanged, so the next load-more asks
                // for the same page again.
                spyHistoryListview.stopLoadMore();
                return false;
            }
        });
    }

    private void loadHistory(){
        // Always asks for page 0, so a refresh restarts paging from the top.
        api.getSpyHistoryList(accountId, 0, pageSize).enqueue(new ResponseCallback<ObjectResult<SpyHistoryListResponse>>(){
            @Override
            protected void onSuccess(ObjectResult<SpyHistoryListResponse> data) {
                spyHistoryListview.setRefreshTime(TimeUtils.getCurrentDateTime());
                // Only a non-empty result replaces history; an empty result shows status 1 and
                // leaves the current list as it was.
                if (data.data.getObjects() != null && !data.data.getObjects().isEmpty()) {
                    loadingLayout.setStatus(0);

                    spyHistoryListview.stopRefresh();
                    history.clear();
                    history.addAll(data.data.getObjects());
                    adapter.notifyDataSetChanged();

                    if(data.data.getObjects() != null && data.data.getObjects().size() < pageSize) {
                        spyHistoryListview.setPullLoadEnable(false);
                    } else {
                        spyHistoryListview.setPullLoadEnable(true);
                        // The next load-more asks for page 1.
                        page = 1;
                    }
                } else {
                    spyHistoryListview.stopRefresh();
                    loadingLayout.setStatus(1);
                }
            }

            @Override
            protected boolean interceptError(BaseError error) {
                spyHistoryListview.stopRefresh();
                // The error replaces the list only when nothing is shown yet, and then the method
                // returns true; when entries are already on screen it returns false.
                if (history.isEmpty()) {
                    loadingLayout.setErrorText(error.message).setStatus(2);
                    return true;
                }
                return false;
            }
        });
    }
}

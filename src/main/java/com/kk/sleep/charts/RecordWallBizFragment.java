/*
 * Loads one record-wall list, chosen by wallType, and shows it in a two-column grid with
 * pull-to-refresh. onCreate reads the type and builds the request service. initData builds the
 * grid, adapter and dividers and starts the first load. Replies to request code 1 go through
 * handleResponse and handleFailure. These switch between the list, a loading view and a tip
 * layout, and pull-to-refresh is turned on only while records exist. Tapping the tip retries, and
 * onDestroy cancels the factory's requests.
 */
package com.kk.sleep.charts;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.http.api.FetchRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.RecordWallModel;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;
import com.kk.sleep.view.gift.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the record wall. wallType (0 monthly, 1 overall) goes to getWallList unchanged, and
 * request code 1 is the only code handled.
 */
public class RecordWallBizFragment extends BaseOnClickFragment implements HttpRequestHelper.ResultCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = RecordWallBizFragment.class.getSimpleName();

    /**
     * 类型：0，月记录墙；1，总记录墙
     */
    private int wallType;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RecordWallAdapter adapter;
    private List<RecordWallModel.RecordWall> records;
    private RequestFactory serviceManager;
    private FetchRequests service;
    private ListDividerDecoration headerDecoration;
    private ListDividerDecoration dividerDecoration;

    private View loadingView;
    private View tipLayout;
    private TextView tipTextView;

    public static RecordWallBizFragment newInstance(int wallType) {
        RecordWallBizFragment fragment = new RecordWallBizFragment();
        Bundle args = new Bundle();
        args.putInt("wall_type", wallType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHttpSuccess(Object obj, RequestState requestState) {
        String result = (String) obj;
        handleResponse(result, requestState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, wallType keeps its default of 0.
        if (getArguments() != null) {
            wallType = getArguments().getInt("wall_type");
        }
        serviceManager = new RequestFactory(this);
        service = (FetchRequests) serviceManager.create(7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reward_wall_month_fragment, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.record_wall_rv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.record_wall_refresh_layout);
        loadingView = view.findViewById(R.id.loading_layout);
        tipLayout = view.findViewById(R.id.tip_layout);
        tipTextView = (TextView) view.findViewById(R.id.tip_textview);
    }

    @Override
    protected void initData() {
        super.initData();
        // Two columns, vertical and not reversed, so each row holds two records.
        layoutManager = new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        records = new ArrayList<>();
        adapter = new RecordWallAdapter(mActivity, records);
        headerDecoration = new ListDividerDecoration(mActivity, 1);
        headerDecoration.setFilter(new ListDividerDecoration.DividerFilter() {
            @Override
            public boolean shouldDraw(int itemPosition, int listSize) {
                // Drawing is skipped only at item position 1, and only when listSize / 2 equals
                // (adapter item count - 1) / 2 in integer division. With 5 adapter items and
                // listSize 4, both sides are 2, so nothing is drawn. With 4 items, 2 against 1, it
                // is drawn.
                boolean need = true;
                if (itemPosition == 1 && (listSize / 2 == (adapter.getItemCount() - 1) / 2)) {
                    need = false;
                }
                return need;
            }
        });
        dividerDecoration = new ListDividerDecoration(mActivity, 0);
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(adapter);
        // The first load starts here, after the adapter is attached, so the reply has a list to
        // fill.
        loadData();
        // When a failure leaves no records, pull-to-refresh is off, so a tap on the tip is the way
        // to retry. The tap shows the loading view, then reloads.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadData();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(this);
    }

    public void handleResponse(String result, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                LogUtils.logResponse(TAG, result);
                // The refresh indicator is stopped before parsing, so it ends even when the reply
                // is rejected.
                refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
                refreshLayout.setRefreshing(false);
                // The whole body is parsed into RecordWallModel, with no unwrapping of a data
                // field.
                RecordWallModel model = HttpRequestHelper.parseJson(result, RecordWallModel.class);
                // A null parse result is treated like a non-zero code and passed on as error 500.
                if (model != null && model.getCode() == 0) {

                    // A non-empty list replaces all records. An empty list shows the no-data tip
                    // and turns pull-to-refresh off.
                    if (model != null && model.getData() != null && !model.getData().isEmpty()) {
                        refreshLayout.setPullRefreshEnable(true);
                        records.clear();
                        records.addAll(model.getData());
                        adapter.notifyDataSetChanged();
                        hideEmptyTip();
                    } else {
                        tipTextView.setText("暂无记录墙数据，请稍后再试");
                        showEmptyTip();
                        refreshLayout.setPullRefreshEnable(false);
                    }
                } else {
                    // 返回码非 0，按服务端错误处理
                    handleFailure(500, null);
                }
                break;
        }

    }

    @Override
    public void onHttpFail(int error, String msg, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                handleFailure(error, msg);
                break;
        }
    }

    /**
     * Records already on screen are kept, and the error is only reported. With no records, the tip
     * shows ErrorHandler's message for the code: a rejected reply shows the text for 500.
     */
    private void handleFailure(int error, String msg) {
        refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
        refreshLayout.setRefreshing(false);
        if (records != null && !records.isEmpty()) {
            // 如果有数据，则提示
            refreshLayout.setPullRefreshEnable(true);
            ErrorHandler.handleError(error, msg);
        } else {
            // 没有数据，提示
            tipTextView.setText(ErrorHandler.getErrorMessage(error));
            showEmptyTip();
            refreshLayout.setPullRefreshEnable(false);
        }
    }

    /**
     * Every load uses request code 1, the only code the callbacks handle.
     */
    private void loadData() {
        service.getWallList(wallType, this, new RequestState(1));
    }

    /**
     * Acts only if the loading view is hidden. It then hides the list and the tip.
     */
    private void showLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * hideEmptyTip runs first to clear the loading view. The list is hidden again only if the tip
     * was gone and is now shown.
     */
    private void showEmptyTip() {
        hideEmptyTip();
        if (tipLayout != null && tipLayout.getVisibility() == View.GONE) {
            tipLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only undoes a visible loading view: it hides the loading view and shows the list, but leaves
     * the tip layout unchanged.
     */
    private void hideEmptyTip() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }


    @Override
    public String getUmengPageName() {
        // Appends the type, giving a page name ending in "_wallType0" or "_wallType1".
        return StringUtils.getClassName(this) + "_wallType" + wallType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests made through this factory when the fragment is destroyed.
        if (serviceManager != null) {
            serviceManager.cancelAll();
        }
    }
}

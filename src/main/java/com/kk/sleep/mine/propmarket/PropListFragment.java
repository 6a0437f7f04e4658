/*
 * Shows the prop store's main list as a two-column grid where each category becomes a full-width
 * header row followed by its props. initData creates the query API, sends the first request tagged
 * 256, and builds the adapter, grid and divider over the shared propList. The response callbacks
 * rebuild propList, and updateEmptyState then chooses between the list and a tappable retry text.
 * Pull-to-refresh and the retry text both reuse requestData. Tapping a prop either opens that
 * category's full list in the host activity or opens the purchase screen.
 */
package com.kk.sleep.mine.propmarket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;
import com.kk.sleep.view.gift.ListDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热门礼物列表
 * <p/>
 */
public class PropListFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, PropMarketAdapter.OnPropItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String logTag = PropListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PropMarketAdapter adapter;
    private ListDividerDecoration itemDecoration;
    private SwipeRefreshLayout refreshLayout;

    private SleepQueryApi request;
    /**
     * Flat row list shared with the adapter, with header rows and props interleaved, so an adapter
     * position indexes straight into this list.
     */
    private ArrayList<PropInfoData.PropInfo> propList;

    private TextView emptyText;
    /**
     * May be null when the inflated layout has no loading view; showLoading and hideLoading check
     * for that.
     */
    private View loadingLayout;

    public static Fragment newInstance() {
        return new PropListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prop_list, container, false);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.prop_market_list_rv);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.prop_market_list_refresh_layout);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        emptyText = (TextView) rootView.findViewById(R.id.noPropListImg);
    }

    @Override
    protected void initData() {
        super.initData();
        // request must be set before requestData below, which calls request.getPropStoreDetail.
        request = (SleepQueryApi) getVolleyFactory().create(3);
        propList = new ArrayList<>();
        showLoading("正在加载");
        requestData(true);

        // Maps key 0 to the category header row layout and key 1 to the prop cell layout, which
        // the adapter inflates per view type.
        final Map<Integer, Integer> layoutModes = new HashMap<>();
        // 设置热门礼物头
        layoutModes.put(0, R.layout.item_list_proplist_header);
        // 设置热门礼物 这里是一个资源id
        layoutModes.put(1, R.layout.item_list_proplist);
        adapter = new PropMarketAdapter(propList, mActivity, layoutModes);

        // 设置布局,分成两列
        layoutManager = new GridLayoutManager(mActivity, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        itemDecoration = new ListDividerDecoration(mActivity, 1);
        recyclerView.addItemDecoration(itemDecoration);
        // Returns false, suppressing the divider, whenever the adapter reports view type 0 for
        // lastPosition, so no divider is drawn against a header row.
        itemDecoration.setFilter(new ListDividerDecoration.DividerFilter() {
            @Override
            public boolean shouldDraw(int itemPosition, int lastPosition) {
                return adapter.getItemViewType(lastPosition) != 0;
            }
        });

        // Any view type other than 1 spans both columns, so a header always starts a new grid
        // line. For example, a header at 0, props at 1 to 3 and a header at 4 lay out as: the
        // header, then two props, then one prop alone, then the next header.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 头部占满两列, 道具项占一列
                int viewType = adapter.getItemViewType(position);
                return viewType != 1 ? 2 : 1;
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(this);
        // Makes the empty text a click target, so a tap reaches OnClicked and retries as a full
        // first load.
        setOnClickListener(emptyText);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.noPropListImg:
                showLoading("正在加载");
                requestData(true);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int viewType) {
        if (viewType == 1) {
            Analytics.onEvent(mActivity, "V170_Propsmall_backgroundaction_click");
        } else if (viewType == 2) {
            Analytics.onEvent(mActivity, "V170_Propsmall_headwear_click");
        }
        ((PropMarketActivity) mActivity).showPropMore(propList.get(position));
    }

    @Override
    public void onItemAction(View view, int position, int viewType) {
        if (viewType == 1) {
            Analytics.onEvent(mActivity, "V170_Propsmal_click", "backgroundaction_click");
        } else if (viewType == 2) {
            Analytics.onEvent(mActivity, "V170_Propsmal_click", "headwear_click");
        }
        ActivityNavigator.openPropPay(mActivity, propList.get(position).getProp_id(), false);
    }

    /**
     * isFirst marks a full reload, which hides the list and the empty text behind the loading
     * overlay. A pull refresh passes false and keeps the current list visible while the swipe
     * indicator runs. The 256 tag is what both callbacks switch on.
     */
    private void requestData(boolean isFirst) {
        if (isFirst) {
            refreshLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        request.getPropStoreDetail(this, new RequestState(256));
    }

    @Override
    public void onRefresh() {
        requestData(false);
    }

    /**
     * Shared ending of success and failure: it stops the refresh indicator, stamps the refresh
     * time and redraws. An empty propList hides the list, turns off pull refresh and shows the
     * retry text. Code 200 gets the generic message (an empty or unparsable answer); any other
     * code gets the ErrorHandler text. A failed pull refresh still shows the old rows, because
     * onHttpFail never touches propList.
     */
    private void updateEmptyState(int errorCode) {
        refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();

        if (propList.size() == 0) {
            refreshLayout.setPullRefreshEnable(false);
            refreshLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            if (errorCode == 200) {
                emptyText.setText("没有加载到数据,点击重试");
            } else {
                emptyText.setText(ErrorHandler.getErrorMessage(errorCode));
            }
        } else {
            refreshLayout.setPullRefreshEnable(true);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 256:
                LogUtils.d(logTag, "HTTP_GET_PROP_LIST failed errorCode=" + errorCode);
                updateEmptyState(errorCode);
                ErrorHandler.handleError(errorCode);
                break;
            default:
                ErrorHandler.handleError(errorCode);
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object response, RequestState requestState) {
        handleResponse((String) response, requestState);
    }

    /**
     * Expects "data" to be an array of categories, each with a name and an items list. For each
     * category it adds a synthetic PropInfo marked as header, then the category's items. The
     * header carries the category name and the type of the first item, or 0 when there are none.
     * Example: category A with three items of type 2, then B with no items, gives five rows:
     * header A (type 2), three props, header B (type 0).
     */
    public void handleResponse(String data, RequestState requestState) {
        switch (requestState.requestCode) {
            case 256: {
                hideLoading();
                // Cleared first so a refresh replaces rows instead of appending. If parsing
                // throws, the rows added so far stay, and updateEmptyState still runs with 200.
                propList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    List<PropInfoData> propInfoDatas = HttpRequestHelper.parseJson(jsonObject.getString("data"), new TypeToken<ArrayList<PropInfoData>>() {
                    }.getType());
                    for (PropInfoData propInfoData : propInfoDatas) {
                        List<PropInfoData.PropInfo> propInfos = propInfoData.getItems();
                        int type = 0;
                        if (propInfos != null && propInfos.size() > 0) {
                            type = propInfos.get(0).getType();
                        }

                        // When this header is tapped and passed to showPropMore, its name and type
                        // become PropMoreListFragment's title and the category it requests.
                        PropInfoData.PropInfo tempProp = new PropInfoData.PropInfo();
                        tempProp.setName(propInfoData.getCategory_name());
                        tempProp.setType(type);
                        tempProp.setHeader(true);
                        propList.add(tempProp);
                        if (propInfos != null) {
                            propList.addAll(propInfos);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(logTag, "get gift list failed e=" + e);
                }
                updateEmptyState(200);
                LogUtils.d(logTag, "HTTP_GET_PROP_LIST success data=" + data);
            }
            break;
        }
    }

    /**
     * Sets the overlay's text and shows it; hideLoading makes it INVISIBLE, so it keeps its space
     * in the layout.
     */
    private void showLoading(String text) {
        if (loadingLayout != null) {
            ((TextView) loadingLayout.findViewById(R.id.loading_show_text_one)).setText(text);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

}

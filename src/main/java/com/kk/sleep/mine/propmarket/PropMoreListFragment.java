/*
 * Shows every prop of one category in the same two-column grid as the main list, under one
 * full-width category row. The PropInfo given to newInstance supplies the starting title and the
 * category type. initData builds the grid over propList and sends request 256 through
 * getPropsByType. The callbacks refill propList, and updateEmptyState chooses between the list and
 * a retry text. Pull-to-refresh and the retry text resend the same category. A prop's action opens
 * the purchase screen, or the logout flow for a guest.
 */
package com.kk.sleep.mine.propmarket;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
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
 * 更热门礼物列表
 *
 */
public class PropMoreListFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, PropMarketAdapter.OnPropItemClickListener
        , SwipeRefreshLayout.OnRefreshListener {

    private static final String logTag = PropMoreListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter: one header followed by the category's props, so adapter positions
     * index this list directly.
     */
    private List<PropInfoData.PropInfo> propList;

    private GridLayoutManager layoutManager;
    private ListDividerDecoration itemDecoration;
    private PropMarketAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;

    private SleepQueryApi request;// 网络请求工具


    /**
     * Only its name and type are read here. initData dereferences it, so the fragment has to be
     * created through newInstance with a non-null row.
     */
    private PropInfoData.PropInfo propInfo;//礼物类型
    private View loadingLayout;

    public static PropMoreListFragment newInstance(PropInfoData.PropInfo propInfo) {
        Bundle bundle = new Bundle();
        // Stored as a Serializable argument, so the row survives fragment re-creation along with
        // the other arguments.
        bundle.putSerializable("prop_more_type", propInfo);
        PropMoreListFragment fragment = new PropMoreListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            propInfo = (PropInfoData.PropInfo) bundle.getSerializable("prop_more_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_propmore_list, container, false);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.propmarket_more_list_rv);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.propmore_list_refresh_layout);
        emptyText = (TextView) rootView.findViewById(R.id.noPropMoreListImg);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        request = (SleepQueryApi) getVolleyFactory().create(3);
        setTitleContent(propInfo.getName());
        refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
        propList = new ArrayList<>();

        final Map<Integer, Integer> layoutModes = new HashMap<>();
        // 设置热门礼物头
        layoutModes.put(0, R.layout.item_list_propmorelist_header);
        // 设置热门礼物 这里是一个资源id
        layoutModes.put(1, R.layout.item_list_proplist);
        adapter = new PropMarketAdapter(propList, mActivity, layoutModes);
        recyclerView.setAdapter(adapter);
        // 设置布局,分成两列
        layoutManager = new GridLayoutManager(mActivity, 2, LinearLayoutManager.VERTICAL, false);

        // Same span rule as the main list: any view type other than 1 fills both columns, so the
        // header row stands alone on the first line.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 头部占满两列, 道具项占一列
                int viewType = adapter.getItemViewType(position);
                return viewType != 1 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        itemDecoration = new ListDividerDecoration(mActivity, 1);
        // Suppresses the divider whenever the adapter reports view type 0, the header's type, for
        // lastPosition.
        itemDecoration.setFilter(new ListDividerDecoration.DividerFilter() {
            @Override
            public boolean shouldDraw(int itemPosition, int lastPosition) {
                return adapter.getItemViewType(lastPosition) != 0;
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        showLoading("正在加载");
        // The passed row's type is the category the server is asked for.
        requestData(true, propInfo.getType());
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(this);
        // The adapter is only created in initData, so this relies on initData having run before
        // setListener.
        adapter.setOnItemClickListener(this);
        setOnClickListener(emptyText);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.noPropMoreListImg:
                showLoading("正在加载");
                requestData(true, propInfo.getType());
                break;
        }
    }

    /**
     * isFirst hides both the list and the retry text so only the loading overlay shows. A pull
     * refresh passes false and keeps the current rows on screen. The 256 tag is what
     * handleResponse and onHttpFail switch on.
     */
    private void requestData(boolean isFirst, int category) {
        if (isFirst) {
            emptyText.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        }

        RequestState requestState = new RequestState(256);
        request.getPropsByType(this, requestState, category);
    }

    @Override
    public void onRefresh() {
        requestData(false, propInfo.getType());
    }

    @Override
    public void onItemClick(View view, int position, int viewType) {
    }

    @Override
    public void onItemAction(View view, int position, int viewType) {
        // Guests are sent to the logout flow instead of buying. Otherwise viewType 1 or 2 picks
        // the analytics event, and the tapped row's prop id opens the purchase screen.
        if (SleepApplication.getInstance().isGuest()) {
            ActivityNavigator.logout(mActivity, false);
        } else {
            if (viewType == 1) {
                Analytics.onEvent(mActivity, "V170_Propsmall_backgroundactionAll_propsPage_click");
            } else if (viewType == 2) {
                Analytics.onEvent(mActivity, "V170_Propsmall_headwearAll_propsPage_click");
            }
            ActivityNavigator.openPropPay(mActivity, propList.get(position).getProp_id(), false);
        }
    }

    /**
     * Ends both success and failure: it stops the swipe indicator, stamps the time and redraws. No
     * rows means the retry text shows and pull refresh is disabled, with the generic message for
     * 200 and the ErrorHandler text for any other code. Any rows bring the list back and re-enable
     * pull refresh.
     */
    private void updateEmptyState(int errorCode) {
        refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
        refreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();

        if (propList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setPullRefreshEnable(false);
            if (errorCode == 200) {
                emptyText.setText("暂时没有加载到数据,点击重试");
            } else {
                emptyText.setText(ErrorHandler.getErrorMessage(errorCode));
            }
        } else {
            emptyText.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setPullRefreshEnable(true);
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 256:
                LogUtils.d(logTag, "HTTP_GET_PROP_MORE_LIST failed errorCode=" + errorCode);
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
     * Expects "data" to be an object with "category_name" and an "items" array. The server's
     * category name replaces the title only when it differs from the passed one. It also becomes
     * the single header row placed before the parsed items, so three items give four rows with the
     * header at position 0.
     */
    public void handleResponse(String data, RequestState requestState) {
        switch (requestState.requestCode) {
            case 256:
                hideLoading();
                LogUtils.d(logTag, "HTTP_GET_PROP_MORE_LIST success data=" + data);
                // Cleared first so each response replaces the rows. A parse exception is logged
                // and still ends in updateEmptyState(200), which shows the retry text if no row
                // was added.
                propList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject datasObject = jsonObject.getJSONObject("data");

                    String categoryTitle = datasObject.getString("category_name");
                    if (!categoryTitle.equals(propInfo.getName())) {
                        setTitleContent(categoryTitle);
                    }
                    String propJsonArrayData = datasObject.getString("items");
                    List<PropInfoData.PropInfo> propInfos = HttpRequestHelper.parseJson(propJsonArrayData, new TypeToken<ArrayList<PropInfoData.PropInfo>>() {
                    }.getType());

                    PropInfoData.PropInfo propHeader = new PropInfoData.PropInfo();
                    propHeader.setName(categoryTitle);
                    propHeader.setHeader(true);
                    propList.add(propHeader);
                    propList.addAll(propInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(logTag, "get gift list failed e=" + e);
                }
                updateEmptyState(200);
                break;
        }
    }

    /**
     * loadingLayout may be null when the layout has no loading view, in which case both helpers do
     * nothing.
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

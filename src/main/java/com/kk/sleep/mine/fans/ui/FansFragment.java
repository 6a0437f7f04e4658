/*
 * Shows the current user's fans in a pull-to-refresh list, 30 per page. Every request goes through
 * requestFans with request code 1 and carries a BaseBiz.State (INIT, REFRESH or LOADMORE) as
 * payload, which handleResponse and onHttpFail read back. A successful page goes to showFansList,
 * which merges it into fansItems, advances pageIndex and keeps load-more on while fewer than
 * totalFansCount fans are held. Failures go to onLoadFailed, which writes a message into the empty
 * view only when no fans are shown.
 */
package com.kk.sleep.mine.fans.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.FansList;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝页面
 */
public class FansFragment extends ShowLoadingTitleBarFragment implements
        ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    /**
     * Index of the next page to ask for; it starts at 0 and grows by one for each non-empty page
     * received, and load-more sends it as is.
     */
    private int pageIndex;

    private BalanceRequest sortRequester;

    /**
     * UI
     */
    private FansAdapter fansAdapter;

    private TextView emptyText;

    private User currentUser;

    private String noFansText;

    /**
     * 分页设置
     */
    private static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * Total reported by each successful reply; compared with fansItems.size() to decide whether
     * load-more stays on.
     */
    private int totalFansCount;

    /**
     * Rows given to the adapter; appended to on every non-empty page and cleared on a refresh with
     * items or on an empty reply.
     */
    private List<FansList.FansItem> fansItems;

    private XListView listView;

    public static FansFragment newInstance() {
        return new FansFragment();
    }

    @Override
    public void onHttpSuccess(Object data, RequestState requestState) {
        handleResponse((String) data, requestState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contextView = inflater
                .inflate(R.layout.fragment_fans, container, false);
        return contextView;
    }

    @Override
    protected void findView(View rootView) {
        listView = (XListView) rootView.findViewById(R.id.list_fans);
        emptyText = (TextView) rootView.findViewById(R.id.nofansImg);
    }

    @Override
    protected void initData() {
        setTitleContent("粉丝");
        currentUser = SleepApplication.getInstance().getCurrentUser();
        fansItems = new ArrayList<>();

        listView.setEmptyView(emptyText);
        // Load-more starts off and is switched on by showFansList only when a page shows that more
        // fans remain.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // Hidden at start so no empty message shows before the first reply.
        emptyText.setVisibility(View.INVISIBLE);

        noFansText = SleepApplication.getInstance().getResources()
                .getString(R.string.str_no_fans);

        showLoading("加载中", true);

        sortRequester = (BalanceRequest) getVolleyFactory().create(1);

        pageIndex = 0;
        // The first page is index 0 with State.INIT.
        requestFans(currentUser.getAccount_id(), pageIndex, DEFAULT_PAGE_SIZE,
                BaseBiz.State.INIT);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListenerSingle(emptyText);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
        /**
         * 没有内容时，重新加载
         */
        case R.id.nofansImg:
            showLoading("刷新中", true);
            // Tapping the empty view asks for page 0 again as a refresh, which replaces the old
            // rows once the reply has items.
            requestFans(currentUser.getAccount_id(), 0, DEFAULT_PAGE_SIZE,
                    BaseBiz.State.REFRESH);
            break;
        }
    }

    /**
     * 界面有初始化，刷新，更多几种状态
     * 
     * @param fansList
     * @param fansState
     * @param envcode
     */
    private void showFansList(List<FansList.FansItem> fansList,
            BaseBiz.State fansState, int envcode) {

        // The adapter is made on the first reply, success or failure, so it exists before
        // notifyDataSetChanged below.
        if (fansAdapter == null) {
            setupAdapter();
        }

        /**
         * 设置下拉刷新显示最后更新时间
         */
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());
        hideLoading();
        if (fansList != null && fansList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            switch (fansState) {
            case INIT:
                // Example with totalFansCount 45: INIT returns 30 fans, pageIndex becomes 1 and 30
                // < 45 turns load-more on; LOADMORE with index 1 returns 15, making 45 rows and
                // pageIndex 2, so load-more turns off.
                pageIndex++;
                break;

            case REFRESH:
                // Old rows are dropped only here, after the refresh returned items, so a refresh
                // that fails keeps what was shown.
                fansItems.clear();
                pageIndex++;
                break;

            case LOADMORE:
                pageIndex++;
                break;
            }

            fansItems.addAll(fansList);

            // 分页判断是否可以加载更多 条目数
            if (fansItems.size() < totalFansCount) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        } else if (fansState == BaseBiz.State.LOADMORE && fansItems.size() > 0) {
            // An empty load-more page keeps the rows already shown and stops further load-more.
            listView.setPullLoadEnable(false);
        } else {
            // 清空条目
            fansItems.clear();
            // Any other empty reply (init, refresh, or load-more with nothing shown) resets paging
            // to the first page and hides the list.
            pageIndex = 0;
            listView.setVisibility(View.INVISIBLE);
        }

        fansAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, Object data) {

        FansList.FansItem fansItem = (FansList.FansItem) data;

        switch (v.getId()) {
        case R.id.fans_rl_content:
            /**
             * 进入相册
             */
            Analytics.onEvent(mActivity,
                    "V110_sleepmine_clickfllower_clickbar");
            // Opens the fan's gallery by account id and type; the row container is the only view
            // id handled here.
            ActivityNavigator.openGalleryByAccountAndType(mActivity,
                    fansItem.getAccount_id(), fansItem.getType(), false);
            break;
        }
    }

    @Override
    public void onReStart() {
        super.onReStart();
    }

    @Override
    public void onReload() {
        super.onReload();

        // Reload and pull-to-refresh both reset pageIndex and ask for page 0 with State.REFRESH.
        pageIndex = 0;
        requestFans(currentUser.getAccount_id(), 0, DEFAULT_PAGE_SIZE,
                BaseBiz.State.REFRESH);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestFans(currentUser.getAccount_id(), 0, DEFAULT_PAGE_SIZE,
                BaseBiz.State.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the page at pageIndex, which showFansList advanced after the last
        // non-empty page.
        requestFans(currentUser.getAccount_id(), pageIndex, DEFAULT_PAGE_SIZE,
                BaseBiz.State.LOADMORE);
    }

    /**
     * 加载粉丝列表失败
     * 
     * @param errorCode
     */
    public void onLoadFailed(int errorCode, BaseBiz.State fansState) {
        String msg = null;
        hideLoading();

        /**
         * 设置下拉刷新显示最后更新时间
         */
        listView.stopRefresh();
        listView.stopLoadMore();

        if (fansAdapter == null) {
            setupAdapter();
        }

        switch (errorCode) {
        // Error code 200 shows the no-fans text; other codes use ErrorHandler's message or a retry
        // hint.
        case 200:
            msg = noFansText;
            break;

        default:
            msg = ErrorHandler.getMessageOrDefault(errorCode, "请稍后重试");
            break;
        }

        // The message replaces the empty view's text only when no fans are shown, so a failed
        // refresh or load-more leaves the rows in place.
        if (fansItems == null || fansItems.size() == 0) {
            showEmptyText(msg);
            fansAdapter.notifyDataSetChanged();
        }
        ErrorHandler.checkErrorCode(errorCode);
    }

    private void showEmptyText(String msg) {
        emptyText.setText(msg);
    }

    public void handleResponse(String response, RequestState requestState) {
        int requestType = requestState.requestCode;

        hideLoading();
        switch (requestType) {
        case 1:
            // The payload set in requestFans tells showFansList whether this page starts, replaces
            // or extends the list.
            BaseBiz.State state = (BaseBiz.State) requestState.payload;
            FansList fansList = HttpRequestHelper.parseJson(response, FansList.class);
            // If parsing yields no object or no data, nothing beyond hiding the loading view
            // happens.
            if (fansList != null) {
                FansList.DataInfo dataInfo = fansList.getData();
                if (dataInfo != null) {
                    totalFansCount = dataInfo.getFans_count();
                    showFansList(dataInfo.getObjects(), state, 200);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String desc, RequestState requestState) {
        int requestType = requestState.requestCode;

        hideLoading();
        switch (requestType) {
        case 1:
            onLoadFailed(errorCode, (BaseBiz.State) requestState.payload);
            break;
        default:
            break;
        }
    }

    // 初始化listview
    private void setupAdapter() {
        fansAdapter = new FansAdapter(mActivity, fansItems);
        listView.setAdapter(fansAdapter);
        fansAdapter.setItemClickListener(this);
        // Image loading pauses while the list scrolls and while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
    }

    /**
     * 查询用户的粉丝列表
     * 
     * @param accountId
     * @param index
     * @param itemCount
     */
    private void requestFans(int accountId, int index, int itemCount,
            BaseBiz.State state) {
        // Code 1 is what handleResponse and onHttpFail switch on; the state travels along as
        // payload.
        RequestState requestState = new RequestState(1);
        requestState.payload = state;
        sortRequester.getFansList(accountId, index, itemCount, this,
                requestState);
    }
}

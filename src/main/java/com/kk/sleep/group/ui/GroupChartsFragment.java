/*
 * Shows the faction heat chart, with the top entries in a three-item header and the rest in a list
 * below. One request with code 100 serves the first load, pull-down refresh and the reload button,
 * and pull-up loading is off. handleResponse takes entries off the front of the returned list into
 * the middle, left and right header items and copies what remains into factionList, the list the
 * adapter shows. Tapping a list row opens that faction's detail page.
 */
package com.kk.sleep.group.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.adapter.GroupListAdapter;
import com.kk.sleep.group.entity.GroupChartsResponse;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.group.view.GroupChartsItem;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupChartsFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback,
        XListView.XListViewListener, LoadingLayout.OnReloadListener {
    @BindView(R.id.group_charts_list)
    XListView groupChartsList;
    @BindView(R.id.loading_view)
    LoadingLayout loadingView;

    private RoomRequests groupHttpApi;
    private GroupListAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<GroupListResponse.DataBean.FactionsBean> factionList;
    private View headerView;
    private GroupChartsItem middleItem;
    private GroupChartsItem leftItem;
    private GroupChartsItem rightItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_group_chart, null);
        // Inflated together with the page here but only attached to the list in initData.
        headerView = inflater.inflate(R.layout.item_group_charts_header, null);

        // Must follow inflating headerView, since the three items are looked up inside it.
        findHeaderViews();

        return view;
    }

    private void findHeaderViews() {
        middleItem = (GroupChartsItem) headerView.findViewById(R.id.item_group_charts_header_middle);
        leftItem = (GroupChartsItem) headerView.findViewById(R.id.item_group_charts_header_left);
        rightItem = (GroupChartsItem) headerView.findViewById(R.id.item_group_charts_header_right);
    }

    @Override
    protected void initData() {
        super.initData();

        groupHttpApi = (RoomRequests) getVolleyFactory().create(19);

        setTitleContent(R.string.group_charts);

        // Only pull-down refresh is on, which is why onLoadMore is empty.
        groupChartsList.setPullLoadEnable(false);
        groupChartsList.setPullRefreshEnable(true);

        groupChartsList.setXListViewListener(this);
        factionList = new ArrayList<>();
        adapter = new GroupListAdapter(mActivity, factionList);

        groupChartsList.setAdapter(adapter);
        loadingView.setOnReloadListener(this);

        // false makes the header not selectable, so taps on it do not reach the item click
        // listener.
        groupChartsList.addHeaderView(headerView, null, false);

        loadCharts();
    }

    @Override
    protected void setListener() {
        super.setListener();

        groupChartsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is used instead of the adapter field so the position, which
                // counts the header, maps to the right faction.
                GroupListResponse.DataBean.FactionsBean entity = (GroupListResponse.DataBean.FactionsBean)
                        parent.getAdapter().getItem(position);
                ActivityNavigator.openGroupDetail(getActivity(), entity.getFaction_id(), false);
            }
        });
    }

    /**
     * 获取公会排行榜
     */
    private void loadCharts() {
        // Every load path ends here; request code 100 is the only case the two callbacks handle.
        groupHttpApi.getFactionHeat(this, new RequestState(100));
    }

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        handleResponse((String) result, state);
    }

    public void handleResponse(String result, RequestState state) {
        GroupChartsResponse response;
        switch (state.requestCode) {
            case 100:
                // The refresh indicator stops and its time updates before parsing, whatever the
                // data holds.
                groupChartsList.stopRefresh();
                groupChartsList.setRefreshTime(TimeUtils.getCurrentDateTime());

                response = JsonUtils.parse(result, GroupChartsResponse.class);
                List<GroupListResponse.DataBean.FactionsBean> factionsList = response.getData();
                // No entries shows the empty text with status 1, and neither the header nor the
                // list is touched.
                if (factionsList == null || factionsList.isEmpty()) {
                    loadingView.setEmptyText("暂无排行榜数据").setStatus(1);
                    break;

                } else if (factionsList.size() >= 3) {
                    // Ranks go middle, left, right: with 10 entries, the first three fill the
                    // header and the remaining 7 fill the list.
                    loadingView.setStatus(0);
                    //chart header, first 3 items is hard code! header nums limit 3!
                    middleItem.setGroupInfo(factionsList.remove(0));
                    leftItem.setGroupInfo(factionsList.remove(0));
                    rightItem.setGroupInfo(factionsList.remove(0));
                } else {
                    // With one or two entries the header takes them all, filling middle and then
                    // left.
                    loadingView.setStatus(0);
                    //chart header
                    middleItem.setGroupInfo(factionsList.remove(0));
                    // Each removal shrinks the list, so these checks stop at what is left.
                    if (!factionsList.isEmpty()) {
                        leftItem.setGroupInfo(factionsList.remove(0));
                    }
                    if (!factionsList.isEmpty()) {
                        rightItem.setGroupInfo(factionsList.remove(0));
                    }
                    break;
                }

                //chart list
                factionList.clear();
                // factionsList no longer holds the header entries, because remove(0) took them
                // out.
                factionList.addAll(factionsList);
                adapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onHttpFail(int failType, String error, RequestState state) {
        switch (state.requestCode) {
            case 100:
                groupChartsList.stopRefresh();
                // An empty list shows the error page with status 2; otherwise a toast leaves the
                // shown chart in place.
                if (factionList.isEmpty()) {
                    loadingView.setErrorText(ErrorHandler.getErrorMessage(failType, error)).setStatus(2);
                } else {
                    ErrorHandler.showError(failType, error);
                }
                break;
        }
    }

    @Override
    public void onReload(View v) {
        // Status 3 shows while the new request runs.
        loadingView.setStatus(3);
        loadCharts();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the whole chart; there is no paging state to reset.
        loadCharts();
    }

    @Override
    public void onLoadMore() {

    }
}

/*
 * Shows a paged list of groups fetched 30 at a time and keeps it in step with pull-to-refresh,
 * load-more, resume and reload. Every fetch goes through requestData, which tags the request with
 * code 100 and the BaseBiz.State that started it. The HTTP callbacks read that state back to
 * choose how to merge the result: INIT and REFRESH replace the list and fill the header, LOADMORE
 * appends. The page field is shared by these paths. Refresh resets it to 0, load-more raises it
 * before the request, and a failed load-more lowers it again.
 */
package com.kk.sleep.group.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.adapter.GroupListAdapter;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.group.view.GroupListHeader;
import com.kk.sleep.http.api.SearchRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    /**
     * The same list instance is handed to the adapter in initData, so it is changed in place and
     * the adapter is then notified.
     */
    private List<GroupListResponse.DataBean.FactionsBean> groupList;
    private GroupListAdapter groupListAdapter;
    private OnSearchClickListener searchListener;
    private SearchRequestApi groupApi;
    /**
     * Zero-based page index sent with each request; refresh sets it to 0 and load-more increments
     * it before requesting.
     */
    private int page;
    /**
     * When true, the next onResume does not refresh, so the INIT request just issued by initData
     * is not followed by a duplicate fetch.
     */
    private boolean skipNextResume;

    @BindView(R.id.loading_view)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.group_list_header)
    GroupListHeader mGroupListHeader;
    @BindView(R.id.group_list)
    XListView mListView;

    public static GroupListFragment newInstance() {
        return new GroupListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The search listener is taken only from a host activity that implements
        // OnSearchClickListener; otherwise it stays null and the right title button does nothing.
        if (getActivity() instanceof OnSearchClickListener) {
            searchListener = (GroupListFragment.OnSearchClickListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchListener = null;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent(R.string.group);
        setTabRightBtnDrawable(R.drawable.search_btn_selector);
        // The object from the factory is cast to SearchRequestApi; requestData depends on that
        // type.
        groupApi = (SearchRequestApi) getVolleyFactory().create(19);
        groupList = new ArrayList<>();
        groupListAdapter = new GroupListAdapter(getContext(), groupList);
        mListView.setAdapter(groupListAdapter);
        mListView.setPullLoadEnable(true);
        // The header stays hidden until a successful INIT or REFRESH response provides group data
        // for it.
        mGroupListHeader.setVisibility(View.GONE);

        skipNextResume = true;
        requestData(BaseBiz.State.INIT);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume after the first one refreshes from page 0. The flag is then cleared, so at
        // most one resume is skipped.
        if (!skipNextResume) {
            onRefresh();
        }
        skipNextResume = false;
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setXListViewListener(this);
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                requestData(BaseBiz.State.INIT);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.trackEventRes(getActivity(), R.string.V300_factionlist_clickbar);
                // The item is read through the parent's adapter, so that adapter resolves the
                // clicked position instead of the code indexing groupList directly.
                GroupListResponse.DataBean.FactionsBean bean = (GroupListResponse.DataBean.FactionsBean) parent.getAdapter().getItem(position);
                ActivityNavigator.openGroupDetail(getActivity(), bean.getFaction_id(), false);
            }
        });
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
        if (searchListener != null) {
            searchListener.onSearchClick();
            Analytics.trackEventRes(getActivity(), R.string.V300_factionlist_clicksearch);
        }
    }

    @Override
    public void onHttpSuccess(Object responseString, RequestState rs) {
        String response = (String) responseString;
        handleHttpResponse(response, rs);
    }

    public void handleHttpResponse(String response, RequestState rs) {
        // Only request code 100, the one requestData uses, is handled; other codes are ignored.
        int requestCode = rs.requestCode;
        switch (requestCode) {
            case 100:
                BaseBiz.State state = (BaseBiz.State) rs.payload;
                showGroupList(response, state);
                break;
        }
    }

    public void showGroupList(String response, BaseBiz.State state) {
        GroupListResponse groupListResponse = JsonUtils.fromJson(response, GroupListResponse.class);
        // For INIT and REFRESH the returned factions replace the whole list. For LOADMORE they are
        // appended.
        List<GroupListResponse.DataBean.FactionsBean> list = groupListResponse.getData().getFactions();
        switch (state) {
            case INIT:
            case REFRESH:
                mGroupListHeader.setVisibility(View.VISIBLE);
                mGroupListHeader.setGroupData(groupListResponse.getData());
                groupList.clear();
                groupList.addAll(list);
                mListView.stopRefresh();
                mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                // A faction_flag of 0 shows the group_disabled empty text with status 1, whatever
                // factions came back. The pull-load setting is then left as it was.
                if (groupListResponse.getData().getFaction_flag() == 0) {
                    mLoadingLayout.setEmptyText(R.string.group_disabled);
                    mLoadingLayout.setStatus(1);
                } else {
                    // A full page of 30 means more may follow. For example, 30 items keeps
                    // load-more on, while 29 turns it off.
                    if (list.size() < 30) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mListView.setPullLoadEnable(true);
                    }
                    if (list.size() == 0) {
                        mLoadingLayout.setEmptyText(R.string.empty_data);
                        mLoadingLayout.setStatus(1);
                    } else {
                        mLoadingLayout.setStatus(0);
                    }
                }
                break;
            case LOADMORE:
                mListView.stopLoadMore();
                // An empty load-more page marks the end of the list. Items already shown are kept.
                if (list.isEmpty()) {
                    mListView.setPullLoadEnable(false);
                } else {
                    groupList.addAll(list);
                }
                break;
        }
        // Runs for every state, because the adapter reads groupList directly.
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFail(int errorno, String strmsg, RequestState rs) {
        // Both list indicators are stopped, since the failed request may have come from either
        // gesture.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        int requestCode = rs.requestCode;
        switch (requestCode) {
            case 100:
                BaseBiz.State state = (BaseBiz.State) rs.payload;
                // A failed first load or reload has nothing on screen to keep, so the header is
                // hidden and the loading layout shows the error text with status 2.
                if (state == BaseBiz.State.INIT) {
                    mGroupListHeader.setVisibility(View.GONE);
                    mLoadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorno, strmsg)).setStatus(2);
                } else {
                    // The increment made by onLoadMore is undone, so a retry asks for the same
                    // page. For example, page 2 fails and the page goes back to 1, and the next
                    // load-more asks for 2 again.
                    if (state == BaseBiz.State.LOADMORE && page > 0) {
                        page--;
                    }
                    ErrorHandler.showErrorMessage(errorno, strmsg);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at the first page. showGroupList then replaces the list rather
        // than appending.
        page = 0;
        requestData(BaseBiz.State.REFRESH);
    }

    @Override
    public void onLoadMore() {
        page++;
        requestData(BaseBiz.State.LOADMORE);
    }

    private void requestData(BaseBiz.State state) {
        if (state == BaseBiz.State.INIT) {
            // Only INIT sets the loading layout to status 3. Refresh and load-more rely on the
            // list's own indicators.
            mLoadingLayout.setStatus(3);
        }
        // The state travels in the payload, so the success and failure handlers know which path
        // the response belongs to.
        RequestState rs = new RequestState(100);
        rs.payload = state;
        // The page size of 30 here is the same number showGroupList uses to decide whether to
        // allow further load-more.
        groupApi.requestFactionList(page, 30, this, rs);
    }

    public interface OnSearchClickListener {
        void onSearchClick();
    }

}

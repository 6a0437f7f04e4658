/*
 * Shows a pull-to-refresh, paged list of users and opens a user's gallery on a row tap. initData
 * asks for page 0, refresh asks for page 0 again, and load-more asks for the page pageIndex points
 * at. Subclasses send each request and hand the reply to onHttpSuccess or onHttpFail, which tell a
 * fresh list from an appended page by the BaseBiz.State kept in the request's payload.
 */
package com.kk.sleep.mine.attentions.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.mine.invite.AttentionListAdapter;
import com.kk.sleep.model.AttentionList;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of users; a row opens the user's page. Subclasses say which list is requested.
 */
public abstract class BaseUserListFragment extends ShowLoadingTitleBarFragment implements
        HttpRequestHelper.ResultCallback<String>, XListView.XListViewListener {

    /**
     * Page length sent with each request; a reply this long is taken to mean another page may
     * follow, so load-more is enabled.
     */
    protected static final int PAGE_SIZE = 30;

    protected XListView listView;
    protected LoadingLayout loadingLayout;
    private AttentionListAdapter adapter;
    /**
     * Rows built up across pages: cleared on a fresh load, appended to on load-more.
     */
    private List<AttentionList.AttentionItem> users = new ArrayList<>();
    /**
     * Count of pages held, which is also the index of the next page to ask for: after pages 0 and
     * 1 arrive it is 2.
     */
    private int pageIndex;

    /**
     * Sends the request for one page; requestState carries the BaseBiz.State as payload.
     */
    protected abstract void requestUsers(int pageIndex, int pageSize, RequestState requestState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_list, container, false);
    }

    @Override
    protected void findView(View view) {
        listView = (XListView) view.findViewById(R.id.user_list_view);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
    }

    @Override
    protected void initData() {
        adapter = new AttentionListAdapter(mActivity, users);
        listView.setAdapter(adapter);
        // Load-more stays off until a full page has arrived.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        loadingLayout.setStatus(3);
        request(0, BaseBiz.State.INIT);
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the list's header views, so those are subtracted to index users.
                AttentionList.AttentionItem item = users.get(position - listView.getHeaderViewsCount());
                ActivityNavigator.openGalleryByAccountAndType(mActivity, item.getAccount_id(), item.getType(), false);
            }
        });
    }

    private void request(int page, BaseBiz.State state) {
        RequestState requestState = new RequestState(1);
        requestState.payload = state;
        requestUsers(page, PAGE_SIZE, requestState);
    }

    @Override
    public void onRefresh() {
        request(0, BaseBiz.State.REFRESH);
    }

    @Override
    public void onLoadMore() {
        request(pageIndex, BaseBiz.State.LOADMORE);
    }

    @Override
    public void onHttpSuccess(String response, RequestState requestState) {
        // Both stop calls run on every reply, since the request may have come from either gesture
        // or from initData.
        listView.stopRefresh();
        listView.stopLoadMore();
        AttentionList list = HttpRequestHelper.parseJson(response, AttentionList.class);
        List<AttentionList.AttentionItem> page = list == null ? null : list.getData();
        // INIT and REFRESH replace the list: the reply is the new page 0, so the count restarts
        // before it is added.
        if (requestState.payload != BaseBiz.State.LOADMORE) {
            users.clear();
            pageIndex = 0;
        }
        // A missing page leaves users and pageIndex as they are; after a refresh the list is thus
        // left empty.
        if (page != null) {
            users.addAll(page);
            pageIndex++;
        }
        // A full page of 30 rows enables load-more; a short page, e.g. 12 rows, marks the end and
        // disables it.
        listView.setPullLoadEnable(page != null && page.size() >= PAGE_SIZE);
        adapter.notifyDataSetChanged();
        if (users.isEmpty()) {
            loadingLayout.setEmptyText(R.string.str_no_friend).setStatus(1);
        } else {
            loadingLayout.setStatus(0);
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // With nothing on screen the error fills the loading layout; otherwise the rows stay and
        // ErrorHandler.showError reports it.
        if (users.isEmpty()) {
            loadingLayout.setErrorText(ErrorHandler.buildErrorMessage(errorCode, errorMsg)).setStatus(2);
        } else {
            ErrorHandler.showError(errorCode, errorMsg);
        }
    }
}

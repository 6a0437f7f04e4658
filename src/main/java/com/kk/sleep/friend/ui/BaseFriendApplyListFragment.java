/*
 * Shared list screen for friend applications, with subclasses choosing the request type and the
 * row adapter. initData builds the request object, creates an empty list that the adapter also
 * receives, and fires the first-page request. Pull-to-refresh and the loading layout's reload both
 * lead to loadFirstPage, while pull-up leads to loadNextPage. Both requests come back through
 * onHttpSuccess or onHttpFail, where the request code (1 for the first page, 2 for the next) picks
 * the branch. The first page replaces the list and resets paging, later pages append, and any page
 * of fewer than 20 items turns load-more off.
 */
package com.kk.sleep.friend.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.friend.model.FriendListResponse;
import com.kk.sleep.http.api.CourseRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 好友申请列表，发出的和收到的base类
 *
 */
public abstract class BaseFriendApplyListFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback,XListView.XListViewListener{

    @BindView(R.id.friend_apply_listview)
    XListView friendApplyListview;
    @BindView(R.id.friend_loadingLayout)
    LoadingLayout friendLoadingLayout;
    /**
     * Created before createAdapter runs, since subclasses pass it to their adapter constructor;
     * each change to it is followed by notifyDataSetChanged.
     */
    public List<FriendListResponse.DataBean.FriendApplyBean> friendApplies;
    public BaseListAdapter adapter;
    public CourseRequests friendApi;
    private RequestFactory apiManager;
    /**
     * Next page index to request. It is set to 1 after a non-empty first page and raised by one
     * after each full next page; e.g. first page 20 items gives 1, next page 20 gives 2, next page
     * 7 leaves it at 2 and turns load-more off.
     */
    private int currentPage = 0;

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        // Every success result is handled as a String; subclasses extend handleResponse to add
        // their own request codes.
        handleResponse((String) result, state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friend_apply_list_fragment, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        apiManager = new RequestFactory(this);
        friendApi = (CourseRequests) apiManager.create(21);

        friendApplies = new ArrayList<>();
        // Relies on friendApplies being set on the line above.
        adapter = createAdapter();

        friendApplyListview.setAdapter(adapter);
        // Both pull gestures stay off until a non-empty first page arrives and decides which ones
        // to enable.
        friendApplyListview.setPullLoadEnable(false);
        friendApplyListview.setPullRefreshEnable(false);
        friendApplyListview.setXListViewListener(this);

        loadFirstPage();
    }

    @Override
    protected void setListener() {
        super.setListener();
        friendApplyListview.setOnItemClickListener(this);
        friendLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Puts the loading layout into status 3 before retrying the first page.
                friendLoadingLayout.setStatus(3);
                loadFirstPage();
            }
        });
    }

    /**
     * 0 in the received subclass and 1 in the sent one; passed as the first argument of every page
     * request.
     */
    abstract int getRequestType();
    /**
     * Called once in initData, after friendApplies exists.
     */
    abstract BaseListAdapter createAdapter();
    /**
     * Also the entry point for the subclasses' own request codes, which match neither case here
     * and pass through untouched.
     */
    public void handleResponse(String result, RequestState state) {
        switch (state.requestCode) {
            case 1: {
                friendApplyListview.setRefreshTime(TimeUtils.getCurrentDateTime());
                friendApplyListview.stopRefresh();
                FriendListResponse response = JsonUtils.parseJson(result, FriendListResponse.class);
                // An unparsable or non-zero response keeps the current rows: with nothing loaded
                // it switches the layout to its error status with the server error text, otherwise
                // it only shows a toast.
                if (response == null || response.getCode() != 0) {
                    if (friendApplies.isEmpty()) {
                        friendLoadingLayout.setErrorText(R.string.server_error).setStatus(2);
                    } else {
                        showToast(R.string.server_error);
                    }
                } else {
                    // Replaces rather than appends, so a refresh drops rows that came from later
                    // pages.
                    friendApplies.clear();
                    List<FriendListResponse.DataBean.FriendApplyBean> objects = response.getData().getObjects();
                    if (objects != null) {
                        friendApplies.addAll(objects);
                    }
                    adapter.notifyDataSetChanged();
                    if (friendApplies.isEmpty()) {
                        friendLoadingLayout.setStatus(1);
                    } else {
                        friendApplyListview.setPullRefreshEnable(true);
                        friendLoadingLayout.setStatus(0);

                        // A full page of 20 means more may follow; e.g. 20 items enables
                        // load-more, 19 disables it.
                        if (friendApplies.size() < 20) {
                            friendApplyListview.setPullLoadEnable(false);
                        } else {
                            friendApplyListview.setPullLoadEnable(true);
                        }
                        // The first page was index 0, so the next request asks for index 1.
                        currentPage = 1;
                    }
                }

                break;
            }
            case 2: {
                friendApplyListview.stopLoadMore();
                FriendListResponse response = JsonUtils.parseJson(result, FriendListResponse.class);
                // A failed next page leaves the list, the load-more setting and currentPage as
                // they were, so pulling up again retries the same page.
                if (response == null || response.getCode() != 0) {
                    showToast(R.string.server_error);
                } else {
                    List<FriendListResponse.DataBean.FriendApplyBean> temp = response.getData().getObjects();

                    if (temp != null) {
                        friendApplies.addAll(temp);
                    }
                    // currentPage only advances on a full page; a short or null page ends paging
                    // without moving it.
                    if (temp == null || temp.size() < 20) {
                        friendApplyListview.setPullLoadEnable(false);
                    } else {
                        friendApplyListview.setPullLoadEnable(true);
                        currentPage++;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onHttpFail(int code, String message, RequestState state) {
        // Mirrors the parse-failure handling in handleResponse, but uses the message ErrorHandler
        // derives from the failure code.
        switch (state.requestCode) {
            case 1: {
                friendApplyListview.setRefreshTime(TimeUtils.getCurrentDateTime());
                friendApplyListview.stopRefresh();
                if (friendApplies.isEmpty()) {
                    friendLoadingLayout.setErrorText(ErrorHandler.getErrorMessage(code, message)).setStatus(2);
                } else {
                    ErrorHandler.showError(code, message);
                }
                break;
            }
            case 2: {
                friendApplyListview.stopLoadMore();
                ErrorHandler.showError(code, message);
                break;
            }
        }
    }

    /**
     * Always asks for page 0 with size 20 under request code 1, after calling cancelByIndex with
     * 2, the code loadNextPage uses.
     */
    private void loadFirstPage() {
        friendApi.cancelByIndex(2);
        friendApi.getLoverApplyList(getRequestType(),0,20,this,new RequestState(1));
    }
    /**
     * Asks for currentPage with size 20 under request code 2, after calling cancelByIndex with 1,
     * the code loadFirstPage uses.
     */
    private void loadNextPage() {
        friendApi.cancelByIndex(1);
        friendApi.getLoverApplyList(getRequestType(),currentPage,20,this,new RequestState(2));
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // friendApi is set right after apiManager in initData, so this skips cancelAll when the
        // fragment is destroyed before initData ran.
        if (friendApi != null) {
            apiManager.cancelAll();
        }
    }
}

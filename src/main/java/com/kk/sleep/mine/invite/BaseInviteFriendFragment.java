/*
 * Shows the signed-in user's attention list as a pull-to-refresh list, fetched in pages of 80, and
 * hands a chosen entry to a subclass's inviteFriend. initData asks the subclass to createApi and
 * then sends the first request. Every list request carries request code 1 and a BaseBiz.State
 * payload, so handleAttentionResult and onHttpFail can tell its replies apart. dispatchListResult
 * routes each reply to an init, refresh or append step. That step updates the shared
 * attentionItems list and pageIndex, regroups the list into online and offline sections with
 * header rows, and redraws the adapter. Guests get a fixed empty screen and no request.
 */
package com.kk.sleep.mine.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.AttentionList;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 邀请好友
 */
public abstract class BaseInviteFriendFragment extends ShowLoadingTitleBarFragment implements ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    protected LoadingLayout loadingLayout;
    private XListView listView;
    private AttentionListAdapter adapter;
    /**
     * Backing list shared by the adapter, the row click handler and every result step; it is only
     * assigned in initData and afterwards cleared and refilled in place, so the adapter keeps
     * seeing the same object.
     */
    private List<AttentionList.AttentionItem> attentionItems;

    //接口
    BalanceRequest attentionApi;

    /**
     * Value sent as the start argument of the next load-more request: init and refresh reset it to
     * 0 or 1, and each full page of 80 that is appended raises it by one.
     */
    private int pageIndex;
    private User user;
    private View titleBar;

    @Override
    public void onHttpSuccess(Object resultObject, RequestState state) {
        // Every successful reply to this fragment's requests arrives here, and the reply body is
        // cast to a String.
        handleAttentionResult((String) resultObject, state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_friend, container, false);
    }

    @Override
    protected void findView(View view) {
        listView = (XListView) view.findViewById(R.id.friendListView);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        titleBar = view.findViewById(R.id.common_title_bar);
    }

    @Override
    protected void initData() {
        // createApi runs first so the subclass's API exists before any row can be shown and
        // invited.
        createApi();
        attentionApi = (BalanceRequest) getVolleyFactory().create(1);
        user = SleepApplication.getInstance().getCurrentUser();
        attentionItems = new ArrayList<AttentionList.AttentionItem>();
        // Load-more stays off until a reply brings a full page of 80; pull-to-refresh is on from
        // the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        pageIndex = 0;

        setTitleContent("好友列表");

        // A guest gets the guest empty text and image and no request is sent. A signed-in user
        // with no User object also gets no request.
        if (SleepApplication.getInstance().isGuest()) {
            loadingLayout
                    .setEmptyText(R.string.guest_empty_str)
                    .setEmptyImage(R.drawable.msg_content_guest_icon)
                    .setStatus(1);
        } else if (user != null) {
            // First page: start 0, 80 items, and INIT so the reply replaces the list.
            requestAttentionList(user.getAccount_id(), pageIndex, 80, BaseBiz.State.INIT);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // For a guest the reload action logs out through ActivityNavigator; for anyone
                // else it switches the layout status and repeats the INIT request at the current
                // pageIndex.
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    loadingLayout.setStatus(3);
                    requestAttentionList(user.getAccount_id(), pageIndex, 80, BaseBiz.State.INIT);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts XListView's header rows, so the header count is
                // subtracted before indexing attentionItems.
                AttentionList.AttentionItem item = attentionItems.get(position - listView.getHeaderViewsCount());
                inviteFriend(item);
            }
        });
    }

    /**
     * Subclass hook that receives the chosen entry, either from a row click or from the invite
     * button inside a row.
     */
    abstract void inviteFriend(AttentionList.AttentionItem item);

    abstract void createApi();


    private void initAdapter() {
        adapter = new AttentionListAdapter(mActivity, attentionItems);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    /**
     * Builds the adapter lazily on the first reply, then stops both spinners and stamps the
     * refresh time whichever kind of request replied.
     */
    private void dispatchListResult(List<AttentionList.AttentionItem> list, BaseBiz.State state, int listSize) {
        if (adapter == null) {
            initAdapter();
        }

        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());

        // The State that requestAttentionList stored as payload picks the step; any other state
        // only stops the spinners.
        switch (state) {
            case INIT:
                applyInitList(list);
                break;
            case REFRESH:
                applyRefreshList(list);
                break;
            case LOADMORE:
                appendList(list);
                break;
        }
    }

    private void applyInitList(List<AttentionList.AttentionItem> list) {
        // A null list keeps the old items, but paging below is still reset.
        if (list != null) {
            attentionItems.clear();
            attentionItems.addAll(list);
        }

        // A reply of 80 or more means another page may exist, so the next load-more start becomes
        // 1; a shorter reply resets it to 0 and hides load-more.
        if (list != null && list.size() >= 80) {
            pageIndex = 1;
            listView.setPullLoadEnable(true);
        } else {
            pageIndex = 0;
            listView.setPullLoadEnable(false);
        }


        // If the list is empty after the update, showEmptyState runs; otherwise status 0 is set on
        // the layout.
        if (attentionItems == null || attentionItems.size() == 0) {
            showEmptyState();
        } else {
            loadingLayout.setStatus(0);
        }

        groupByOnline();

        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a load-more page to the end, then regroups the whole list. Example: with pageIndex 1, a
     * full page of 80 makes the next start 2, while a short page leaves pageIndex as it is and
     * turns load-more off.
     */
    private void appendList(List<AttentionList.AttentionItem> list) {
        if (list != null) {
            attentionItems.addAll(list);
        }

        if (list != null && list.size() >= 80) {
            pageIndex++;
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

        groupByOnline();

        adapter.notifyDataSetChanged();
    }

    /**
     * Same as applyInitList, including showing the list again on a non-empty result.
     */
    private void applyRefreshList(List<AttentionList.AttentionItem> list) {

        if (list != null) {
            attentionItems.clear();
            attentionItems.addAll(list);
        }

        if (list != null && list.size() >= 80) {
            pageIndex = 1;
            listView.setPullLoadEnable(true);
        } else {
            pageIndex = 0;
            listView.setPullLoadEnable(false);
        }

        if (attentionItems == null || attentionItems.size() == 0) {
            showEmptyState();
        } else {
            loadingLayout.setStatus(0);
        }

        groupByOnline();

        adapter.notifyDataSetChanged();
    }

    /**
     * 按在线/离线分组，每组前插入一个标题项（119 在线标题，102 离线标题）
     */
    private void groupByOnline() {
        // Rebuilds attentionItems as an online section followed by an offline section, each led by
        // a header row made here. Example: [A online 1, B online 0, C online 1] becomes [在线中, A,
        // C, 离线中, B]. Running it again on that result drops the two headers and yields the same
        // list.
        List<AttentionList.AttentionItem> onlineList = new ArrayList<AttentionList.AttentionItem>();
        List<AttentionList.AttentionItem> downlineList = new ArrayList<AttentionList.AttentionItem>();
        for (int i = 0; i < attentionItems.size(); i++) {
            AttentionList.AttentionItem ai = attentionItems.get(i);
            // Header rows from an earlier pass are skipped; otherwise their values, which are not
            // 1, would send them into the offline group.
            if (ai.getOnline() == 119 ||
                    ai.getOnline() == 102) {
                continue;
            }

            // An item already placed, as judged by List.contains and so by AttentionItem's equals,
            // is added only once.
            if (onlineList.contains(ai) || downlineList.contains(ai)) {
                continue;
            }

            // Only online == 1 counts as online; any other value, 0 included, lands in the offline
            // group.
            if (ai.getOnline() == 1) {
                if (onlineList.size() == 0) {
                    AttentionList.AttentionItem title = new AttentionList.AttentionItem();
                    title.setNickname("在线中");
                    title.setOnline(119);
                    onlineList.add(title);
                }
                onlineList.add(ai);
            } else {
                if (downlineList.size() == 0) {
                    AttentionList.AttentionItem title = new AttentionList.AttentionItem();
                    title.setNickname("离线中");
                    title.setOnline(102);
                    downlineList.add(title);
                }
                downlineList.add(ai);
            }
        }
        // The list is cleared and refilled in place, and a section with no members adds no header.
        attentionItems.clear();
        if (onlineList.size() != 0) {
            attentionItems.addAll(onlineList);
        }
        if (downlineList.size() != 0) {
            attentionItems.addAll(downlineList);
        }

    }


    @Override
    public void onItemClick(View v, Object position) {
        switch (v.getId()) {
            case R.id.friend_invite_tv:
                // Only the invite button inside a row invites and logs the analytics event; other
                // child views are ignored.
                inviteFriend((AttentionList.AttentionItem) position);
                Analytics.onEvent(mActivity, R.string.V360_undercover_invite_myfd_invite);
                break;
        }
    }

    @Override
    public void OnClicked(View view) {
        super.OnClicked(view);
        view.getId();
    }

    @Override
    public void onReStart() {
        super.onReStart();
        // Returning to the fragment refreshes from start 0.
        onRefresh();
    }

    @Override
    public void onReload() {
        super.onReload();
        requestAttentionList(user.getAccount_id(), 0, 80, BaseBiz.State.REFRESH);
    }

    @Override
    public void onRefresh() {
        if (user != null) {
            requestAttentionList(user.getAccount_id(), 0, 80, BaseBiz.State.REFRESH);
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next 80 items from pageIndex, which the last init, refresh or append step
        // set.
        requestAttentionList(user.getAccount_id(), pageIndex, 80, BaseBiz.State.LOADMORE);
    }

    public void handleAttentionResult(String returnString, RequestState state) {
        int requestType = state.requestCode;
        hideLoading();

        switch (requestType) {
            case 1:
                // The payload set in requestAttentionList says whether this reply is an init,
                // refresh or load-more.
                BaseBiz.State current_state = (BaseBiz.State) state.payload;
                AttentionList info = HttpRequestHelper.parseJson(returnString, AttentionList.class);
                List<AttentionList.AttentionItem> items = info.getData();
                dispatchListResult(items, current_state, 200);
                break;
        }
    }

    @Override
    public void onHttpFail(int ErrorCode, String ErrorMsg, RequestState state) {
        // Code 0 only shows the error. Code 1, the list request, stops both spinners. If nothing
        // is on screen it shows the error inside the loading layout; otherwise it shows the error
        // through ErrorHandler and keeps the list.
        int requestType = state.requestCode;
        hideLoading();
        switch (requestType) {
            case 0:
                ErrorHandler.showError(ErrorCode, ErrorMsg);
                break;

            case 1:
                listView.stopRefresh();
                listView.stopLoadMore();
                if (attentionItems == null || attentionItems.size() == 0) {
                    loadingLayout
                            .setErrorImage(R.drawable.err)
                            .setErrorText(ErrorHandler.buildErrorMessage(ErrorCode, ErrorMsg))
                            .setStatus(2);
                } else {
                    ErrorHandler.showError(ErrorCode, ErrorMsg);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void requestAttentionList(int accountId, int startIndex, int count, BaseBiz.State state) {
        // Request code 1 routes the reply back to the case 1 branches of handleAttentionResult and
        // onHttpFail.
        RequestState requestState = new RequestState(1);
        requestState.payload = state;
        attentionApi.getAttentionList(accountId, startIndex, count, this, requestState);
    }

    /**
     * Used when init or refresh leaves the list empty; no image is set here, unlike the guest
     * empty state.
     */
    private void showEmptyState() {
        loadingLayout
                .setEmptyText(R.string.str_no_friend)
                .setStatus(1);
    }

}

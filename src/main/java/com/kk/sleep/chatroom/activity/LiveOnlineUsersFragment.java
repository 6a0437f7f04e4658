/*
 * Lists a live room's online users page by page and offers a per-user menu to mute, unmute, set or
 * remove a manager, or open the profile. Refresh and load-more go through a list API whose replies
 * come back into handleResponse or onHttpFail, dispatched by the RequestState request code: 100 is
 * a refresh, 101 a further page and 103 a mute change. Manager changes use a Retrofit call instead
 * and update the row directly. The first page's user count goes to the host activity through
 * OnlineCountListener, and an event bus message reloads the list.
 */
package com.kk.sleep.chatroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.chatroom.adapter.OnlineUserAdapter;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.LiveRoomAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.chatroom.LiveSetManagerRequest;
import com.kk.sleep.model.chatroom.OnLineUsersInfo;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.model.chatroom.OnlineUserListResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线用户列表 fragment
 */
public class LiveOnlineUsersFragment extends ShowLoadingTitleBarFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private int roomId;
    private int roomType;
    private int anchorId;
    private boolean isAnchor;
    /**
     * Whether the current user manages this room, taken from the last refreshed page; it decides
     * whether a non-anchor sees the mute option.
     */
    private boolean isManager;

    /**
     * Kept in a field so the dialog's own item and cancel handlers can dismiss it.
     */
    private MenuDialog actionDialog;
    private ConfirmDialog confirmDialog;

    @BindView(R.id.list_view) XListView mListView;

    @BindView(R.id.loading_layout) LoadingLayout mLoadingLayout;

    private LiveRoomRequests listApi;
    private AccompanimentRequests muteApi;
    private LiveRoomAPI liveRoomApi;

    private OnlineUserAdapter userAdapter;

    /**
     * A page shorter than pageSize marks the end of the list, which turns load-more off.
     */
    private int pageSize = 20;
    /**
     * Next page to request on load-more; a successful refresh sets it to 1 and each load-more
     * reply advances it.
     */
    private int pageIndex = 0;
    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged,
     * never replaced.
     */
    private List<OnlineUserList> userList = new ArrayList<>();

    private OnlineCountListener countListener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Left null when the host does not implement the listener, in which case counts are simply
        // not reported.
        if (activity instanceof LiveOnlineUsersFragment.OnlineCountListener) {
            countListener = (OnlineCountListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDetach, so events reach this fragment only between
        // those two calls.
        EventBusHelper.register(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();

        countListener = null;
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        // Event type 104 reloads the list from the first page.
        if (eventMessage.type == 104) {
            onRefresh();
        }
    }

    @Override
    public void onHttpSuccess(Object responses, RequestState state) {
        // The list API hands its body over as an Object; the cast relies on it being a String.
        handleResponse((String) responses, state);
    }

    public static LiveOnlineUsersFragment newInstance(int roomId, int roomType, int anchorId, boolean isAnchor) {

        // These keys must match the ones initData reads back.
        Bundle extras = new Bundle();
        extras.putInt("extras_room_id", roomId);
        extras.putInt("extras_room_type", roomType);
        extras.putInt("extras_anchor_id", anchorId);
        extras.putBoolean("extras_is_anchor", isAnchor);

        LiveOnlineUsersFragment fragment = new LiveOnlineUsersFragment();
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_online_users, container, false);
    }

    @Override
    protected void initData() {

        if (getArguments() != null) {
            roomId = getArguments().getInt("extras_room_id", 0);
            roomType = getArguments().getInt("extras_room_type", 0);
            anchorId = getArguments().getInt("extras_anchor_id", 0);
            // Without arguments the fields keep their defaults of 0 and false.
            isAnchor = getArguments().getBoolean("extras_is_anchor");
        }

        // The numeric arguments select which API the factory builds; the casts must match what it
        // returns for them.
        listApi = (LiveRoomRequests) getVolleyFactory().create(20);
        muteApi = (AccompanimentRequests) getVolleyFactory().create(14);
        liveRoomApi = RetrofitServiceProvider.getService(LiveRoomAPI.class);
        mListView.setOnItemClickListener(this);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a first page shows there may be more.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);

        userAdapter = new OnlineUserAdapter(getActivity(), userList);
        mListView.setAdapter(userAdapter);
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Status 3 is set before asking for the list again, so the layout leaves its error
                // or empty state.
                mLoadingLayout.setStatus(3);
                onRefresh();
            }
        });

        // Loads the first page as soon as the views and APIs are ready.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels calls made through liveRoomApi, which carries the manager changes, once the view
        // is gone.
        RetrofitServiceProvider.cancelRequests(liveRoomApi);
    }

    // 刷新
    @Override
    public void onRefresh() {
        // Dropping any pending list request first keeps a refresh and a load-more from both
        // landing.
        listApi.cancelAll();
        // Always asks for page 0 with request code 100, whatever pageIndex holds.
        listApi.getLiveUserList(roomId, 0, pageSize, this, new RequestState(100));
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        listApi.cancelAll();
        // Request code 101 routes the reply to the append branch of handleResponse.
        listApi.getLiveUserList(roomId, pageIndex, pageSize, this, new RequestState(101));
    }

    public void handleResponse(String response, RequestState requestState) {

        switch (requestState.requestCode) {
            case 100:

                // Stops the pull-to-refresh header and stamps the refresh time before the body is
                // read.
                mListView.stopRefresh();
                mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                OnlineUserListResponse onlineUserListResponse = JsonUtils.parseJson(response, OnlineUserListResponse.class);
                final OnLineUsersInfo onLineUsersInfo = onlineUserListResponse.data;

                if (onLineUsersInfo != null) {
                    // Only is_manager == 1 counts as manager.
                    isManager = onLineUsersInfo.is_manager == 1 ? true : false;
                    // Page 0 is now loaded, so the next load-more asks for page 1.
                    pageIndex = 1;
                    notifyOnlineCount(onLineUsersInfo.user_num);
                    // A refresh replaces the list rather than appending to it.
                    userList.clear();
                    if (onLineUsersInfo.user_list != null) {
                        userList.addAll(onLineUsersInfo.user_list);
                    }
                    userAdapter.notifyDataSetChanged();
                    if (onLineUsersInfo.user_list == null || onLineUsersInfo.user_list.isEmpty()) {
                        mLoadingLayout.setEmptyText("暂无在线人员").setStatus(1);
                        mListView.setPullLoadEnable(false);
                    } else {
                        mLoadingLayout.setStatus(0);
                        // For example, 20 users with pageSize 20 enables load-more, while 13 users
                        // disables it.
                        if (userList.size() < pageSize) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                    }
                } else {
                    // A reply with no data shows as a server error with a count of 0, and paging
                    // starts again from page 0.
                    isManager = false;
                    pageIndex = 0;
                    mListView.setPullLoadEnable(false);
                    notifyOnlineCount(0);
                    mLoadingLayout.setErrorText(R.string.server_error).setStatus(2);
                }

                break;

            case 101:

                mListView.stopLoadMore();
                final OnlineUserListResponse onlineUserListResponse1 = JsonUtils.parseJson(response, OnlineUserListResponse.class);
                final OnLineUsersInfo onLineUsersInfo1 = onlineUserListResponse1.data;
                // pageIndex advances for every load-more reply that reaches this branch, whether
                // or not it carries data.
                pageIndex++;

                if (onLineUsersInfo1 != null) {

                    final List<OnlineUserList> moreUserList = onLineUsersInfo1.user_list;
                    // An empty or missing page ends paging and adds nothing.
                    if (moreUserList == null || moreUserList.isEmpty()) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        // A short page is appended but ends paging; a full page keeps load-more
                        // on.
                        if (moreUserList.size() < pageSize) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }
                        userList.addAll(moreUserList);
                        userAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case 103: {
                showToast("操作成功");
                // muteUser stores the row position in type and the action in page: 300 to mute,
                // 301 to unmute.
                int position = requestState.type;
                final OnlineUserList item = userList.get(position);
                switch (requestState.page) {
                    case 300:
                        // The row is updated locally instead of reloading the list.
                        item.is_ban = 1;
                        userAdapter.notifyDataSetChanged();
                        break;

                    case 301:
                        item.is_ban = 0;
                        userAdapter.notifyDataSetChanged();
                        break;
                }
            }
            break;

        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {

        switch (requestState.requestCode) {
            case 100:

                mListView.stopRefresh();

                // With rows already shown, the error is only reported through ErrorHandler; with
                // an empty list, the loading layout switches to its error state.
                if (!userList.isEmpty()) {
                    ErrorHandler.showError(errorCode, errorMsg);
                } else {
                    mLoadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorCode, errorMsg)).setStatus(2);
                }

                break;
            case 101:
                mListView.stopLoadMore();
                // A failed load-more leaves pageIndex unchanged, so the same page is asked for
                // next time.
                ErrorHandler.showError(errorCode, errorMsg);

                break;

            case 103:
                ErrorHandler.showError(errorCode, errorMsg);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list's header views count as positions, so with one header a tap on the first user
        // arrives as 1 and becomes 0.
        position -= mListView.getHeaderViewsCount();
        // Taps on headers or on rows past the data are ignored.
        if (position < 0 || userList.size() <= position) {
            return;
        }

        final OnlineUserList onlineUserList = userList.get(position);

        showUserActionDialog(position, onlineUserList.account_id, onlineUserList.is_ban == 1 ? true : false,
                onlineUserList.is_manager == 1);
    }

    private void showUserActionDialog(final int position, final int accountId, boolean isBanned, boolean isUserManager) {

        // No menu appears for the current user's own row.
        if (SleepApplication.getInstance().getAccountId() == accountId) {
            return;
        }

        String muteText = isBanned ? "取消禁言" : "禁言";
        String managerText = isUserManager ? "取消管理员" : "设置管理员";
        final ArrayAdapter<String> adapter;
        // Anchors can manage, mute and view anyone. A manager can mute and view anyone but the
        // anchor. Everyone else can only view the profile.
        if (isAnchor) {
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_list_textview,
                    new String[]{managerText, muteText, "查看个人主页"});
        } else if (isManager && (accountId != anchorId)) {
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_list_textview,
                    new String[]{muteText, "查看个人主页"});
        } else {
            adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_list_textview,
                    new String[]{"查看个人主页"});
        }

        actionDialog = DialogHelper.createListDialogWithCancel(getActivity(), adapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        // Actions are told apart by their label, so these strings must match the
                        // ones placed in the adapter above.
                        String action = (String) parent.getAdapter().getItem(which);
                        if ("查看个人主页".equals(action)) {

                            ActivityNavigator.openGalleryByAccount(getActivity(), accountId, false);

                        } else if ("取消禁言".equals(action)) {

                            muteUser(position, accountId, false);

                        } else if ("禁言".equals(action)) {

                            muteUser(position, accountId, true);

                        } else if ("取消管理员".equals(action)) {

                            // Removing a manager asks for confirmation first; setting one goes
                            // straight to the server.
                            showCancelManagerDialog(position, accountId);

                        } else if ("设置管理员".equals(action)) {
                            Analytics.onEvent(getActivity(), R.string.V333_liveroom_Viewadminsetting);
                            setManager(position, accountId, true);
                        }

                        // The menu closes after any choice, including ones that open another
                        // dialog or screen.
                        actionDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionDialog.dismiss();
                    }
                });
        actionDialog.show();

    }

    /**
     * mute one
     */
    private void muteUser(int position, int accountId, boolean isAdd) {
        // Request code 103 routes the reply to the mute branch of handleResponse, which updates
        // the row at position.
        RequestState state = new RequestState(103);
        if (isAdd) {
            state.page = 300;
            state.type = position;
            // The third argument is 1 to mute and 0 to unmute, the same values the row's is_ban
            // field takes.
            muteApi.setLiveUserBan(roomId, accountId, 1, this, state);
        } else {
            state.page = 301;
            state.type = position;
            muteApi.setLiveUserBan(roomId, accountId, 0, this, state);

        }
    }

    /**
     * 设置/取消  管理员
     */
    private void setManager(final int position, int accountId, final boolean isAdd) {

        LiveSetManagerRequest requestBody = new LiveSetManagerRequest();
        requestBody.manager_id = accountId;
        // A status of 1 makes the user a manager and 0 removes the role.
        requestBody.status = isAdd ? 1 : 0;
        requestBody.room_id = roomId;

        liveRoomApi.setManager(requestBody).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult data) {
                // The row is looked up by the position captured when the menu opened.
                final OnlineUserList onlineUserList = userList.get(position);
                if (isAdd) {
                    showToast("已设置为管理员");
                    onlineUserList.is_manager = 1;
                } else {
                    showToast("已取消管理员");
                    onlineUserList.is_manager = 0;
                }
                userAdapter.notifyDataSetChanged();

                // Posts event type 105 after the change is applied locally.
                EventBusHelper.postType(105);
            }

            @Override
            protected boolean interceptError(BaseError error) {
                return false;
            }
        });
    }

    private void notifyOnlineCount(final int onlineCount) {

        // Null before attach, after detach, or when the host does not implement the listener.
        if (countListener != null) {
            countListener.onOnlineCountChanged(onlineCount);
        }

    }

    private void showCancelManagerDialog(final int position, final int accountId) {
        confirmDialog = new ConfirmDialog(getActivity())
                .withTitle("取消管理员")
                .withMessage("是否取消该用户的管理员身份？")
                .withButtons("取消", "确定").setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        setManager(position, accountId, false);
                    }
                });
        confirmDialog.show();
    }

    /**
     * Package-private; the host activity implements it to receive the online user count.
     */
    interface OnlineCountListener {
        void onOnlineCountChanged(int onlineCount);
    }
}

/*
 * Shows a live room's manager list and lets the viewer take away a manager's role. initData reads
 * the room id, builds the adapter over the users list and calls onRefresh, which fetches the
 * managers, refills that list and sets the count-limit text and the loading state. Tapping a row
 * opens a one-item menu, then a confirm dialog, then removeManager, whose success triggers another
 * refresh and posts event type 104. The fragment is on the event bus from onActivityCreated to
 * onDetach, and event type 105 also reloads the list.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.chatroom.adapter.ManagerAdapter;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.LiveRoomAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.chatroom.LiveManagerInfo;
import com.kk.sleep.model.chatroom.LiveSetManagerRequest;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LiveOnlineUsersManagerFragment extends ShowLoadingTitleBarFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Created in initData, and also passed to cancelRequests in onDestroyView to drop this
     * fragment's pending calls.
     */
    private LiveRoomAPI liveRoomApi;
    /**
     * Stays 0 when no arguments were set, so the list request then goes out for room 0.
     */
    private int roomId;

    @BindView(R.id.list_view)
    XListView mListView;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.manager_count_limit)
    TextView mManagerCountLimit;

    /**
     * Read once in initData and filled with the server's max_cnt on each successful load.
     */
    private String countLimitFormat;
    private MenuDialog popupDialog;
    private ConfirmDialog confirmDialog;
    /**
     * The adapter holds this same instance, so refreshes clear and refill it in place rather than
     * replacing it.
     */
    private List<OnlineUserList> users = new ArrayList<>();

    private ManagerAdapter userAdapter;

    /**
     * Puts the room id and the anchor flag in the arguments bundle under fixed keys, and initData
     * reads the room id back under the same key.
     */
    public static LiveOnlineUsersManagerFragment newInstance(int roomId, boolean isAnchor) {
        Bundle args = new Bundle();
        args.putInt("extras_room_id", roomId);
        args.putBoolean("extras_is_anchor", isAnchor);
        LiveOnlineUsersManagerFragment fragment = new LiveOnlineUsersManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_live_online_users_manager, container, false);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            roomId = getArguments().getInt("extras_room_id", 0);
        }

        this.countLimitFormat = getString(R.string.live_room_online_user_manager_count_limit);

        liveRoomApi = RetrofitServiceProvider.getService(LiveRoomAPI.class);

        this.mListView.setOnItemClickListener(this);
        // Pull-to-refresh reaches onRefresh through the listener set below, and load-more is
        // switched off, which leaves onLoadMore empty.
        this.mListView.setPullRefreshEnable(true);
        this.mListView.setPullLoadEnable(false);
        this.mListView.setXListViewListener(this);

        userAdapter = new ManagerAdapter(getActivity(), users);
        this.mListView.setAdapter(userAdapter);

        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Sets status 3 before retrying. The other codes used here are 0 with data, 1 with
                // the empty text and 2 with the error text.
                mLoadingLayout.setStatus(3);
                onRefresh();
            }
        });

        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels in-flight calls made through liveRoomApi once the views are gone, because the
        // callbacks below write to those views.
        RetrofitServiceProvider.cancelRequests(liveRoomApi);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pairs with the unregister in onDetach, so events arrive only between those two calls.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case 105:
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        liveRoomApi.getManagerList(roomId).enqueue(new ResponseCallback<ObjectResult<LiveManagerInfo>>() {
            @Override
            protected void onSuccess(ObjectResult<LiveManagerInfo> result) {
                mListView.stopRefresh();
                mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                mManagerCountLimit.setText(String.format(countLimitFormat, result.data.max_cnt));

                users.clear();
                users.addAll(result.data.managers);
                userAdapter.notifyDataSetChanged();

                // If the managers list is empty, the empty text "no managers yet" is shown with
                // status 1 in place of the list.
                if (result.data.managers.size() > 0) {
                    mLoadingLayout.setStatus(0);
                } else {
                    mLoadingLayout.setEmptyText("暂无管理员").setStatus(1);
                }
            }

            @Override
            protected boolean interceptError(BaseError error) {
                // Stops the pull spinner on failure too, then shows the server message with status
                // 2. Rows from the last successful load stay in users.
                mListView.stopRefresh();
                mLoadingLayout.setErrorText(error.message).setStatus(2);
                return false;
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list's header views. With one header, position 1 maps to users[0].
        // The range check drops header rows and rows past the end of the data.
        int realIndex = position - mListView.getHeaderViewsCount();
        if (realIndex >= 0 && users.size() > realIndex) {
            showManagerMenu(users.get(realIndex).account_id);
        }
    }

    /**
     * Returns without a menu when the tapped entry's account id equals the signed-in account id,
     * so the current user gets no remove option for their own row.
     */
    private void showManagerMenu(final int accountId) {
        int userID = SleepApplication.getInstance().getAccountId();
        boolean isAnchor = userID == accountId;

        if (isAnchor)
            return;

        String[] menus = new String[]{"取消管理员"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.item_list_textview, menus);
        // Kept in a field so that both the item listener and the cancel listener can dismiss it.
        popupDialog = DialogHelper
                .createListDialogWithCancel(
                        getActivity(),
                        arrayAdapter,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView,
                                                    View view, int i, long l) {
                                // The chosen text is compared with the menu label, so both strings
                                // must stay identical for the action to fire.
                                String text = (String) adapterView.getAdapter().getItem(i);
                                if ("取消管理员".equals(text)) {
                                    //取消管理
                                    showRemoveManagerDialog(accountId);
                                }
                                popupDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupDialog.dismiss();
                            }
                        });
        popupDialog.show();
    }

    /**
     * Sends status 0 for the given account in this room. On success it shows a toast, reloads the
     * list and posts type 104 so other subscribers can react.
     */
    private void removeManager(int manager_id) {
        LiveSetManagerRequest request = new LiveSetManagerRequest();
        request.manager_id = manager_id;
        request.status = 0;
        request.room_id = roomId;
        liveRoomApi.setManager(request).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult result) {
                showToast("已取消管理员");
                onRefresh();
                EventBusHelper.postType(104);
            }

            @Override
            protected boolean interceptError(BaseError error) {
                return false;
            }
        });
    }

    /**
     * The removal request is sent only from onConfirm, so dismissing the dialog any other way
     * sends nothing.
     */
    private void showRemoveManagerDialog(final int accountId) {
        confirmDialog = new ConfirmDialog(getActivity()).withTitle("取消管理员")
                .withMessage("是否取消该用户的管理员身份？")
                .withButtons("取消", "确定")
                .setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        removeManager(accountId);
                    }
                });
        confirmDialog.show();
    }
}

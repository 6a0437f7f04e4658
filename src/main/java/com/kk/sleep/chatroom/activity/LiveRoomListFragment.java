/*
 * Shows a paged list of live rooms fetched from the server, loaded lazily the first time the
 * fragment is displayed. Refresh, reload and the lazy load request page 0 with request code 100,
 * which replaces the list; load-more requests the current page with code 101, which appends to it.
 * Both kinds of response come back through onHttpSuccess or onHttpFail and are dispatched on
 * RequestState.requestCode. The page field is shared between the result handler and onLoadMore,
 * and each code-100 outcome also posts the glamour rank list, or null, as event 102.
 */
package com.kk.sleep.chatroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingLazyTitleBarFragment;
import com.kk.sleep.chatroom.adapter.LiveRoomAdapter;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.chatroom.view.nested.NestedRefreshable;
import com.kk.sleep.common.listener.ScrollSpeedListener;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.chatroom.GlamourRank;
import com.kk.sleep.model.chatroom.LiveRoomListModule;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomListFragment extends ShowLoadingLazyTitleBarFragment
        implements View.OnClickListener,NestedRefreshable, HttpRequestHelper.ResultCallback<String>,
        XListView.XListViewListener{

    /**
     * Backing list shared with the adapter: it is cleared and refilled on code 100 and appended on
     * code 101, so the adapter must be notified after every change.
     */
    private List<LiveRoomModule> roomList;
    private XListView listView;
    private LiveRoomAdapter adapter;
    private LoadingLayout loadingLayout;
    /**
     * Stays -1 until initData reads the argument; it is sent with every list request, and the
     * value 1 also selects the love-live title.
     */
    private int liveType=-1;


    private LiveRoomRequests roomListApi;
    /**
     * Next page index for load-more. It is 0 after init, becomes 1 after a first page of 10 or
     * more rooms, and goes up by one after each further full page.
     */
    private int page;

    @Override
    public void onHttpSuccess(String result, RequestState requestState) {
        handleRoomListResult(result, requestState);
    }

    /**
     * 获得新的直播列表Fragment
     *
     * @param isShowLeftBtn 为 true 时隐藏左边的返回按钮
     * @param live_type 1-爱情直播
     */
    public static LiveRoomListFragment newInstance(boolean isShowLeftBtn,int live_type) {
        LiveRoomListFragment fragment= new LiveRoomListFragment();
        Bundle bundle=new Bundle();
        // The key name differs from the parameter: initData hides the left button when this flag
        // is true.
        bundle.putBoolean("is_from_main",isShowLeftBtn);
        bundle.putInt("live_type",live_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_room_list, null);
        initViews(view);
        return view;
    }

    private void initViews(View v) {

        listView = (XListView) v.findViewById(R.id.content);
        // Pull-to-refresh is turned off on the view, so the lazy load and the reload listener are
        // what issue code-100 requests.
        listView.setPullRefreshEnable(false);
        loadingLayout = (LoadingLayout) v.findViewById(R.id.live_loadinglayout);

    }

    @Override
    protected void initData() {
        super.initData();
        roomListApi = (LiveRoomRequests) getVolleyFactory().create(20);

        // getArguments is assumed non-null, which holds when the fragment is built through
        // newInstance.
        if (getArguments().getBoolean("is_from_main",false))
        {
            showLeftBtn(false);
        }

        liveType = getArguments().getInt("live_type",-1);

        roomList = new ArrayList<>();
        adapter = new LiveRoomAdapter(mActivity, roomList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Load-more stays off until a first page comes back with at least 10 rooms.
        listView.setPullLoadEnable(false);

        if (liveType == 1)
        {
            setTitleContent(R.string.love_live_name);
        }else
        {
            setTitleContent(R.string.live_name);
        }
        page = 0;
        
    }

    @Override
    public void onLazyLoad() {
        // The first load asks for page 0 with code 100, so its result replaces the list.
        requestRoomList(0, 100);
    }

    @Override
    protected void setListener() {
        super.setListener();

        adapter.setListener(new LiveRoomAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(LiveRoomModule room) {
                // Rooms with id 0 ignore taps.
                if (room.room_id!=0){
                    // A network type of 0 is treated as offline: a toast is shown and the room is
                    // not entered.
                    if (NetworkUtils.getNetworkType(mActivity) == 0) {
                        Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Analytics.onEvent(mActivity,"V240_linelist_cilcklivecard_enterliveroom_click");
                    RoomEnterGuard.getInstance().enterRoom(room.room_id, room.anchor_id, mActivity);
                }
            }
        });

        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The layout is set to status 3 before the request. The handler uses 0 for
                // content, 1 for empty and 2 for errors.
                loadingLayout.setStatus(3);
                requestRoomList(0, 100);
            }
        });

        listView.setOnScrollListener(new ScrollSpeedListener(){
            @Override
            public void onScrollSpeedChanged(int status) {
                // toggles Glide's image requests depending on the scroll state
                if (status == 1)
                {
                    // Status 1 pauses Glide image loading for the activity, and any other status
                    // resumes it.
                    Glide.with((Activity) mActivity).pauseRequests();
                }else {
                    Glide.with((Activity) mActivity).resumeRequests();
                }
            }
        });
    }

    /**
     * @param page 第一页传0
     */
    private void requestRoomList(int page, int flag) {
        // The page size of 10 matches the size < 10 checks in handleRoomListResult. The flag comes
        // back as requestCode and selects replace (100) or append (101).
        roomListApi.getLiveRoomListV2(page, 10, liveType, this, new RequestState(flag));
    }

    @Override
    public void OnClicked(View v) {
        switch (v.getId())
        {
            case R.id.common_left_iv:
                mActivity.finish();
                break;
            case R.id.love_live_iv:
                if (SleepApplication.getInstance().isGuest())
                {
                    ActivityNavigator.logout(mActivity,false);
                }else
                {
                    ActivityNavigator.openCreateLive(mActivity, 1, false);
                }
                break;
        }
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onRefresh() {
        requestRoomList(0,100);
    }

    @Override
    public void onLoadMore() {
        // Uses the page stored by the last successful result, which is 1 right after a full first
        // page.
        requestRoomList(page,101);
    }

    public void handleRoomListResult(String o,RequestState state) {
        switch (state.requestCode) {
            case 100:
                listView.stopRefresh();
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());

                ObjectResult<LiveRoomListModule> objectResult = JsonUtils.parseObjectResult(o, LiveRoomListModule.class);
                // Ranks are posted before the result code is checked: a failed parse or missing
                // data posts null, while a nonzero code with data still posts the ranks.
                postGlamourRank(objectResult != null && objectResult.data != null ? objectResult.data.glamour_rank : null);

                if (objectResult != null && objectResult.code == 0 && objectResult.data != null) {
                    roomList.clear();
                    // room_list is assumed non-null when data is present.
                    roomList.addAll(objectResult.data.room_list);
                    // The break leaves the load-more setting unchanged.
                    if (roomList.isEmpty()) {
                        adapter.notifyDataSetChanged();
                        loadingLayout.setEmptyText("暂无直播").setEmptyImage(R.drawable.live_list_empty_icon).setStatus(1);
                        break;
                    }

                    loadingLayout.setStatus(0);
                    adapter.notifyDataSetChanged();
                    // After the empty case has broken out, size is at least 1. For example, 7
                    // rooms turn load-more off, while 10 rooms set page to 1 and turn it on.
                    if (roomList.size()>0&&roomList.size()<10){
                        listView.setPullLoadEnable(false);
                    }else{
                        page = 1;
                        listView.setPullLoadEnable(true);
                    }

                } else {
                    // A nonzero code or missing data leaves roomList as it was and shows the error
                    // status.
                    loadingLayout.setErrorText(R.string.server_error).setStatus(2);
                }
                break;
            case 101:
                listView.stopLoadMore();
                ObjectResult<LiveRoomListModule> moreResult = JsonUtils.parseObjectResult(o, LiveRoomListModule.class);
                // A code-0 response with null data only stops the load-more spinner. The list and
                // page stay unchanged.
                if (moreResult != null && moreResult.code == 0) {
                    if (moreResult.data != null) {
                        roomList.addAll(moreResult.data.room_list);
                        adapter.notifyDataSetChanged();
                        // Example: at page 1, a reply of 10 rooms appends them and moves page to
                        // 2, while a reply of 4 appends them, turns load-more off and leaves page
                        // at 1.
                        if (moreResult.data.room_list.size()<10){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                            page++;
                        }
                    }
                } else {
                    showToast(R.string.server_error);
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int statusCode, String errorMsg, RequestState requestState) {
        switch (requestState.requestCode) {
            case 100:
                // A failed first-page request posts null ranks, as a failed parse does.
                postGlamourRank((List<GlamourRank>)null);
                listView.stopRefresh();
                // The full-screen error appears only when nothing is listed. Otherwise the old
                // rooms stay on screen and the error is shown as a message.
                if (roomList.isEmpty()) {
                    loadingLayout.setErrorText(ErrorHandler.getErrorMessage(statusCode, errorMsg)).setStatus(2);
                } else {
                    ErrorHandler.showError(statusCode, errorMsg);
                }
                break;
            case 101:
                listView.stopLoadMore();
                ErrorHandler.showError(statusCode, errorMsg);
                break;
        }
    }

    private void postGlamourRank(List<GlamourRank> ranks){
        // Event type 102 carries the rank list, possibly null, as its payload.
        EventMessage msg = new EventMessage(102);
        msg.payload = ranks;
        EventBusHelper.post(msg);
    }
}

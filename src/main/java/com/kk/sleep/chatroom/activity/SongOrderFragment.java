/*
 * Shows the song orders for one room in a paged list and sends a status change for an entry when
 * either of its two buttons is clicked, keeping the list in step with event bus messages.
 * setupViews wires the adapter and fires the first load. Every server answer arrives in
 * onHttpSuccess or onHttpFail and is routed by its request code: code 1 replaces the list, code 2
 * reports a status change, and code 3 appends a further page. The songOrders list is handed to the
 * adapter through setOrders after each change, and page holds the index of the last page appended.
 */
package com.kk.sleep.chatroom.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.adapter.SongOrderAdapter;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.createlive.view.ExceptionLayout;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.chatroom.SongOrder;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SongOrderFragment extends Fragment implements HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    private View rootView;
    private int roomId;

    private List<SongOrder> songOrders = new ArrayList<>();
    private SongOrderAdapter adapter;
    private ExceptionLayout exceptionLayout;
    private XListView listView;
    private TextView hintView;
    /**
     * Page size for every list request; a first page shorter than this means there is nothing more
     * to load.
     */
    private int pageSize = 20;
    /**
     * Index of the last page appended; a refresh resets it to 0, and load-more always asks for
     * page + 1.
     */
    private int page;
    private boolean isAnchor;

    @Override
    public void onHttpSuccess(Object data, RequestState requestState) {
        handleSongListResponse((String) data, requestState);
    }

    public static SongOrderFragment newInstance(int roomId, boolean isAnchor) {
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putBoolean("isAnchor", isAnchor);
        SongOrderFragment songOrderFragment = new SongOrderFragment();
        songOrderFragment.setArguments(bundle);
        return songOrderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so setupViews finds the same widgets
        // each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_song_order, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Guarded so that running setupViews again, as each onActivityCreated does, does not
        // register the fragment twice.
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getInt("roomId");
            isAnchor = bundle.getBoolean("isAnchor");
        }
        exceptionLayout = (ExceptionLayout) rootView.findViewById(R.id.exception_layout);
        listView = (XListView) rootView.findViewById(R.id.content);
        hintView = (TextView)rootView.findViewById(R.id.hint);
        // Each click reads the SongOrder the adapter stored as the clicked view's tag, so the
        // adapter must set that tag on both buttons.
        adapter = new SongOrderAdapter(getContext(), isAnchor, songOrders, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getContext(), R.string.V300_live_choosesong_readyclist_commitclick);
                SongOrder order = (SongOrder) v.getTag();
                // Both buttons send a code 2 request; state.page carries the status sent (2 or 3)
                // so the response handler can pick the matching toast.
                RequestState state = new RequestState(2);
                state.page = 2;
                RoomEnterGuard.getInstance().roomDataApi.setSongStatus(2, order.song_key, roomId, SongOrderFragment.this, state);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(getContext(), R.string.V300_live_choosesong_readyclist_refuseclick);
                SongOrder order = (SongOrder) v.getTag();
                RequestState state = new RequestState(2);
                state.page = 3;
                RoomEnterGuard.getInstance().roomDataApi.setSongStatus(3, order.song_key, roomId, SongOrderFragment.this, state);
            }
        });
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        exceptionLayout.setContentView(listView);
        exceptionLayout.setLoadingBg(R.color.com_night_title_bg);
        // Retry from the error or empty view repeats the first-page load with code 1.
        exceptionLayout.setOnRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exceptionLayout.showLoading();
                RoomEnterGuard.getInstance().roomDataApi.getRoomAccompaniment(roomId, 0, pageSize, SongOrderFragment.this, new RequestState(1));
            }
        });
        exceptionLayout.showLoading();
        RoomEnterGuard.getInstance().roomDataApi.getRoomAccompaniment(roomId, 0, pageSize, this, new RequestState(1));
        if (isAnchor) {
            hintView.setText(R.string.music_tip_sheep);
        } else {
            hintView.setText(R.string.music_tip_user);
        }
    }

    public void handleSongListResponse(String data, RequestState requestState) {
        // Every response first clears the loading, load-more and refresh indicators before its
        // branch runs.
        exceptionLayout.showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        switch (requestState.requestCode) {
            case 1:
                try {
                    listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String songList = dataObject.getString("song_list");
                    // The parsed list replaces songOrders outright, so orders inserted through
                    // event 97 are dropped by a refresh.
                    songOrders = (List<SongOrder>) HttpRequestHelper.parseJson(songList, new TypeToken<List<SongOrder>>(){}.getType());
                    adapter.setOrders(songOrders);
                    page = 0;
                    // Example with pageSize 20: 12 orders turn pull-to-load off and mark the
                    // footer empty; exactly 20 keep load-more on, since another page may exist.
                    if (songOrders.size() > 0) {
                        if (songOrders.size() < pageSize) {
                            listView.setPullLoadEnable(false);
                            listView.setFooterEmpty(true);
                        } else {
                            listView.setPullLoadEnable(true);
                            listView.setFooterEmpty(false);
                        }
                    } else {
                        exceptionLayout.showNoData("还没人点歌，快来抢沙发吧～", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (requestState.page == 2) {
                    Toast.makeText(getContext(), "已同意", Toast.LENGTH_SHORT).show();
                } else if (requestState.page == 3) {
                    Toast.makeText(getContext(), "已拒绝", Toast.LENGTH_SHORT).show();
                }
                // Every status change, whichever of the two, posts event 98 on the bus for other
                // listeners.
                EventBusHelper.post(new EventMessage(98));
                break;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String songList = dataObject.getString("song_list");
                    List<SongOrder> moreOrders = (List<SongOrder>) HttpRequestHelper.parseJson(songList, new TypeToken<List<SongOrder>>(){}.getType());
                    // page grows only when the extra page has entries: after a refresh (page 0) a
                    // 20-item load makes page 1, and the next request asks for page 2; an empty
                    // page leaves page unchanged and marks the footer empty.
                    if (moreOrders.size() > 0) {
                        songOrders.addAll(moreOrders);
                        page++;
                    } else {
                        listView.setFooterEmpty(true);
                    }
                    adapter.setOrders(songOrders);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String message, RequestState requestState) {
        exceptionLayout.showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        // Status-change failures go to ErrorHandler.handleError; list load failures show a tip
        // inside the exception layout.
        switch (requestState.requestCode) {
            case 2:
                ErrorHandler.handleError(errorCode, message);
                break;
            default:
                exceptionLayout.showTip(ErrorHandler.getErrorMessage(errorCode));
                break;
        }
    }

    @Override
    public void onRefresh() {
        RoomEnterGuard.getInstance().roomDataApi.getRoomAccompaniment(roomId, 0, pageSize, this, new RequestState(1));
    }

    @Override
    public void onLoadMore() {
        // Uses code 3 so the answer is appended to the list rather than replacing it.
        RoomEnterGuard.getInstance().roomDataApi.getRoomAccompaniment(roomId, page + 1, pageSize, this, new RequestState(3));
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.type) {
            case 97:
                SongOrder songOrder = (SongOrder) eventMessage.payload;
                // A new order from event 97 goes to the top, and showContent hides a no-data view
                // left by an empty list.
                songOrders.add(0, songOrder);
                adapter.setOrders(songOrders);
                exceptionLayout.showContent();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both onDetach and onDestroy unregister; the isRegistered guard makes whichever runs
        // second a no-op.
        if (EventBusHelper.isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
    }
}

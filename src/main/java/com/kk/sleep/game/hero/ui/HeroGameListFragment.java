/*
 * Shows the hero game lobby: a paged room list fetched through StudyRequests, plus shortcuts to
 * history, room creation and the square. Every list request returns to onHttpSuccess or onHttpFail
 * with the RequestState it was sent with. Code 1 rebuilds the list from page 0 and code 2 appends
 * the next page, and handleRoomResponse routes each reply by that code. The fields pageIndex and
 * winTimes are shared state: replies advance pageIndex and set winTimes, while pull-to-refresh,
 * load-more, the room screen's result and bus events read or reset them. The show and hide helpers
 * switch between the loading layout, the tip layout and the list.
 */
package com.kk.sleep.game.hero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.BaseOnClickFragment;
import com.kk.sleep.game.hero.adapter.HeroRoomListAdapter;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.http.api.StudyRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.XListView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英雄首页界面
 *
 */
public class HeroGameListFragment extends BaseOnClickFragment implements HeroRoomListAdapter.OnJoinClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

    /**
     * Built in loadRoomList with this fragment as the callback target; roomRequest comes from it
     * and must exist before any refresh, load-more or activity result runs.
     */
    private RequestFactory requestFactory;
    private StudyRequests roomRequest;

    // 历史记录，创建房间，进入广场，我的胜率
    private TextView historyRecordView, createRoomView, enterSquareView, winRateView;

    // 大厅列表
    private XListView roomListView;
    /**
     * Holds the rooms shown; its room count decides whether a failed first-page load shows the
     * full-screen error tip or keeps the old list.
     */
    private HeroRoomListAdapter roomAdapter;

    /**加载中、提示文字、图片一体布局 */
    private View onlineTipLayout;
    private TextView tipTextView;
    private ImageView tipImageView;
    private View loadingLayout;

    // 页码, 每页数量为20
    private int pageIndex = 0, pageSize = 20;
    // 当前胜场数
    private int winTimes = -2;

    /**
     * The reply body is cast to String and passed on with its RequestState, so the code set when
     * sending picks the branch.
     */
    @Override
    public void onHttpSuccess(Object result, RequestState reqState) {
        handleRoomResponse((String) result, reqState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEventMainThread to receive bus events; it is undone in
        // onDetach.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    /**
     * 创建新的英雄首页实例
     *
     * @return
     */
    public static Fragment newInstance() {
        return new HeroGameListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, since loadRoomList and setListener use the views it looks up.
        bindViews(view);
        loadRoomList();
        setListener();
    }

    /**
     * 初始化列表并加载房间
     */
    private void loadRoomList() {
        // 请求工厂初始化
        requestFactory = new RequestFactory(this);

        roomRequest = (StudyRequests) requestFactory.create(15);
        roomAdapter = new HeroRoomListAdapter(mActivity, new ArrayList<HeroRoomInfo>());
        roomListView.setAdapter(roomAdapter);
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The XListView counts header rows in position, so they are subtracted. The range
                // check ignores taps on the header and past the last room, such as the footer.
                int index = position - roomListView.getHeaderViewsCount();
                ArrayList<HeroRoomInfo> rooms = roomAdapter.getRooms();
                if (index >= 0 && index < rooms.size()) {
                    HeroRoomInfo room = rooms.get(index);
                    // Request code 99 is the one onActivityResult checks, so this room screen's
                    // result comes back there.
                    ActivityNavigator.openHeroRoomCreate(HeroGameListFragment.this, mActivity, room,
                            1, 99, 3);
                    Analytics.onEvent(mActivity,
                            "V280_herohomepage_clickbarorenterroom");
                }
            }
        });
        roomAdapter.setOnJoinClickListener(this);
        // Until the first reply arrives only the loading layout is visible; the reply and failure
        // handlers then show the list or a tip.
        loadingLayout.setVisibility(View.VISIBLE);
        onlineTipLayout.setVisibility(View.GONE);
        roomListView.setVisibility(View.GONE);
        // Code 1 marks a first-page load, so the reply replaces the adapter's rooms rather than
        // appending.
        roomRequest.getHeroRoomList(pageIndex, pageSize, this, new RequestState(1));
    }

    private void showRoomList(){
        loadingLayout.setVisibility(View.GONE);
        roomListView.setVisibility(View.VISIBLE);
        onlineTipLayout.setVisibility(View.GONE);
    }

    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
    }

    private void showErrorTip(String text){
        loadingLayout.setVisibility(View.GONE);
        roomListView.setVisibility(View.GONE);
        onlineTipLayout.setVisibility(View.VISIBLE);
        tipImageView.setImageResource(R.drawable.err);
        tipTextView.setText(text);
    }

    private void showEmptyTip(){
        loadingLayout.setVisibility(View.GONE);
        roomListView.setVisibility(View.GONE);
        onlineTipLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(R.string.tip_layout_hero_game_list_empty);
        tipImageView.setImageResource(R.drawable.hero_game_list_empty_icon);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 101 reloads from page 0 without showing the loading layout. Result 102 carries
        // the changed room in "room_info", and only its status is copied into list entries with
        // the same game_key. Any other result leaves the lobby as it is.
        if(requestCode == 99) {
            // 如果需要重新刷新大厅, 重新加载大厅房间列表
            if(resultCode == 101) {
                if (ImageUtils.isNetworkAvailable(mActivity)) {
                    pageIndex = 0;
                    roomRequest.getHeroRoomList(pageIndex, pageSize, this, new RequestState(1));
                }
                // 只更新对应房间的状态, 不重新加载大厅
            }else if(resultCode == 102) {
                if (ImageUtils.isNetworkAvailable(mActivity) && data != null) {
                    HeroRoomInfo updatingRoom = (HeroRoomInfo) data.getSerializableExtra("room_info");
                    ArrayList<HeroRoomInfo> rooms = roomAdapter.getRooms();
                    int size = rooms.size();
                    HeroRoomInfo room;
                    for (int i = 0; i < size; i++) {
                        room = rooms.get(i);
                        // Every entry with a matching game_key is updated, not just the first, and
                        // the adapter redraws once after the loop.
                        if(room.game_key == updatingRoom.game_key) {
                            room.status = updatingRoom.status;
                        }
                    }
                    roomAdapter.notifyDataSetChanged();
                }
                // 其他状态, 回到大厅不作刷新
            }
        }
    }
    /**
     * 重新加载房间列表
     */
    private void reloadRoomList(){
        // Used by the retry tap: shows loading and hides the tip, while list visibility is left to
        // the reply handlers.
        pageIndex = 0;
        loadingLayout.setVisibility(View.VISIBLE);
        onlineTipLayout.setVisibility(View.GONE);
        roomRequest.getHeroRoomList(pageIndex,pageSize, this, new RequestState(1));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_hero_game_list, null);
        return view;
    }

    /**
     * 绑定视图
     *
     * @param view
     * @return void
     */
    private void bindViews(View view) {
        historyRecordView = (TextView) view.findViewById(R.id.history_rec);
        createRoomView = (TextView) view.findViewById(R.id.create_room);
        enterSquareView = (TextView) view.findViewById(R.id.enter_squar);
        roomListView = (XListView) view.findViewById(R.id.lv_hero_list);

        onlineTipLayout = view.findViewById(R.id.online_tip_layout);
        tipTextView = (TextView) view.findViewById(R.id.tip_textview);
        loadingLayout = view.findViewById(R.id.loading_layout);
        winRateView = (TextView) view.findViewById(R.id.my_win_rate);
        tipImageView = (ImageView) view.findViewById(R.id.tip_imageview);
    }

    /**
     * 设置监听
     *
     * @return void
     */
    @Override
    protected void setListener() {
        super.setListener();
        registerSingleClick(historyRecordView);
        registerSingleClick(createRoomView);
        registerSingleClick(enterSquareView);
        // Tapping the tip layout after an error or an empty result retries the first-page load.
        registerSingleClick(onlineTipLayout);
        // Pull-down and scroll-to-end gestures arrive at onRefresh and onLoadMore.
        roomListView.setXListViewListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        super.onSingleClick(v);
        switch (v.getId()) {
            case R.id.enter_squar:
                Analytics.onEvent(mActivity,"V280_herohomepage_clickentersquare");
                ActivityNavigator.openSquare(mActivity, false);
                break;

            case R.id.online_tip_layout:
                reloadRoomList();
                break;

            case R.id.history_rec:
                Intent intent = new Intent(mActivity, HeroGameHistoryActivity.class);
                Analytics.onEvent(mActivity,"V280_herohomepage_clickhistoryresult");
                mActivity.startActivity(intent);
                break;
            case R.id.create_room:
                // Creation passes a null room with 0, while onJoinClick and the item click pass a
                // room with 1. winTimes is the last value from my_info, or -2 if none has arrived.
                ActivityNavigator.openHeroRoomCreateWithVictory(this, mActivity, null,
                        0, winTimes, 99, 3);
                Analytics.onEvent(mActivity,"V280_herohomepage_clickbuildroom");
                break;

            default:
                break;
        }
    }

    /**
     * 设置房间列表
     *
     * @param rooms
     */
    private void setRoomList(List<HeroRoomInfo> rooms){
        // A full page means more may follow. With pageSize 20, a reply of 20 rooms enables
        // load-more and moves pageIndex from 0 to 1, while 7 rooms disable it and leave pageIndex
        // alone. An empty reply shows the empty tip and clears the adapter, leaving the load-more
        // setting unchanged.
        if(rooms.size() > 0) {
            if(rooms.size() < pageSize){
                roomListView.setPullLoadEnable(false);
            }else{
                roomListView.setPullLoadEnable(true);
                pageIndex++;
            }
            roomAdapter.setRooms(rooms);
            showRoomList();
        }else{
            showEmptyTip();
            roomAdapter.setRooms(rooms);
        }
    }

    /**
     * 追加房间列表
     *
     * @param rooms
     */
    private void appendRoomList(List<HeroRoomInfo> rooms) {
        // Same page rule as setRoomList, but an empty page just disables load-more, and the list
        // stays visible in every case.
        if(rooms.size() > 0) {
            if(rooms.size() < pageSize){
                roomListView.setPullLoadEnable(false);
            }else{
                roomListView.setPullLoadEnable(true);
                pageIndex++;
            }
            roomAdapter.appendRooms(rooms);
        }else{
            roomListView.setPullLoadEnable(false);
        }
        showRoomList();
    }

    /**
     * 处理房间列表请求
     *
     * @param data
     * @param reqState
     * @return void
     */
    public void handleRoomResponse(String data, RequestState reqState) {
        // Every reply ends the loading state, whichever branch follows.
        hideLoading();
        JSONObject jObject;
        int code;
        switch (reqState.requestCode) {
            case 1:
                // The refresh header is stopped and stamped before parsing, so it stops even when
                // the reply is bad.
                roomListView.stopRefresh();
                roomListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                try {
                    jObject = new JSONObject(data);
                    code = jObject.optInt("code");
                    JSONObject jData = jObject.optJSONObject("data");
                    // A reply without "data" has no my_info and takes the error branch below.
                    JSONObject myInfo = jData != null ? jData.optJSONObject("my_info") : null;
                    // Success needs code 0 and a "data" object; the rooms are read from its
                    // "object" array and my_info updates the win display.
                    if (code == 0 && jData != null) {
                        updateMyInfo(myInfo);
                        setRoomList((ArrayList) HttpRequestHelper.parseJson(jData.optJSONArray("object").toString(), new TypeToken<ArrayList<HeroRoomInfo>>() {
                        }.getType()));
                    } else {
                        // A failed first-page load only takes over the screen when there are no
                        // rooms yet; otherwise the previous rooms stay shown.
                        if(roomAdapter.getRooms().size() == 0){
                           showErrorTip("服务器开小差，请稍后再试");
                        }else{
                            showRoomList();
                        }
                    }
                } catch (JSONException e) {
                    // Unparsable JSON is handled the same way: an error tip on an empty list,
                    // otherwise a server error report over the existing rooms.
                    if(roomAdapter.getRooms().size() == 0){
                        showErrorTip("服务器开小差，请稍后再试");
                    }else {
                        ErrorHandler.showServerError(500);
                    }
                    e.printStackTrace();
                }
                break;

            case 2:
                LogUtils.debug("hzd", "data " + data);
                // Load-more replies never replace the list. On failure they only report through
                // ErrorHandler, and pageIndex is unchanged, so the next load-more asks for the
                // same page.
                roomListView.stopLoadMore();
                try {
                    jObject = new JSONObject(data);
                    code = jObject.optInt("code");
                    JSONObject jData = jObject.optJSONObject("data");
                    JSONObject myInfo = jData != null ? jData.optJSONObject("my_info") : null;
                    if (code == 0 && jData != null) {
                        updateMyInfo(myInfo);
                        JSONArray array = jData.optJSONArray("object");
                        LogUtils.debug("hzd", "array.toString  " + array.toString());
                        appendRoomList((ArrayList) HttpRequestHelper.parseJson(array.toString(), new TypeToken<ArrayList<HeroRoomInfo>>() {
                        }.getType()));
                    } else {
                        ErrorHandler.showServerError(500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showServerError(500);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String msg, RequestState reqState) {
        // Failed requests also end the loading state; both refresh and load-more indicators are
        // stopped for either code.
        hideLoading();
        switch (reqState.requestCode) {
            case 1:
                roomListView.stopRefresh();
                roomListView.stopLoadMore();
                // With no rooms loaded the message fills the tip layout; otherwise it is reported
                // and the old list is shown again.
                if(roomAdapter.getRooms().size() == 0){
                    showErrorTip(ErrorHandler.getErrorMessage(errorCode, msg));
                }else{
                    ErrorHandler.showError(errorCode, msg);
                    showRoomList();
                }
                break;

            case 2:
                roomListView.stopRefresh();
                roomListView.stopLoadMore();
                // A failed load-more leaves the list and pageIndex untouched.
                ErrorHandler.showError(errorCode, msg);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex and using code 1 makes the reply replace the list from the first
        // page.
        pageIndex = 0;
        roomRequest.getHeroRoomList(pageIndex, pageSize, this, new RequestState(1));
    }

    @Override
    public void onLoadMore() {
        // Asks for the page pageIndex points to, which setRoomList and appendRoomList advance only
        // after a full page.
        roomRequest.getHeroRoomList(pageIndex, pageSize, this, new RequestState(2));
    }

    @Override
    public void onJoinClick(HeroRoomInfo room) {
        ActivityNavigator.openHeroRoomCreateWithVictory(this, mActivity, room,
                1, winTimes, 99, 3);
    }

    /**
     * 更新我的游戏信息(胜场, 败场, 平场)
     *
     * @param myInfo
     * @return void
     */
    private void updateMyInfo(JSONObject myInfo){
        if(myInfo != null){
            // winTimes is stored even for guests, so the room screen still receives it; a missing
            // key reads as 0.
            winTimes = myInfo.optInt("win_times");
            int loseTimes = myInfo.optInt("lose_times");
            int drawTimes = myInfo.optInt("draw_times");
            // Guests never see the win display; for others, a negative value hides it.
            if(SleepApplication.getInstance().isGuest()) {
                winRateView.setText("");
                winRateView.setVisibility(View.GONE);
            }else {
                if(winTimes < 0){
                    winRateView.setText("");
                    winRateView.setVisibility(View.GONE);
                }else {
                    winRateView.setText("我的胜率: " + winTimes + "% ");
                    winRateView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 事件刷新胜率
     *
     * @param msg
     * @return void
     */
    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        switch (msg.type) {
            // Type 80 sets the text from arg1 without changing winTimes or the view's visibility,
            // and type 81 reloads the list like a pull-to-refresh.
            case 80:
                winRateView.setText("我的胜率: " + msg.arg1 + "% ");
                break;
            case 81:
                onRefresh();
                break;
            default:
                break;
        }
    }
}

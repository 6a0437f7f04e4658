/*
 * Shows a paged list of past hero game rooms, fetching 20 rooms per request through
 * StudyRequests.getHeroHistory and letting the user refresh, load more or tap a room to open it.
 * onViewCreated finds the views, builds the adapter and request object, and sends the first
 * request. Every reply comes back through onHttpSuccess or onHttpFail with a RequestState whose
 * code is 1 for the first page or a refresh and 2 for a further page. handleResponse parses the
 * JSON, then showFirstPage replaces the adapter's rooms or appendPage extends them, and both
 * advance pageIndex only after a full page. The loading layout, list and tip layout are toggled so
 * that on errors a tip replaces the list only while the list is empty.
 */
package com.kk.sleep.game.hero.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.game.hero.adapter.HeroHistoryAdapter;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.StudyRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroGameHistoryFragment extends ShowLoadingTitleBarFragment implements HeroHistoryAdapter
        .OnRoomClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {
    private XListView historyList;

    private View onlineTipLayout; // no data tip

    private TextView tipTextView; // no data text

    /**
     * Shown by refreshData while a request is pending; both response callbacks hide it before
     * showing anything else.
     */
    private View loadingLayout;

    private RequestFactory requestHelper;

    /**
     * Created in loadFirstPage, and refreshData, onRefresh and onLoadMore all use it, so none of
     * them may run before onViewCreated.
     */
    private StudyRequests heroRequest;

    /**
     * Zero-based page number sent with the next request: reset to 0 for a refresh and advanced by
     * one only when a page comes back full, so load more asks for the page after the last full
     * one.
     */
    private int pageIndex = 0;

    /**
     * Rooms per request and also the full-page threshold: a reply shorter than this turns off
     * pull-to-load.
     */
    private int pageSize = 20;

    private HeroHistoryAdapter historyAdapter;

    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        // The cast assumes the helper delivers the raw JSON body as a String.
        handleResponse((String) result, requestState);
    }

    public static Fragment newInstance() {
        return new HeroGameHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hero_history_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadFirstPage uses historyList set by initViews, and setListener needs
        // onlineTipLayout and historyList.
        initViews(view);
        loadFirstPage();
        setListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleContent("往期揭晓");
    }

    private void loadFirstPage() {
        requestHelper = new RequestFactory(this);
        heroRequest = (StudyRequests) requestHelper.create(15);
        // The adapter starts empty, so getRooms().size() == 0 means no rooms are shown yet; the
        // error paths use that to choose between the full tip and ErrorHandler.
        historyAdapter = new HeroHistoryAdapter(mActivity, new ArrayList<HeroRoomInfo>());
        historyAdapter.setOnRoomClickListener(this);
        historyList.setAdapter(historyAdapter);
        // The first load uses code 1, the same as a refresh, so its reply replaces the rooms.
        heroRequest.getHeroHistory(pageIndex, pageSize, this, new RequestState(1));
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        onlineTipLayout.setVisibility(View.GONE);
    }

    /**
     * Hides only the loading layout; the list and tip keep whatever visibility they had.
     */
    private void hideTip() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void showTip(String message) {
        loadingLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        onlineTipLayout.setVisibility(View.VISIBLE);
        tipTextView.setText(message);
    }

    private void showEmptyTip() {
        loadingLayout.setVisibility(View.GONE);
        historyList.setVisibility(View.GONE);
        onlineTipLayout.setVisibility(View.VISIBLE);
        tipTextView.setText("暂时没有数据，点击刷新");
    }

    /**
     * Runs when the tip is tapped: paging restarts at 0, the loading layout shows and the tip
     * hides until a reply arrives.
     */
    private void refreshData() {
        pageIndex = 0;
        loadingLayout.setVisibility(View.VISIBLE);
        onlineTipLayout.setVisibility(View.GONE);
        heroRequest.getHeroHistory(pageIndex, pageSize, this, new RequestState(1));
    }

    private void initViews(View view) {
        historyList = (XListView) view.findViewById(R.id.lv_hero_list);
        onlineTipLayout = view.findViewById(R.id.online_tip_layout);
        tipTextView = (TextView) view.findViewById(R.id.tip_textview);
        loadingLayout = view.findViewById(R.id.loading_layout);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The tip layout is the only view registered here; OnClickSingle turns its tap into
        // refreshData.
        setOnClickListenerSingle(onlineTipLayout);
        historyList.setXListViewListener(this);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.online_tip_layout:
                refreshData();
                break;
        }
    }

    /**
     * Example: 20 rooms enable pull-to-load and move pageIndex from 0 to 1; 12 rooms disable it
     * and leave pageIndex at 0; 0 rooms show the empty tip.
     */
    private void showFirstPage(List<HeroRoomInfo> roomList) {
        if (roomList.size() > 0) {
            if (roomList.size() < pageSize) {
                historyList.setPullLoadEnable(false);
            }
            else {
                historyList.setPullLoadEnable(true);
                pageIndex++;
            }
            historyAdapter.replaceRooms(roomList);
            showList();
        }
        else {
            showEmptyTip();
            // Replacing with the empty list clears rooms left from before a refresh, so later
            // error paths see size 0 and show the tip.
            historyAdapter.replaceRooms(roomList);
        }
    }

    /**
     * Example: after two full pages pageIndex is 2; a reply of 5 rooms appends them and turns off
     * load-more with pageIndex still 2. An empty reply only turns off load-more, and the list is
     * shown in every case.
     */
    private void appendPage(List<HeroRoomInfo> roomList) {
        if (roomList.size() > 0) {
            if (roomList.size() < pageSize) {
                historyList.setPullLoadEnable(false);
            }
            else {
                historyList.setPullLoadEnable(true);
                pageIndex++;
            }
            historyAdapter.appendRooms(roomList);
        }
        else {
            historyList.setPullLoadEnable(false);
        }
        showList();
    }

    public void handleResponse(String jsonData, RequestState requestState) {
        // The loading layout is hidden first whatever the request code or outcome.
        hideTip();
        switch (requestState.requestCode) {
            // 历史房间刷新
            case 1:
                historyList.stopRefresh();
                historyList.setRefreshTime(TimeUtils.getCurrentDateTime());
                try {
                    JSONObject jsons = new JSONObject(jsonData);
                    // optInt returns 0 when "code" is absent, so a reply without a code is treated
                    // as success.
                    int errorCode = jsons.optInt("code");
                    JSONObject obj = jsons.optJSONObject("data");
                    if (errorCode == 0) {
                        // The rooms sit under data.object; parseJson turns that array into a
                        // HeroRoomInfo list using the given TypeToken type.
                        JSONArray array = obj.optJSONArray("object");
                        LogUtils.debug("pwt", "array.toString  " + array.toString());
                        List<HeroRoomInfo> roomInfos = (List<HeroRoomInfo>) HttpRequestHelper.parseJson(array.toString(),
                                new TypeToken<ArrayList<HeroRoomInfo>>() {
                                }.getType());
                        showFirstPage((ArrayList<HeroRoomInfo>) roomInfos);
                    }
                    else {
                        // A failed refresh shows the server tip only when no rooms are shown;
                        // otherwise the existing rooms stay visible.
                        if (historyAdapter.getRooms().size() == 0) {
                            showTip("服务器开小差，请稍后再试");
                        }
                        else {
                            showList();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON on refresh: tip when empty, otherwise code 500 through
                    // ErrorHandler with the old rooms kept.
                    if (historyAdapter.getRooms().size() == 0) {
                        showTip("服务器开小差，请稍后再试");
                    }
                    else {
                        ErrorHandler.showErrorCode(500);
                    }
                    e.printStackTrace();
                }
                break;
            // 历史房间加载更多
            case 2:
                // The load-more footer is stopped before parsing, whatever the outcome.
                historyList.stopLoadMore();
                try {
                    JSONObject jsons = new JSONObject(jsonData);
                    int errorCode = jsons.optInt("code");
                    JSONObject obj = jsons.optJSONObject("data");
                    if (errorCode == 0) {
                        JSONArray array = obj.optJSONArray("object");
                        LogUtils.debug("pwt", "array.toString  " + array.toString());
                        List<HeroRoomInfo> roomInfos = (List<HeroRoomInfo>) HttpRequestHelper.parseJson(array.toString(),
                                new TypeToken<ArrayList<HeroRoomInfo>>() {
                                }.getType());
                        appendPage((ArrayList<HeroRoomInfo>) roomInfos);
                    }
                    else {
                        // Load-more failures never hide the list; they only report code 500
                        // through ErrorHandler.
                        ErrorHandler.showErrorCode(500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showErrorCode(500);
                }
                break;
        }
    }

    @Override
    public void onHttpFail(int errno, String strMsg, RequestState requestState) {
        // Both branches stop the refresh and load-more indicators, so neither spinner is left
        // running after a failure.
        switch (requestState.requestCode) {
            case 1:
                hideTip();
                historyList.stopRefresh();
                historyList.stopLoadMore();
                if (historyAdapter.getRooms().size() == 0) {
                    // With no rooms shown, the message built from errno and strMsg goes into the
                    // tip; otherwise it is reported and the list is kept.
                    showTip(ErrorHandler.getErrorMessage(errno, strMsg));
                }
                else {
                    ErrorHandler.showError(errno, strMsg);
                    showList();
                }
                break;
            case 2:
                historyList.stopRefresh();
                historyList.stopLoadMore();
                ErrorHandler.showError(errno, strMsg);
                hideTip();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 0 with code 1, so the reply replaces the rooms rather
        // than appending.
        pageIndex = 0;
        heroRequest.getHeroHistory(pageIndex, pageSize, this, new RequestState(1));
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageIndex, which already points past the last full page.
        heroRequest.getHeroHistory(pageIndex, pageSize, this, new RequestState(2));
    }

    @Override
    public void onRoomClick(HeroRoomInfo roomInfo) {
        ActivityNavigator.openHeroRoomCreate(this, mActivity, roomInfo, 1, 0, 2);
    }
}

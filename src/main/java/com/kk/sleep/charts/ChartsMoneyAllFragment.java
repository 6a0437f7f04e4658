/*
 * Shows the all-time wealth ranking as a list page built on ChartsListFragment. loadData,
 * onRefresh and type 7 events request the board with code 1, and the HTTP handlers either refill
 * the shared items list or choose an empty-list state. Unlike the charm boards, the own-rank panel
 * here is tied to mode_user: it is shown only when privacyMode is false and the mode is mode_user,
 * decided in initData and again on each type 7 event. Event bus registration made in initData is
 * released in onDetach.
 */
package com.kk.sleep.charts;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.ChartsItem;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;

import de.greenrobot.event.Subscribe;

import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own HTTP callback; each request passes this, so replies arrive at onHttpSuccess
 * and onHttpFail.
 */
public class ChartsMoneyAllFragment extends ChartsListFragment implements HttpRequestHelper.ResultCallback {


    /**
     * Factory for the page; the attached arguments Bundle is empty and nothing in this class reads
     * it.
     */
    public static ChartsListFragment newInstance() {
        ChartsListFragment fragment = new ChartsMoneyAllFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited needRefresh flag on every creation.
        needRefresh = true;
    }

    @Override
    protected void initData() {
        super.initData();
        // Paired with unregister in onDetach so type 7 events stop once the fragment is detached.
        EventBusHelper.register(this);
        headerText.setBackgroundColor(ImageUtils.getColor(R.color.com_night_title_bg));
        headerText.setText("本榜5分钟更新一次，按财富值总量排序");
        // The panel is shown only for mode_user here; e.g. with privacyMode false in mode_sleep it
        // stays hidden.
        if (privacyMode || !"mode_user".equals(SleepApplication.getInstance().getMode())) {
            myInfoLayout.setVisibility(View.GONE);
        } else {
            myInfoLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void loadData() {
        // listView may still be null, so only the loading state is guarded; the request is sent
        // either way.
        if (listView != null) {
            listView.showState(1);
        }
        // Code 1 matches the case 1 branches of both handlers; no other code is handled on
        // success.
        requester.getWealthRankAll(this, new RequestState(1));
    }

    @Override
    public void onHttpSuccess(Object jsonString, RequestState requestState) {
        // Relies on the body being a String; another type throws ClassCastException.
        handleRankResponse((String) jsonString, requestState);
    }

    /**
     * Expects a JSON object with a data member that maps to ChartsItem.ChartsModel.
     */
    public void handleRankResponse(String jsonString, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                ChartsItem.ChartsModel chartsList = null;
                // Bad JSON or a missing data member is caught, leaving chartsList null and sending
                // control to the hide-list branch.
                try {
                    JSONObject result = new JSONObject(jsonString);
                    chartsList = HttpRequestHelper.parseJson(result.getJSONObject("data").toString(), ChartsItem.ChartsModel.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (chartsList != null && chartsList.ranklist != null) {
                    if (chartsList.ranklist.size() >= 0) {
                        // Refilled in place because createAdapter gave the adapter this.items and
                        // notifyDataSetChanged is what redraws it.
                        items.clear();
                        items.addAll(chartsList.ranklist);
                        listView.setVisibility(View.VISIBLE);
                        listView.showList();
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                }
                // Bound separately, so my_ranking still reaches the panel when ranklist is
                // missing.
                if (chartsList != null && chartsList.my_ranking != null) {
                    bindMyRank(chartsList.my_ranking);
                }
                // These run for every code 1 reply, parse failures included, so the indicators
                // always stop and the time is stamped.
                adapter.notifyDataSetChanged();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                break;
        }
    }

    @Override
    public void onHttpFail(int errCode, String errString, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                listView.stopRefresh();
                // An error state is picked only when no items are held; otherwise the existing
                // list remains and only the refresh stops.
                if (items == null || items.size() == 0) {
                    // 2, 4, 5 and 500 through 598 give state 4, everything else state 3; e.g. 500
                    // gives 4, 0 gives 3.
                    switch (errCode) {
                        case 2:
                        case 4:
                        case 5:
                        case 500:
                            listView.showState(4);
                            break;
                        default:
                            // server error codes above 500
                            if (errCode > 500 && errCode < 599) {
                                listView.showState(4);
                            } else {
                                listView.showState(3);
                            }
                            break;
                    }
                }
                break;
        }
        // Called for every failure, whatever the request code.
        ErrorHandler.handleError(errCode);
    }

    @Override
    public void onRefresh() {
        // Same request and code as loadData, without showing loading state 1 first.
        requester.getWealthRankAll(this, new RequestState(1));
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected BaseAdapter createAdapter(List<ChartsItem> items, boolean isNight) {
        // Uses this.items, not the items parameter, with the label and the numbers 2 and 2; the
        // other boards shown pass 1 as the last number.
        return new ChartsRankAdapter(getContext(), this.items, "财富值", 2, 2);
    }

    // Subscribe to receive messages only in the main thread (UI thread).
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case 7:
                // Reacts only when isGuest differs from privacyMode, and refetches only on the
                // branch that shows the panel in mode_user.
                if (privacyMode != SleepApplication.getInstance().isGuest()) {
                    privacyMode = SleepApplication.getInstance().isGuest();
                    if (privacyMode || !"mode_user".equals(SleepApplication.getInstance().getMode())) {
                        myInfoLayout.setVisibility(View.GONE);
                    } else {
                        myInfoLayout.setVisibility(View.VISIBLE);
                        requester.getWealthRankAll(this, new RequestState(1));
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
        // The row and the three top-rank images log one analytics event; super.onItemClick then
        // runs for every click.
        switch (view.getId()) {
            case R.id.charts_item_ll:
            case R.id.charts_two_rank_iv:
            case R.id.charts_first_rank_iv:
            case R.id.charts_three_rank_iv:
                Analytics.onEvent(mActivity, "V120_charm_totalrankinglist_clickbar");
                break;
        }
        super.onItemClick(view, item);
    }
}

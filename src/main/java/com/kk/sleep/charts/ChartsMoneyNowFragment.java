/*
 * Shows today's wealth ranking as a list, plus the user's own rank row, using the shared
 * ChartsListFragment layout. Every load path (initial load, pull-to-refresh and the guest-change
 * event) calls getWealthRankDay with request code 1. The reply reaches handleResponse, which
 * replaces the inherited items and notifies the ChartsSimpleAdapter. onHttpFail chooses a status
 * screen only while the list is empty. The fragment subscribes to the event bus in initData and
 * leaves it in onDetach, and privacyMode tracks the guest state that controls the personal row.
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

public class ChartsMoneyNowFragment extends ChartsListFragment
        implements HttpRequestHelper.ResultCallback {

    @Override
    public void onHttpSuccess(Object obj, RequestState requestState) {
        // The reply is cast straight to String, so every request answered through this callback
        // must deliver a string body.
        String result = (String) obj;
        handleResponse(result, requestState);
    }

    public static ChartsListFragment newInstance() {
        ChartsListFragment fragment = new ChartsMoneyNowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        EventBusHelper.register(this);
        headerText.setBackgroundColor(ImageUtils.getColor(R.color.com_night_list_bg));
        headerText.setText("本榜5分钟更新一次，按今日财富值增量排序");
        // The personal row appears only for privacyMode false in "mode_user"; in every other case
        // it is hidden.
        if ( privacyMode || !"mode_user".equals(SleepApplication.getInstance().getMode()) ) {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needRefresh = true;
    }

    @Override
    protected void loadData() {
        // The loading state needs the list view to exist, but the request goes out even when it
        // does not.
        if (listView != null) {
            listView.showState(1);
        }
        requester.getWealthRankDay(this,new RequestState(1));
    }

    public void handleResponse(String result, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                // The "data" object is pulled out of the body and parsed into ChartsModel. A
                // malformed body or a missing key is printed and leaves model null.
                ChartsItem.ChartsModel model = null;
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.getJSONObject("data");
                    model = HttpRequestHelper.parseJson(data.toString(), ChartsItem.ChartsModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no model or no ranklist, the list is hidden and the old items are kept;
                // otherwise the items are swapped for the new ranking.
                if (model == null || model.ranklist == null || model.ranklist.size() < 0) {
                    listView.setVisibility(View.GONE);
                } else {
                    items.clear();
                    items.addAll(model.ranklist);
                    listView.setVisibility(View.VISIBLE);
                    listView.showList();
                }
                // my_ranking is bound independently of the list, so the personal row can still
                // change when the list is hidden.
                if (model != null && model.my_ranking != null) {
                    bindMyRank(model.my_ranking);
                }
                // The refresh and load-more indicators are stopped on every code-1 reply,
                // including ones that failed to parse.
                adapter.notifyDataSetChanged();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
                break;
        }
    }

    @Override
    protected BaseAdapter createAdapter(List<ChartsItem> items, boolean isFlower) {
        return new ChartsSimpleAdapter(getContext(), this.items, "财富值今日增加",
                3, 2);
    }

    @Override
    public void onRefresh() {
        requester.getWealthRankDay(this,new RequestState(1));
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onHttpFail(int error, String msg, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                // The status screen is shown only when no items exist yet, so a failed refresh
                // keeps the current ranking on screen.
                listView.stopRefresh();
                // 列表为空时，按错误码显示对应的状态
                if (items == null || items.size() == 0) {
                    // Codes 2, 4, 5 and 500 to 598 show state 4, and anything else shows state 3:
                    // 500 gives 4, while 403 and 600 give 3. Every branch returns after one
                    // report.
                    switch (error) {
                        case 2:
                        case 4:
                        case 5:
                        case 500:
                            listView.showState(4);
                            ErrorHandler.handleError(error);
                            return;
                        default:
                            if (error > 500 && error < 599) {
                                listView.showState(4);
                                ErrorHandler.handleError(error);
                                return;
                            } else {
                                listView.showState(3);
                                ErrorHandler.handleError(error);
                                return;
                            }
                    }
                }
                break;
        }
        // Runs when items are already present or the code is not 1; the error is only reported.
        ErrorHandler.handleError(error);
    }

    @Override
    public void onItemClick(View v, Object object) {
        // Clicks on a row or on any of the three top-rank views log the real-time list event
        // before the base class handles the click.
        switch (v.getId()) {
            case R.id.charts_item_ll:
            case R.id.charts_two_rank_iv:
            case R.id.charts_first_rank_iv:
            case R.id.charts_three_rank_iv:
                Analytics.trackEvent(mActivity, "V120_charm_realtimerankinglist_clickbar");
                break;
        }
        super.onItemClick(v, object);
    }

    @Subscribe  //订阅事件 这里使用的是Eventbus 大家可以自己搜索这个关键字了解一下
    public void onEventMainThread(EventMessage msg) {
        switch (msg.type) {
            case 7:
                //设置列表行为的控件出现或者消失
                if (privacyMode != SleepApplication.getInstance().isGuest()) {
                    privacyMode = SleepApplication.getInstance().isGuest();
                    if (!privacyMode && "mode_user".equals(SleepApplication.getInstance().getMode())) {
                        myInfoLayout.setVisibility(View.VISIBLE);
                        requester.getWealthRankDay(this,new RequestState(1));
                    } else {
                        myInfoLayout.setVisibility(View.GONE);
                    }
                }
        }
    }
}

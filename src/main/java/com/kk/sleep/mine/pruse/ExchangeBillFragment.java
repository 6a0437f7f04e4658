/*
 * Shows withdrawal records in a pull-to-refresh list whose header displays the total amount. Every
 * request uses request code 1 and pages of 20 rows. The RequestState payload carries a Boolean
 * marking a refresh (true) or a load-more (false). A refresh result clears the list and updates
 * the total, while a load-more result appends rows; either one turns load-more off when a page has
 * fewer than 20 rows. Errors switch the list to a state view, and tapping its icon starts a new
 * refresh.
 */
package com.kk.sleep.mine.pruse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.ExchangeBillItem;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExchangeBillFragment extends ShowLoadingTitleBarFragment
        implements BaseXListView.OnIconClickListener, HttpRequestHelper.ResultCallback,
        XListView.XListViewListener {

    private ViewGroup headView;
    private TextView sumView;
    private List<ExchangeBillItem> bills;
    private ExchangeBillAdapter adapter;
    private SleepQueryApi billRequest;

    private BaseXListView listView;

    /**
     * Never reassigned, so it stays true; onRefresh and the first load send it as the payload,
     * onLoadMore sends its negation, and onBillResult compares against it.
     */
    private boolean refreshing = true;

    public static Fragment newInstance() {
        ExchangeBillFragment fragment = new ExchangeBillFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_exchange_bill, container, false);
        // The header is inflated without a parent and attached in initData, so sumView is looked
        // up in headView, not in the root.
        headView = (ViewGroup) inflater.inflate(R.layout.head_exchange_bill, null);
        return root;
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        sumView = (TextView) headView.findViewById(R.id.bill_sum_money);
        listView = (BaseXListView) v.findViewById(R.id.bill_list);
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleContent("提现记录");
        bills = new ArrayList<>();
        adapter = new ExchangeBillAdapter(mActivity, bills);
        listView.setAdapter(adapter);
        listView.addHeaderView(headView);
        billRequest = (SleepQueryApi) getVolleyFactory().create(3);
        RequestState state = new RequestState(1);
        state.payload = refreshing;
        // The first page has index 0, the same request onRefresh makes.
        billRequest.getPutForwardList(0, 20, this, state);
        // onIconClick sets the same state before it re-requests.
        listView.showState(1);
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setXListViewListener(this);
        listView.setOnIconClickListener(this);
    }

    public void onBillResult(String resultContent, RequestState state) {
        switch (state.requestCode) {
            case 1:
                Type type = new TypeToken<JsonModel<ExchangeBillItem.ExchageBillModel>>() {
                }.getType();
                JsonModel<ExchangeBillItem.ExchageBillModel> jsonModel = JsonUtils.fromJson(
                        resultContent, type);
                ExchangeBillItem.ExchageBillModel exchageBillModel = jsonModel.data;

                // A true payload marks a refresh, so old rows are dropped before the new page is
                // added.
                if (((Boolean) state.payload).booleanValue() == refreshing) {
                    bills.clear();
                    listView.stopRefresh();
                    listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                    // Formats total_money behind a yuan sign; only refreshes update it.
                    sumView.setText("¥ " + StringUtils.formatInteger(exchageBillModel.total_money, false));
                    listView.setPullLoadEnable(true);
                } else
                    listView.stopLoadMore();

                bills.addAll(exchageBillModel.objects);
                // A short page is treated as the last one; for example, 13 rows disables
                // pull-to-load.
                if (exchageBillModel.objects.size() < 20)
                    listView.setPullLoadEnable(false);

                listView.refreshListVisibility();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object resultObject, RequestState state) {
        onBillResult((String) resultObject, state);
    }

    @Override
    public void onHttpFail(int errCode, String errMessage, RequestState state) {
        switch (state.requestCode) {
            case 1:
                // Refresh and load-more failures both end up here, since they share request code
                // 1.
                listView.showErrorForCode(errCode);
                break;
        }
    }

    @Override
    public void onRefresh() {
        RequestState state = new RequestState(1);
        state.payload = refreshing;
        billRequest
                .getPutForwardList(0, 20, this, state);
    }

    @Override
    public void onLoadMore() {
        RequestState state = new RequestState(1);
        state.payload = !refreshing;
        // The page index is rows held divided by 20, so 40 rows requests page 2, the page after
        // indexes 0 and 1.
        billRequest.getPutForwardList(bills.size() / 20, 20,
                this, state);
    }

    @Override
    public void onIconClick(View v, int position) {
        // Icon positions 2, 3 and 4 retry with a full refresh; other positions are ignored.
        switch (position) {
            case 2:
            case 3:
            case 4:
                onRefresh();
                listView.showState(1);
                break;
        }
    }
}

/*
 * Shows one type of bill list in pages of 20, with pull-to-refresh and load-more. A first load,
 * refresh or empty-text tap asks for offset 0 under request code 769. Load-more asks under 770,
 * passing the last shown bill's created_at as the cursor. handleResponse clears the list on 769
 * and then shares the append path with 770. A page shorter than 20 turns load-more off, and the
 * next 769 turns it back on.
 */
package com.kk.sleep.mine.pruse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.Bill;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帐单列表
 */
public class MyBillFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback,
        XListView.XListViewListener {

    private XListView billList; //帐单列表

    /**
     * Cast from getActivity in initData, so this fragment has to be hosted by MyPruseActivity.
     */
    private MyPruseActivity pruseActivity; //我的钱包

    private SleepQueryApi walletApi; //钱包API

    private List<Bill> bills; //帐单列表

    private BillListAdapter billAdapter; //帐单适配器

    private TextView emptyText;

    /**
     * Sent with every request and used to choose the title. It comes from the "type" argument set
     * by newInstance.
     */
    private String billType;

    @Override
    public void onHttpSuccess(Object data, RequestState state) {
        handleResponse((String) data, state);
    }

    public static MyBillFragment newInstance(String tag) {
        MyBillFragment fragment = new MyBillFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the argument put in by newInstance; a fragment created without it has no arguments
        // here.
        billType = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mybill, container, false);
    }

    @Override
    protected void findView(View v) {
        billList = (XListView) v.findViewById(R.id.bill_list);
        emptyText = (TextView) v.findViewById(R.id.bill_list_empty);
    }

    @Override
    protected void initData() {
        //根据类型不同,显示不同的标题
        if ("all_bill".equals(billType)) {
            setTitleContent("账单");
        } else if ("get_call_in".equals(billType)) {
            setTitleContent("打电话");
        } else if ("get_chat".equals(billType)) {
            setTitleContent("私聊");
        } else if ("get_red_evenlope".equals(billType)) {
            setTitleContent("红包&图片");
        } else if ("get_gift".equals(billType)) {
            setTitleContent("礼物");
        } else if ("get_reward_task".equals(billType)) {
            setTitleContent("悬赏");
        } else if ("get_invitation_share".equals(billType)) {
            setTitleContent("邀请用户认证分成");
        } else if ("get_level_profit".equals(billType)) {
            setTitleContent("系统返利");
        } else if ("get_dynamic".equals(billType)) {
            setTitleContent("个人动态");
        } else if ("get_live_room".equals(billType)) {
            setTitleContent(R.string.live_pay_str);
        }
        pruseActivity = (MyPruseActivity) getActivity();
        walletApi = (SleepQueryApi) getVolleyFactory().create(3);
        bills = new ArrayList<>();
        billAdapter = new BillListAdapter(pruseActivity, bills);
        billList.setAdapter(billAdapter);
        billList.setEmptyView(emptyText);
        // Starts invisible so no empty message shows before the first reply.
        emptyText.setVisibility(View.INVISIBLE);
        billList.setPullRefreshEnable(true);
        billList.setPullLoadEnable(true);
        showLoading("加载中", true);
        walletApi.getBillSummary(SleepApplication.getInstance().getAccountId(), billType, 0, 20,
                this, new RequestState(769));
    }

    @Override
    protected void setListener() {
        billList.setXListViewListener(this);
        setOnClickListenerSingle(emptyText);
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);
        switch (view.getId()) {
            case R.id.bill_list_empty:
                // Tapping the empty text reloads from offset 0 and re-enables load-more that an
                // earlier short page turned off.
                walletApi.getBillSummary(SleepApplication.getInstance().getAccountId(), billType, 0, 20,
                        this, new RequestState(769));
                billList.setPullLoadEnable(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        walletApi.getBillSummary(SleepApplication.getInstance().getAccountId(), billType, 0, 20,
                this, new RequestState(769));

    }

    @Override
    public void onLoadMore() {
        // Takes the last shown bill as the cursor, so the list must already hold at least one bill
        // when load-more fires.
        Bill b = billAdapter.getItem(billAdapter.getCount() - 1);
        walletApi.getBillSummary(SleepApplication.getInstance().getAccountId(), billType, b.getCreated_at(), 20,
                this, new RequestState(770));

    }

    public void handleResponse(String response, RequestState state) {
        // Parsed before the switch so both request codes use the same list.
        List<Bill> list = HttpRequestHelper
                .parseJson(response, Bill.BillModel.class).data;
        hideLoading();
        switch (state.requestCode) {
            case 769:
                // 刷新时先清空, 再和加载更多一样追加数据
                bills.clear();
                billList.setPullLoadEnable(true);
            case 770:
                // A page under 20 means no more data, e.g. 15 rows turns load-more off while a
                // full 20 keeps it on.
                if (list.size() < 20) {
                    billList.setPullLoadEnable(false);
                }

                bills.addAll(list);

                billAdapter.notifyDataSetChanged();
                // Both indicators are stopped whichever request finished, because either may be
                // running.
                billList.stopRefresh();
                billList.stopLoadMore();

                billList.setRefreshTime(TimeUtils.getCurrentDateTime());
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState state) {
        hideLoading();
        // Stops both indicators on failure so the list is not left showing a spinner.
        billList.stopRefresh();
        billList.stopLoadMore();
        ErrorHandler.handleError(errorCode);
    }
}

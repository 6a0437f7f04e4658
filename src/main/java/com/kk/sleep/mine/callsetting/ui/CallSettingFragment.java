/*
 * Shows and edits the per-call price. initData gets the UserInfoAPI service and loads the current
 * setting. A successful load fills the tip text, the price button and costList; a failed one puts
 * the loading layout into an error state, and its reload retries the load. Tapping the title opens
 * a wheel dialog built from costList with the current price preselected. Its save button posts the
 * chosen cost through modifyAccountInfo and shows it once the server accepts it.
 */
package com.kk.sleep.mine.callsetting.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.UserInfoAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.mine.callsetting.model.UserCallResponse;
import com.kk.sleep.mine.model.AccountInfoRequest;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.WheelView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class CallSettingFragment extends ShowLoadingTitleBarFragment {
    @BindView(R.id.price_setting_title)
    TextView priceSettingTitle;
    @BindView(R.id.price_setting_btn)
    TextView priceSettingBtn;
    @BindView(R.id.price_setting_rl)
    RelativeLayout priceSettingRl;
    @BindView(R.id.price_setting_des)
    TextView priceSettingDes;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;


    private MenuDialog dialog;
    private WheelView wheelView;
    private LayoutInflater inflater;
    /**
     * Last price shown, stored by showPrice and used to preselect the matching wheel row.
     */
    private float price;
    private UserInfoAPI api;
    //价格
    private List<UserCallResponse.CostListBean> costList;

    public static CallSettingFragment newInstance() {
        return new CallSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_call_setting, container, false);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
    }

    @Override
    protected void initData() {
        super.initData();
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setTitleContent("通话设置");

        // api must be set before loadUserCallSetting runs, since the load calls it at once.
        api = RetrofitServiceProvider.getService(UserInfoAPI.class);
        loadUserCallSetting();
    }

    /**
     * Zero or negative prices show the free label. Any other value has its float text put before
     * the unit label, so a cost of 2 shows as "2.0" followed by the unit.
     */
    private void showPrice(float price) {
        this.price = price;
        if (price <= 0){
            priceSettingBtn.setText("免费");
        }else{
            priceSettingBtn.setText(price + "时间胶囊");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(priceSettingTitle);
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Sets status 3 before reissuing the load.
                loadingLayout.setStatus(3);
                loadUserCallSetting();
            }
        });

    }


    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.price_setting_title:
                // costList is still null if no load has succeeded; showCostDialog then opens an
                // empty wheel.
                showCostDialog(costList,price);
                break;
            // Reachable only after showCostDialog has bound this button, so wheelView and dialog
            // are set by then.
            case R.id.choose_save_btn:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                final float cost;
                // A selection of -1 sends nothing. Otherwise the row index reads costList
                // directly, since the wheel rows are built one per costList entry in the same
                // order.
                if (wheelView.getSelected() != -1) {
                    showLoading("加载中...", false);
                    //根据可选范围选择单位费用
                    AccountInfoRequest accountInfo = new AccountInfoRequest();
                    cost = costList.get(wheelView.getSelected()).getCost();
                    // The cost is sent as the float's string form, e.g. "5.0".
                    accountInfo.cost = String.valueOf(cost);
                    api.modifyAccountInfo(SleepApplication.getInstance().getAccountId(), accountInfo)
                            .enqueue(new ResponseCallback<ObjectResult>() {
                                @Override
                                protected void onSuccess(ObjectResult data) {
                                    hideLoading();

                                    // The label and the stored price change only after the server
                                    // confirms; on error the previous price stays.
                                    showPrice(cost);
                                }

                                @Override
                                protected boolean interceptError(BaseError error) {
                                    hideLoading();
                                    // Returns false, unlike the load's handler, after hiding the
                                    // loading indicator.
                                    return false;
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    private void loadUserCallSetting() {
        api.getUserCallSetting().enqueue(new ResponseCallback<ObjectResult<UserCallResponse>>() {
            @Override
            protected void onSuccess(ObjectResult<UserCallResponse> data) {
                // costList is replaced with the server's options on every successful load.
                loadingLayout.setStatus(0);
                priceSettingDes.setText(data.data.getTips());
                showPrice(data.data.getCost());
                costList = data.data.getCost_list();
            }

            @Override
            protected boolean interceptError(BaseError error) {
                // Shows the server message with status 2 and returns true, leaving the reload
                // listener as the way to retry.
                loadingLayout.setErrorText(error.message)
                        .setStatus(2);
                return true;
            }
        });


    }

    /**
     * Builds a new dialog and wheel on every call, so the dialog and wheelView fields always refer
     * to the picker opened most recently.
     */
    private void showCostDialog(List<UserCallResponse.CostListBean> costRanges,float price){
        ArrayList<String> ranges = new ArrayList<>();
        int currentIndex = -1;

        View view = inflater.inflate(R.layout.dailog_cost_choose, null);
        dialog = MenuDialog.makeNewDialog(mActivity, view,
                new int[]{Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM}, R.style.dailogstyle);
        wheelView = (WheelView) view.findViewById(R.id.wheelview);

        // With no options the dialog still opens, with an empty wheel and a bound save button.
        if (costRanges == null || costRanges.size() == 0){
            wheelView.setData(ranges);
            wheelView.setDefault(0);
            setOnClickListener(view.findViewById(R.id.choose_save_btn));
            if (!dialog.isShowing() && !mActivity.isFinishing())
                dialog.show();
            return;
        }

        ranges.clear();


        for (int i = 0;i < costRanges.size(); i++){
            UserCallResponse.CostListBean bean = costRanges.get(i);

            float cost = bean.getCost();

            // Each cost becomes one row: 0 gives the free label and any other value its float
            // text. The row whose cost exactly equals price becomes currentIndex. For example,
            // costs [0, 5, 10] with price 5.0 give the rows free, "5.0" and "10.0", with index 1.
            if (cost == 0){
                ranges.add("免费");
            }else if (cost != 0){
                ranges.add(String.valueOf(bean.getCost()));
            }
            if(cost == price){
                currentIndex = i;
            }

        }

        wheelView.setData(ranges);
        // Falls back to the first row when no cost matched the shown price.
        wheelView.setDefault(currentIndex == -1 ? 0 : currentIndex);

        setOnClickListener(view.findViewById(R.id.choose_save_btn));

        // Shows only if the dialog is not already showing and the host activity is not finishing.
        if (!dialog.isShowing() && !mActivity.isFinishing())
            dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests made through api.
        RetrofitServiceProvider.cancelRequests(api);
    }
}

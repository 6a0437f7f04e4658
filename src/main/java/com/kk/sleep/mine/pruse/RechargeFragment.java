/*
 * Shows the time-capsule balance and a list of recharge price options, and opens
 * SelectedPayFragment for the option tapped. initData creates the request objects and an empty
 * adapter, shows a loading state and sends a balance query (769) and a price list query (770);
 * onReStart and onReload send both again. The price reply fills priceList and appends one custom
 * row picked from the custom options by selectedTotal. Tapping a row's time_text_num view opens a
 * wheel dialog whose save button stores a new selectedTotal and pushes the matching custom option
 * into the adapter. Live balances show two decimals rounded down, with a trailing ".00" removed.
 */
package com.kk.sleep.mine.pruse;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.NewPrice;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.WheelView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, ItemClickListener, HttpRequestHelper.ResultCallback {

    private TextView balanceText;
    private ListView priceListView;

    private SleepQueryApi priceRequest;
    private BalanceRequest balanceRequest;

    private DecimalFormat decimalFormat;
    /**
     * The hosting activity, cast in initData, so it must be a MyPruseActivity; it serves as the
     * adapter's context.
     */
    private MyPruseActivity pruseActivity;
    private User user;

    private PurchasePriceAdapter priceAdapter;
    private List<NewPrice> priceList;
    private String mode;
    /**
     * Custom options from the last 770 reply; they feed both the appended custom row and the wheel
     * dialog's entries.
     */
    private List<NewPrice> customPriceList;
    /**
     * Read from the arguments under MyPruseActivity.justRechargeModeKey and forwarded unchanged to
     * SelectedPayFragment.
     */
    private boolean fromMine;

    private MenuDialog chooseDialog;

    private WheelView wheelView;
    /**
     * Total of the chosen custom option; it starts at 1000 and is replaced by the wheel selection
     * on save. findMatchingPrice compares it with total_fee, while the save handler compares it
     * with total.
     */
    private int selectedTotal = 1000;

    public static RechargeFragment newInstance(String mode, boolean fromMine) {
        RechargeFragment rechargeFragment = new RechargeFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        args.putBoolean(MyPruseActivity.justRechargeModeKey, fromMine);
        rechargeFragment.setArguments(args);
        return rechargeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getString("mode");
        fromMine = getArguments().getBoolean(MyPruseActivity.justRechargeModeKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recharge, parent, false);
    }

    @Override
    protected void findView(View v) {
        priceListView = (ListView) v.findViewById(R.id.time_change_list);

        balanceText = (TextView) v.findViewById(R.id.my_balance);
    }

    @Override
    protected void initData() {
        setTitleContent("我的胶囊");

        pruseActivity = (MyPruseActivity) getActivity();

        // user must be non-null here, since its account id is read for the balance query below and
        // again in onReStart and onReload.
        user = SleepApplication.getInstance().getCurrentUser();
        refreshBalance();

        // FLOOR truncates: 12.349 becomes "12.34", and 5 becomes "5.00", which the handlers
        // shorten to "5".
        decimalFormat = new DecimalFormat("#0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        priceRequest = (SleepQueryApi) getVolleyFactory().create(3);
        balanceRequest = (BalanceRequest) getVolleyFactory().create(1);

        priceList = new ArrayList<NewPrice>();
        customPriceList = new ArrayList<NewPrice>();
        priceAdapter = new PurchasePriceAdapter(pruseActivity, priceList);
        priceAdapter.setItemClickListener(this);
        // Sizes the list at 63 dp per row, so 4 rows give 252 dp; the adapter is still empty here,
        // so the height is 0 until the 770 reply resizes it.
        priceListView.getLayoutParams().height = ScreenUtils.dpToPx(mActivity, priceAdapter.getCount() * 63);

        priceListView.setAdapter(priceAdapter);

        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dailog_makesure_pay, null);
        setOnClickListenerSingle(inflate.findViewById(R.id.dialog_cancel_btn));
        setOnClickListenerSingle(inflate.findViewById(R.id.dialog_sumbit_btn));

        setOnClickListener(mRightImageView);

        // Cleared in the 770 handler and in onHttpFail; a successful 769 reply alone does not
        // clear it.
        showLoading("正在加载", true);

        balanceRequest.queryBalance(user.getAccount_id(), this, new RequestState(769));
        priceRequest.getPriceList(this, new RequestState(770));
    }

    @Override
    protected void setListener() {
        priceListView.setOnItemClickListener(this);
    }

    @Override
    public void onReStart() {
        balanceRequest.queryBalance(user.getAccount_id(), this, new RequestState(769));
        priceRequest.getPriceList(this, new RequestState(770));
    }

    @Override
    public void onReload() {
        super.onReload();
        balanceRequest.queryBalance(user.getAccount_id(), this, new RequestState(769));
        priceRequest.getPriceList(this, new RequestState(770));
    }

    @Override
    protected void onTabRightClick(View v) {
        return;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The item comes from the adapter, so tapping the appended custom row passes that copy
        // with custom set.
        NewPrice price = (NewPrice) l.getAdapter().getItem(position);

        SelectedPayFragment fragment = SelectedPayFragment.newInstance(price, fromMine);
        FragmentUtils.replaceFragment(getFragmentManager(), ((BaseWorkerShowFragmentActivity) mActivity).getFramentLayout(), fragment);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {

            case R.id.choose_save_btn:

                if (chooseDialog != null && chooseDialog.isShowing()) {
                    chooseDialog.dismiss();
                }

                // The wheel text is parsed as an integer; each custom option whose total equals it
                // is pushed into the adapter, so with duplicates the last one wins.
                selectedTotal = Integer.valueOf(wheelView.getSelectedText());

                for (NewPrice price : customPriceList) {
                    if (price.getTotal() == selectedTotal) {
                        priceAdapter.updateCustomPrice(price);
                        priceAdapter.notifyDataSetChanged();
                    }
                }

                break;

            default:
            break;
        }
    }

    /**
     * 处理请求回来的response
     *
     * @param response 返回的json
     * @param state    请求的状态
     */
    public void handleResponse(String response, RequestState state) {
        switch (state.requestCode) {
        // 请求余额

            case 769:
                // Parse errors are swallowed and remain stays "0", so a malformed reply both shows
                // 0 and writes "0" into the app-wide cache.
                String remain = "0";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject object = jsonObject.getJSONObject("data");
                    remain = object.getString("time_capsule_balance");
                } catch (Exception e) {
                }
                // For example, "1234.567" floors to "1234.56", and "80" formats as "80.00", which
                // the replace turns into "80".
                balanceText.setText(decimalFormat.format(Double.valueOf(remain)).replace(".00", ""));
                SleepApplication.getInstance().updateTimeCapsuleBalance(remain);
            break;

        // 更新价格参数
            case 770:
                // Hidden before parsing, so the loading state also clears when the reply is
                // malformed.
                hideLoading();
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    NewPrice.NewPriceModel priceModel = HttpRequestHelper.parseJson(data.toString(), NewPrice.NewPriceModel.class);
                    List<NewPrice> price_list = priceModel.price_list;
                    customPriceList.clear();
                    // Custom options are replaced on every reply, even when the regular list below
                    // turns out empty.
                    customPriceList.addAll(priceModel.custom_price_list);
                    // 更新价格列表
                    if (null == price_list || price_list.size() == 0) {
                        priceListView.setVisibility(View.INVISIBLE);
                    } else {
                        priceList.clear();
                        priceList.addAll(price_list);

                        // The appended row is a fresh NewPrice marked custom that copies the
                        // matched option's fields, so the adapter can tell it apart from the
                        // regular prices.
                        NewPrice find = findMatchingPrice(customPriceList);
                        if (find != null) {
                            NewPrice newPrice = new NewPrice();
                            newPrice.setCustom(true);
                            newPrice.setFavorable(find.getFavorable());
                            newPrice.setIs_favorable(find.getIs_favorable());
                            newPrice.setPrice_id(find.getPrice_id());
                            newPrice.setTotal(find.getTotal());
                            newPrice.setTotal_fee(find.getTotal_fee());
                            priceList.add(newPrice);
                        }

                        // Resized for the new count, custom row included: 5 regular prices plus
                        // the custom row give 6 × 63 = 378 dp.
                        priceListView.getLayoutParams().height = ScreenUtils.dpToPx(mActivity, priceAdapter.getCount() * 63);
                        priceAdapter.notifyDataSetChanged();

                        priceListView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;
        }
    }

    @Override
    public void onHttpFail(int statusCode, String s, RequestState state) {
        // Any failed request clears the loading state; a failed balance query also falls back to
        // the cached balance and shows an error for the status code.
        hideLoading();
        switch (state.requestCode) {
            case 769:
                refreshBalance();
                ErrorHandler.showError(statusCode);
            break;

            default:
            break;
        }
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        handleResponse((String) response, state);
    }

    /**
     * 刷新余额显示
     */
    private void refreshBalance() {
        // default balance
        String balance = SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance();
        // This formatter keeps DecimalFormat's default HALF_EVEN rounding, so a cached 12.349
        // shows as "12.35" here but as "12.34" after a live reply; the current user must be
        // non-null.
        balanceText.setText(new DecimalFormat("#0.00").format(Double.valueOf(balance)).replace(".00", ""));
    }

    /**
     * Builds a bottom-centred dialog whose wheel lists each custom option's total with ".0"
     * removed, so 600.0 shows as "600". It preselects the tapped price's total, or the first entry
     * when that total is not listed; its save button is handled in OnClickSingle.
     */
    private void showChooseDialog(NewPrice price) {

        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.dailog_cost_choose, null);
        chooseDialog = MenuDialog.makeNewDialog(mActivity, inflate, new int[]{ Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM }, R.style.dailogstyle);
        wheelView = (WheelView) inflate.findViewById(R.id.wheelview);

        ArrayList<String> list = new ArrayList<String>();
        for (NewPrice p : customPriceList) {
            list.add(String.valueOf(p.getTotal()).replace(".0", ""));
        }

        // 这个地方需要针对float 类型取整
        wheelView.setData(list);
        int indexOf = list.indexOf(String.valueOf(price.getTotal()).replace(".0", ""));
        wheelView.setDefault(indexOf == -1 ? 0 : indexOf);

        setOnClickListenerSingle(inflate.findViewById(R.id.choose_save_btn));

        // Not shown again while already open, nor over a finishing activity.
        if (!chooseDialog.isShowing() && !mActivity.isFinishing()) {
            chooseDialog.show();
        }
    }

    @Override
    public void onItemClick(View v, Object obj) {
        switch (v.getId()) {
            case R.id.time_text_num:

                Analytics.onEvent(mActivity, "V160_recharge_clickotherrechargebutton");

                showChooseDialog((NewPrice) obj);
            break;

            default:
            break;
        }
    }

    /**
     * Returns the first option whose total_fee equals selectedTotal, otherwise the first option,
     * or null for an empty list. With selectedTotal 1000, fees [500, 1000] give the second option
     * and fees [300, 600] give the first.
     */
    private NewPrice findMatchingPrice(List<NewPrice> list) {
        boolean result = false;
        NewPrice price = null;
        for (NewPrice p : list) {
            if (p.getTotal_fee() == selectedTotal) {
                result = true;
                price = p;
                break;
            }
        }

        if (!result && list.size() > 0) {
            price = list.get(0);
        }
        return price;
    }
}

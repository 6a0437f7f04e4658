/*
 * Lets the user see and change two prices, one for voice calls and one for text chat, each picked
 * on a wheel dialog from a list fetched from the server. initData shows the current user's stored
 * values and requests both lists. Tapping a row opens the chooser, or refetches an empty list and
 * reopens the chooser when it arrives. The save button reads the wheel and messageCostMode, both
 * set when the chooser opened, and sends the choice through updateUserInfo. Responses and failures
 * come back through handleResponse and onHttpFail, routed by request code, and these update the
 * current user and the labels.
 */
package com.kk.sleep.mine.makemoney.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.mine.pruse.ExchangeActivity;
import com.kk.sleep.model.CostList;
import com.kk.sleep.model.MsgCostList;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeMoneyFragment extends ShowLoadingTitleBarFragment implements
        HttpRequestHelper.ResultCallback {

    /**
     * handleResponse and onHttpFail switch on these codes. The plain list codes only store the
     * result. The *_GET_ codes are used when a list was still empty at click time, and on success
     * they re-click the row if the list is no longer empty.
     */
    public static final int COST_REQCODE = 769;// 获取语音通话资费list 请求码
    public static final int COST_GET_REQCODE = 770;// 强制刷新语音通话资费
    public static final int COST_CHAT_REQCODE = 771;// 获取文字聊天资费list 请求码
    public static final int COST_CHAT_GET_REQCODE = 772;// 强制刷新文字聊天资费
    public static final int MESSAGE_CHANGE_REQCODE = 773;// 改变文字聊天资费
    public static final int COST_CHANGE_REQCODE = 774;// 改变语音通话资费

    private LayoutInflater layoutInflater;
    private TextView rewardButton;
    private RelativeLayout rewardLayout, rewardMessageLayout;
    private TextView rewardMessageButton;

    // 选择Dialog的样式 标示文字聊天或语音通话模式
    boolean messageCostMode;
    // 规则及滚轮选择的dialog
    private MenuDialog costDialog, ruleDialog;
    // 资费选择轮盘
    private WheelView wheelView;

    // 语音通话资费列表 文字聊天资费
    private List<CostList.CostListItem> costList;
    private List<MsgCostList.MsgCostListItem> msgCostList;

    /**
     * One requester serves all six request codes, so the code in each RequestState is what tells
     * the responses apart.
     */
    private BalanceRequest costRequester;

    public static MakeMoneyFragment newInstance() {
        return new MakeMoneyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_make_money, container,
                false);
    }

    @Override
    protected void findView(View view) {
        rewardButton = (TextView) view.findViewById(R.id.reward_btn);
        rewardLayout = (RelativeLayout) view.findViewById(R.id.reward_layout);
        rewardMessageLayout = (RelativeLayout) view
                .findViewById(R.id.reward_message_layout);
        rewardMessageButton = (TextView) view
                .findViewById(R.id.reward_message_btn);
    }

    @Override
    protected void initData() {
        setTitleContent("设置资费");
        // Outside the "mode_sleep" app mode the text-chat row is hidden, which leaves only the
        // voice price changeable.
        if (!SleepApplication.getInstance().getMode().equals("mode_sleep")) {
            rewardMessageLayout.setVisibility(View.GONE);
        }
        layoutInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        costRequester = (BalanceRequest) getVolleyFactory().create(1);
        // Both lists are fetched up front with the plain codes, which only store the result, so a
        // later row tap can often open the chooser at once.
        costRequester.getCostList(this, new RequestState(COST_REQCODE));
        costRequester.getMsgCostList(this, new RequestState(COST_CHAT_REQCODE));
        // The labels are filled from the cached user straight away instead of waiting for any
        // response.
        showCost(SleepApplication.getInstance().getCurrentUser().getCost());
        showMsgCost(SleepApplication.getInstance().getCurrentUser().getMsg_cost());
    }

    @Override
    protected void setListener() {
        setOnClickListenerSingle(rewardLayout);
        setOnClickListenerSingle(rewardMessageLayout);
        setOnClickListenerSingle(getView().findViewById(R.id.reward_rule_text));
        setOnClickListenerSingle(getView().findViewById(R.id.exchange_btn));
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.reward_rule_text:
                showRuleDialog();
                break;
            // The rule dialog's close text reaches this handler because showRuleDialog registers
            // it with the same click listener.
            case R.id.reward_rule_close_tv:
                if (ruleDialog != null && ruleDialog.isShowing()) {
                    ruleDialog.cancel();
                }
                break;
            case R.id.reward_layout:
                if (costList != null && costList.size() != 0) {
                    messageCostMode = false;
                    // The stored cost is cast to int before matching, e.g. a stored 5.0 becomes 5
                    // and selects the list item whose cost is 5.
                    int nowCost = (int) SleepApplication.getInstance()
                            .getCurrentUser().getCost();
                    showCostChooser(costList, nowCost, null, 0f);
                } else {
                    showLoading("刷新数据中",true);
                    costRequester.getCostList(this, new RequestState(COST_GET_REQCODE));
                }
                break;
            case R.id.reward_message_layout:
                if (msgCostList != null && msgCostList.size() != 0) {
                    Analytics.onEvent(mActivity,
                            "V130_setupfund_setuptypewritingchatfund");
                    messageCostMode = true;
                    float nowCost = SleepApplication.getInstance()
                            .getCurrentUser().getMsg_cost();
                    // Passing null for the voice list and -1 for its current value leaves only the
                    // text-chat loop in showCostChooser to fill the wheel.
                    showCostChooser(null, -1, msgCostList, nowCost);
                } else {
                    showLoading("刷新数据中",true);
                    costRequester.getMsgCostList(this,
                            new RequestState(COST_CHAT_GET_REQCODE));
                }
                break;
            case R.id.choose_save_btn:
                // The dialog closes before the selection is checked; a getSelected() of -1 means
                // no wheel item, and then nothing is saved.
                if (costDialog != null && costDialog.isShowing()) {
                    costDialog.dismiss();
                }
                if (wheelView.getSelected() != -1) {
                    if (messageCostMode) {
                        // The label changes before the server answers; if the save fails,
                        // onHttpFail restores it from the current user's msg_cost, which only
                        // changes on success.
                        showMsgCost(msgCostList.get(wheelView.getSelected())
                                .getMsg_cost());
                        Map<String, String> params = new HashMap<String, String>();
                        if (msgCostList != null && msgCostList.size() != 0) {
                            params.put(
                                    "msg_cost",
                                    String.valueOf(msgCostList.get(
                                            wheelView.getSelected())
                                            .getMsg_cost()));
                            // The analytics event depends on whether the picked price is zero,
                            // e.g. picking the free item sends the clickfree event.
                            if (msgCostList.get(wheelView.getSelected())
                                    .getMsg_cost() == 0) {
                                Analytics
                                        .onEvent(mActivity,
                                                "V130_setupfund_setuptypewritingchatfund_clickfree");
                            } else {
                                Analytics
                                        .onEvent(mActivity,
                                                "V130_setupfund_setuptypewritingchatfund_click0.1");
                            }
                            // The new value reaches the current user object only when the
                            // MESSAGE_CHANGE_REQCODE response arrives.
                            showLoading("正在保存", false);
                            costRequester.updateUserInfo(params, SleepApplication
                                            .getInstance().getAccountIdText(), this,
                                    new RequestState(MESSAGE_CHANGE_REQCODE));
                        }
                    } else {
                        // The raw value goes on the label here; on success showCost reformats it
                        // from the server's reply, and on failure the stored cost is shown again.
                        rewardButton.setText(String.valueOf(costList.get(
                                wheelView.getSelected()).getCost()));
                        Map<String, String> params = new HashMap<String, String>();
                        if (costList != null && costList.size() != 0) {
                            params.put(
                                    "cost",
                                    String.valueOf(costList.get(
                                            wheelView.getSelected()).getCost()));
                            if (costList.get(wheelView.getSelected()).getCost() == 0) {
                                Analytics
                                        .onEvent(mActivity,
                                                "V100_myPage_myMoney_setFree_click");
                            } else {
                                Analytics
                                        .onEvent(mActivity,
                                                "V100_myPage_myMoney_setPay_click");
                            }
                            showLoading("正在保存", false);
                            costRequester.updateUserInfo(params, SleepApplication
                                    .getInstance().getAccountIdText(), this,
                                    new RequestState(COST_CHANGE_REQCODE));
                        }
                    }
                }
            break;
            case R.id.exchange_btn:
            	ActivityNavigator.openActivity(mActivity, ExchangeActivity.class,false);
            	break;
        }
    }

    /**
     * 显示规则dialog
     */
    private void showRuleDialog() {
        // Inflated with a null parent; the close text is registered with this fragment's listener,
        // and OnClickSingle then cancels ruleDialog.
        View view = layoutInflater.inflate(R.layout.dialog_reward_rule, null);
        TextView tv = (TextView) view.findViewById(R.id.reward_rule_close_tv);
        setOnClickListenerSingle(tv);
        ruleDialog = MenuDialog
                .makeNewDialog(mActivity, view, new int[] { Gravity.CENTER },
                        R.style.dailogstyle);
        // show() is skipped while the host activity is finishing, but the built dialog is still
        // kept in ruleDialog.
        if (!mActivity.isFinishing()) {
            ruleDialog.show();
        }
        // An outside touch does not close the rule dialog; the close text cancels it.
        ruleDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示选择资费弹窗
     *
     * @param list      通话资费
     * @param nowReward 当前资费
     * @param msgList   聊天资费
     * @param nowMsg    当前聊天资费
     */
    private void showCostChooser(List<CostList.CostListItem> list, int nowReward,
                                 List<MsgCostList.MsgCostListItem> msgList, float nowMsg) {
        // index stays -1 when no item equals the current value, and the wheel then defaults to its
        // first item.
        int index = -1;
        ArrayList<String> mdata = new ArrayList<String>();
        View lview = layoutInflater.inflate(R.layout.dailog_cost_choose, null);
        costDialog = MenuDialog.makeNewDialog(mActivity, lview, new int[]{
                Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM}, R.style.dailogstyle);
        wheelView = (WheelView) lview.findViewById(R.id.wheelview);
        // Each item becomes one label: the free label for zero and the value as text otherwise.
        // nowReward is widened to float for the comparison, and if several items match, the last
        // one wins.
        if (list != null && list.size() != 0) {
            mdata.clear();
            for (int i = 0; i < list.size(); i++) {
                CostList.CostListItem item = list.get(i);
                float report = item.getCost();
                if (report == 0) {
                    mdata.add("免费");
                } else if (report != 0) {
                    mdata.add(String.valueOf(item.getCost()));
                }
                if (report == nowReward) {
                    index = i;
                }

            }
        }

        // Both callers pass exactly one list as null, so only one loop fills mdata. This list is
        // only checked for null, so an empty list gives an empty wheel.
        if (msgList != null) {
            mdata.clear();
            for (int i = 0; i < msgList.size(); i++) {
                MsgCostList.MsgCostListItem item = msgList.get(i);
                float report = item.getMsg_cost();
                if (report == 0) {
                    mdata.add("免费");
                } else if (report != 0) {
                    mdata.add(String.valueOf(item.getMsg_cost()));
                }
                // Float equality with nowMsg, e.g. a stored 0.1f matches an item whose msg_cost is
                // also 0.1f.
                if (report == nowMsg) {
                    index = i;
                }
            }
        }
        wheelView.setData(mdata);
        wheelView.setDefault(index == -1 ? 0 : index);
        View btn = lview.findViewById(R.id.choose_save_btn);
        // Each new dialog's save button is registered here, and its click handler reads wheelView
        // and messageCostMode.
        setOnClickListenerSingle(btn);
        if (!costDialog.isShowing() && !mActivity.isFinishing()) {
            costDialog.show();
        }
    }

    /**
     * Called at start-up, after a voice save succeeds and after it fails, so the label goes back
     * to this format once each save request ends.
     */
    private void showCost(float cost) {
        if (cost == 0) {
            rewardButton.setText("免费");
        } else {
            rewardButton.setText(NumberFormatter.formatFloat(cost));
        }
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        // Every response is handed on as a JSON string, and handleResponse switches on the request
        // code.
        handleResponse((String) response, state);
    }

    public void handleResponse(String obj, RequestState state) {
        switch (state.requestCode) {
            case MESSAGE_CHANGE_REQCODE:
                // The text-chat label was already set at click time, so success only stores the
                // server's value on the current user.
                hideLoading();
                User.UserModel userModel = HttpRequestHelper.parseJson(obj,
                        User.UserModel.class);
                SleepApplication.getInstance().getCurrentUser()
                        .setMsg_cost(userModel.data.getMsg_cost());
                break;
            case COST_CHANGE_REQCODE:
                hideLoading();
                User.UserModel costModel = HttpRequestHelper.parseJson(obj,
                        User.UserModel.class);
                // Unlike the text-chat case, the label is redrawn from the server's reply, which
                // replaces the raw value set at click time.
                showCost(costModel.data.getCost());
                SleepApplication.getInstance().getCurrentUser()
                        .setCost(costModel.data.getCost());
                break;
            // The plain list codes never showed the loading view, so they store the list without
            // hiding it.
            case COST_REQCODE:
                costList = HttpRequestHelper.parseJson(obj, CostList.class)
                        .getData();
                break;
            case COST_GET_REQCODE:
                hideLoading();
                costList = HttpRequestHelper.parseJson(obj, CostList.class)
                        .getData();
                // Reopens the chooser through the click handler. Nothing is reopened if the list
                // is still empty.
                if (costList != null && costList.size() != 0) {
                    rewardLayout.performClick();
                }
                break;
            case COST_CHAT_REQCODE:
                msgCostList = HttpRequestHelper.parseJson(obj,
                        MsgCostList.class).getData();
                break;
            case COST_CHAT_GET_REQCODE:
                hideLoading();
                msgCostList = HttpRequestHelper.parseJson(obj,
                        MsgCostList.class).getData();
                // performClick goes back through OnClickSingle, which now finds msgCostList
                // filled, sets messageCostMode to true and opens the chooser.
                if (msgCostList != null && msgCostList.size() != 0) {
                    rewardMessageLayout.performClick();
                }
                break;
        }

    }

    @Override
    public void onHttpFail(int ErrorNo, String ErrorMessage, RequestState state) {
        // The loading view is hidden on every failure, including the plain list codes that never
        // showed it.
        hideLoading();
        switch (state.requestCode) {
            case MESSAGE_CHANGE_REQCODE:
                ErrorHandler.handleError(ErrorNo, ErrorMessage);
                showMsgCost(SleepApplication.getInstance().getCurrentUser()
                        .getMsg_cost());
                break;
            case COST_CHANGE_REQCODE:
                ErrorHandler.handleError(ErrorNo, ErrorMessage);
                // The stored cost is cast to int before it is shown, e.g. a stored 2.5 is passed
                // as 2.
                showCost((int)SleepApplication.getInstance().getCurrentUser()
                        .getCost());
                break;
            case COST_GET_REQCODE:
                ErrorHandler.handleError(ErrorNo, ErrorMessage);
                break;
            case COST_CHAT_GET_REQCODE:
                ErrorHandler.handleError(ErrorNo, ErrorMessage);
                break;
            // Failures of the plain list fetches are silent; the lists stay null, and a later row
            // tap refetches them.
            default:
                break;
        }

    }

    private void showMsgCost(float cost) {
        if (cost == 0) {
            rewardMessageButton.setText("免费");
        } else {
            // Uses a plain string replace rather than String.format, so %d is only a marker; e.g.
            // cost 0.1f puts "0.1" in the first font tag, followed by a non-breaking space and the
            // unit text.
            rewardMessageButton.setText(Html.fromHtml(
                    "<font color=\"#508DC4\">%d</font>&#160;<font color=\"#AbABAB\">时间胶囊/条信息</font>"
                            .replace("%d", String.valueOf(cost))));
        }
    }
}

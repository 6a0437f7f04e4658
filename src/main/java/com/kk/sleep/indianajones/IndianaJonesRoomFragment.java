/*
 * Lists rooms fetched with request code 1 and lets the user take a position in a room after a
 * price confirmation, sent with request code 2. The screen has three states: loading, content and
 * tip (the empty or error state). It switches between them purely by toggling view visibility, and
 * each switch method acts only from a specific current state. A successful take appends the
 * position locally, hands the new balance to a background task, and reloads the room list. The
 * guest flag is cached in initData and refreshed from an event-bus message.
 */
package com.kk.sleep.indianajones;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.ChatRequestApi;
import com.kk.sleep.http.api.MessageRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.IndianaJonesApplyModel;
import com.kk.sleep.model.IndianaJonesApplyResult;
import com.kk.sleep.model.IndianaJonesData;
import com.kk.sleep.model.IndianaJonesModel;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;
import com.kk.sleep.view.gift.ListDividerDecoration;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class IndianaJonesRoomFragment extends ShowLoadingTitleBarFragment
        implements HttpRequestHelper.ResultCallback, ItemClickListener, TaskCallback, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = IndianaJonesRoomFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View headerView;
    private View tipLayout;
    private View loadingLayout;
    private TextView tipText;
    private RelativeLayout beforeLayout;
    private TextView beforeText;

    /**
     * Shared by reference with the adapter. Apply models point back into it by parent position, so
     * that index must still name the same room when a take response arrives.
     */
    private List<IndianaJonesData> rooms;
    private IndianaJonesRoomAdapter adapter;

    private ChatRequestApi api;
    private ListDividerDecoration headerDecoration;
    private ListDividerDecoration dividerDecoration;
    /**
     * Built by setupBackgroundTask at the end of initData, and used only when a take succeeds.
     */
    private TaskManager backgroundTask;

    private boolean guest;
    private MenuDialog loadingDialog;
    /**
     * Replaced on every confirmation. Its click listener dismisses whichever dialog the field
     * holds at the time of the click.
     */
    private MenuDialog robDialog;

    public static IndianaJonesRoomFragment newInstance() {
        IndianaJonesRoomFragment fragment = new IndianaJonesRoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before initData issues the first room request.
        api = (MessageRequests) getVolleyFactory().create(
                9);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.indianajones_room_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration here is paired with unregistration in onDetach, so room events are received
        // only between those two callbacks.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBusHelper.unregister(this);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        recyclerView = (RecyclerView) v.findViewById(R.id.ij_room_rv);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.ij_room_refresh_layout);
        loadingLayout = v.findViewById(R.id.loading_layout);
        tipLayout = v.findViewById(R.id.tip_layout);
        tipText = (TextView) v.findViewById(R.id.tip_textview);
        beforeLayout = (RelativeLayout) v.findViewById(R.id.ij_room_before_rl);
        beforeText = (TextView) v.findViewById(R.id.ij_room_before_tv);
        headerView = v.findViewById(R.id.header_view);
    }

    @Override
    protected void initData() {
        super.initData();

        guest = SleepApplication.getInstance().isGuest();
        setTitleContent(R.string.indiana_jones_room);
        mRightImageView.setText(R.string.indiana_jones_rule);
        mRightImageView.setTextColor(getResources().getColor(R.color.reward_right_tx));

        rooms = new ArrayList<IndianaJonesData>();
        adapter = new IndianaJonesRoomAdapter(mActivity, rooms);
        adapter.setClickListener(this);

        // Two decorations are added in order, one built with mode 1 and one with mode 0.
        headerDecoration = new ListDividerDecoration(mActivity,
                1);
        dividerDecoration = new ListDividerDecoration(mActivity, 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(adapter);
        requestRoomList();

        // Tapping the tip shows the loading state first. This matters because showContentState
        // only reveals the list while loading is visible, so skipping it would leave the list
        // hidden after a successful reload.
        tipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingState();
                requestRoomList();
            }
        });

        setupBackgroundTask();
    }

    /**
     * For task code 257, obj1 is read as a Double and its string form is stored as the app's
     * red-bean balance. Every other code is ignored.
     */
    private void setupBackgroundTask() {
        backgroundTask = new TaskManager(getClass().getName(), new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 257:
                        double balance = (Double) task.obj1;
                        SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(balance));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(this);
        // Header taps are delivered through OnClickSingle below, which opens the square screen.
        setOnClickListenerSingle(headerView);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        int id = v.getId();
        switch (id) {
            case R.id.header_view:
                // view header
                ActivityNavigator.openSquare(mActivity, false);
                break;
            default:
                break;
        }
    }

    /**
     * The right title button opens the rule page in a web view and logs an analytics event.
     */
    @Override
    protected void onTabRightClick(View view) {
        super.onTabRightClick(view);
        ActivityNavigator.openWebView(mActivity, ApiUrls.getTreasureUrl(), false);
        Analytics.trackEvent(mActivity, "V210_wincachetroom_clickwincachetrule");
    }

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        handleResponse((String)result, state);
    }

    /**
     * A list failure goes to showErrorState. A take failure first closes the progress indicator.
     * For 10064 the list is reloaded and an empty alert is shown. For 10054 the error is shown and
     * the activity finishes. For any other code the error is shown and the list is reloaded.
     */
    @Override
    public void onHttpFail(int returnCode, String errorMsg, RequestState state) {
        switch (state.requestCode) {
            case 1:
                showErrorState(returnCode, errorMsg);
                break;

            case 2:
                // close dialog
                hideLoading();
                if (returnCode == 10064) {
                    requestRoomList();
                    showLoadingDialog();
                } else {
                    ErrorHandler.showError(returnCode, errorMsg);
                    if (returnCode == 10054) {
                        // close current activity
                        mActivity.finish();
                    } else {
                        requestRoomList();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The dialog is created lazily once and reused on later calls.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createEmptyAlert(mActivity);
        }

        loadingDialog.show();
    }

    /**
     * The refresh indicator is always stopped first. Code 10054 always switches to the tip state
     * with the message and disables pull-refresh, even if rooms are already shown. Other codes do
     * the same only when no rooms are loaded, and 10056 additionally shows the before-layout with
     * the same message. When rooms exist they stay visible, pull-refresh stays enabled, and the
     * error is shown as a transient message instead.
     */
    private void showErrorState(int returnCode, String errorMsg) {
        // update ui
        refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
        refreshLayout.setRefreshing(false);
        if (returnCode == 10054) {
            String errorMessage = ErrorHandler.getErrorMessage(returnCode, errorMsg);
            tipText.setText(errorMessage);
            showEmptyState();
            refreshLayout.setPullRefreshEnable(false);
        } else {
            if (rooms == null || rooms.isEmpty()) {
                String errorMessage = ErrorHandler.getErrorMessage(returnCode, errorMsg);
                tipText.setText(errorMessage);
                showEmptyState();
                refreshLayout.setPullRefreshEnable(false);

                if (returnCode == 10056) {
                    beforeLayout.setVisibility(View.VISIBLE);
                    beforeText.setText(errorMessage);
                }
            } else {
                refreshLayout.setPullRefreshEnable(true);
                ErrorHandler.showError(returnCode, errorMsg);
            }
        }
    }

    /**
     * Used by the first load, the tip retry, pull-to-refresh, a successful take, and every failed
     * take except 10054.
     */
    private void requestRoomList() {
        api.getDuobaoList(this, new RequestState(1));
    }

    /**
     * This acts only while loading is hidden, so repeated calls while already loading change
     * nothing.
     */
    private void showLoadingState() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showContentState runs first to hide the loading view. The tip view then covers the list and
     * header, but only if the tip is currently hidden.
     */
    private void showEmptyState() {
        showContentState();

        if (tipLayout != null && tipLayout.getVisibility() == View.GONE) {
            tipLayout.setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * This acts only while loading is visible. After the tip state, loading is already gone, so
     * the list stays hidden until showLoadingState runs again.
     */
    private void showContentState() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);

            headerView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        requestRoomList();
    }

    /**
     * Request code 1 refreshes the room list, and code 2 completes a take started by
     * sendRobRequest.
     */
    public void handleResponse(String result, RequestState state) {

        switch (state.requestCode) {
            case 1:
                LogUtils.debug(TAG, result);
                refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
                refreshLayout.setRefreshing(false);

                IndianaJonesModel model = HttpRequestHelper.parseJson(result, IndianaJonesModel.class);
                // A response that fails to parse, or that has a non-zero code, is treated as error
                // 500 with no message. It therefore takes the ordinary error branch of
                // showErrorState, never the 10054 one.
                if (model != null && model.getCode() == 0) {
                    // An empty room list shows the tip and disables pull-refresh, so the only way
                    // to retry is tapping the tip.
                    if (model == null || model.getData() == null || model.getData().isEmpty()) {
                        tipText.setText("暂无夺宝数据，请稍后再试");
                        showEmptyState();
                        refreshLayout.setPullRefreshEnable(false);
                    } else {
                        refreshLayout.setPullRefreshEnable(true);
                        rooms.clear();

                        rooms.addAll(model.getData());
                        adapter.notifyDataSetChanged();
                        showContentState();
                    }
                } else {
                    showErrorState(500, null);
                }
                break;

            // The progress indicator is closed and the success message is shown before the
            // response body is parsed.
            case 2:
                // close dialog
                hideLoading();

                showToast("抢位成功");

                IndianaJonesApplyResult applyResult = JsonUtils.parseJson(result, IndianaJonesApplyResult.class);
                // The payload is the model attached in sendRobRequest. It supplies both the room
                // index and the position that was requested.
                IndianaJonesApplyModel applyModel = (IndianaJonesApplyModel)state.payload;

                IndianaJonesData room = rooms.get(applyModel.getParentPositon());

                applyModel.setLogo_thumb_image_addr(applyResult.getData().getLogo_thumb_image_addr());
                applyModel.setType(applyResult.getData().getType());
                applyModel.setAccount_id(SleepApplication.getInstance().getAccountId());
                // Appending locally shows the taken position immediately, before the reload
                // requested below replaces the list.
                room.getApply_info().add(applyModel);

                adapter.notifyDataSetChanged();

                // The balance from the response becomes obj1, which the code-257 handler reads as
                // a Double.
                BackgroundTask task = backgroundTask.createTask(257, this);
                task.obj1 = applyResult.getData().getBalance();
                backgroundTask.submit(task);

                requestRoomList();

                break;

            default:
                break;
        }
    }

    /**
     * A take is offered only when the tapped item's account id is zero or below. Guests are sent
     * to the logout navigation instead of the confirmation dialog. An avatar tap opens the gallery
     * for the item's account and type.
     */
    @Override
    public void onItemClick(View view, Object item) {

        switch (view.getId()) {
            case R.id.ij_rob_rob_iv:
                // rob
                IndianaJonesApplyModel model = (IndianaJonesApplyModel)item;
                if (model.getAccount_id() <= 0) {
                    Analytics.trackEvent(mActivity, "V210_wincachetroom_cachetroomclickrob");
                    if (guest) {
                        ActivityNavigator.logout(mActivity, false);
                    } else {
                        showRobConfirm(model);
                    }
                }
                break;

            case R.id.ij_rob_header_iv:
                // view header
                IndianaJonesApplyModel m = (IndianaJonesApplyModel)item;
                ActivityNavigator.openGalleryByAccountAndType(mActivity, m.getAccount_id(), m.getType(), false);
                break;

            default:
                break;
        }
    }

    /**
     * The request state carries the model, so the response handler can find the room and position
     * without any other stored state.
     */
    private void sendRobRequest(IndianaJonesApplyModel model) {
        showLoading("正在抢占中...", false);

        IndianaJonesData room = rooms.get(model.getParentPositon());
        RequestState state = new RequestState(2);
        state.payload = model;
        api.requestDuobaoApply(room.getDuobao_id(), model.getPosition(), this, state);
    }

    /**
     * The price shown is the room's unit cost formatted once and used in both dialog texts.
     * Confirm dismisses the dialog and sends the take; cancel only dismisses it.
     */
    private void showRobConfirm(final IndianaJonesApplyModel model) {
        IndianaJonesData room = rooms.get(model.getParentPositon());
        DialogHelper.OnDialogClickListener dialogClickListener = new DialogHelper.OnDialogClickListener() {

            @Override
            public void onComfirmClick(View v) {
                robDialog.dismiss();
                sendRobRequest(model);
            }

            @Override
            public void onCancelClick(View v) {
                robDialog.dismiss();
            }
        };

        String unitCost = NumberFormatter.formatFloat(room.getUnit_cost());

        robDialog = DialogHelper.createAlertDialog(mActivity, unitCost + "哄豆/夺宝位", unitCost + "哄豆", null, null, dialogClickListener);
        DialogHelper.setButtonTexts(robDialog, "确定", "取消");
        robDialog.show();
    }

    @Override
    public void onSuccess(BackgroundTask task) {

    }

    @Override
    public void onFailure(BackgroundTask task) {

    }

    /**
     * On an event of type 7 the cached guest flag is re-read, so later taps pick the right branch
     * in onItemClick.
     */
    @Subscribe
    public void onEventMainThread(EventMessage msgObj) {

        switch (msgObj.type) {

            case 7:
                guest = SleepApplication.getInstance().isGuest();
                break;

            default:
                break;
        }
    }
}

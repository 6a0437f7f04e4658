/*
 * Shows a feed of posts under a banner of top posts, fetching pages of 20 items and keeping them
 * in one list that backs the adapter. First load, pull-down refresh, filter changes, title
 * double-tap and refresh events all fetch page 0 and replace the list through showDynamicList.
 * Pull-up fetches page pageIndex and appends through appendDynamicList. The request code carried
 * in each RequestState picks the branch taken in handleResponse and onHttpFail. Flower taps are
 * counted on the item and sent as one request after a one-second pause, and the reply updates the
 * item and the stored time-capsule balance. Removal events are matched against the list through
 * the task manager, and the match is dropped in onSuccess.
 */
package com.kk.sleep.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.component.audiorecord.DynamicAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.CommonLazyTitlebarFragment;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.dynamic.adapter.DynamicListAdapter;
import com.kk.sleep.dynamic.header.DynamicHeaderHolder;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.ScheduleRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.DynamicDetailInfo;
import com.kk.sleep.model.DynamicInfo;
import com.kk.sleep.model.DynamicList;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.convenientbanner.ConvenientBanner;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed screen with a banner header of top posts above a paged list. Position 0 loads through
 * getDynamicByCategory (the new feed) and every other position through getHotDynamics (hot).
 */
public class DynamicFragment extends CommonLazyTitlebarFragment implements AdapterView.OnItemClickListener, TaskCallback, ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {
    private static final String TAG = DynamicFragment.class.getSimpleName();

    /**
     * Inflated on its own in onCreateView so it can become a list header. findView reads the
     * banner from it, so it must exist before findView runs.
     */
    private View headerView;
    private ConvenientBanner banner;
    /**
     * Backing list for the banner pages. It is cleared and refilled in place, and the same
     * instance is passed to setPages each time.
     */
    private List<DynamicList.TopDynamic> topDynamics;

    /**
     * The adapter holds this same instance from initData. Every change is made in place (clear,
     * addAll, remove) and followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<DynamicInfo> dynamicList;

    private ScheduleRequests dynamicApi;
    /**
     * Next page number for load more. It becomes 1 after a non-empty first page and grows by one
     * per non-empty appended page. Example: first page shown gives 1, load more requests page 1,
     * and a non-empty reply makes it 2.
     */
    private int pageIndex = 0;

    private XListView listView;
    private DynamicListAdapter dynamicAdapter;

    private View loadingLayout;
    private View tipLayout;
    private TextView tipText;
    private ImageView tipImage;

    private TaskManager taskManager;
    /**
     * Built on first use in showChargeDialog and reused afterwards.
     */
    private MenuDialog chargeDialog;

    /**
     * Tab index read from the "fragment_pos" argument. It selects the endpoint in
     * requestFirstPage, refreshPage and loadMorePage.
     */
    private int position;
    private int categoryId = 0;
    private Handler handler = new Handler();
    /**
     * At most one queued send per item, keyed by the DynamicInfo object through HashMap
     * equals/hashCode. FlowerSendTask removes its own entry when it runs.
     */
    private HashMap<DynamicInfo, FlowerSendTask> pendingFlowerTasks = new HashMap<>();

    /**
     * sortType and categoryId are passed unchanged to every list request and are only changed
     * through setFilter.
     */
    private int sortType = 0;

    /**
     * Stores the position under "fragment_pos", the key onCreate reads back. Fragment arguments
     * are kept when the framework recreates the fragment.
     */
    public static DynamicFragment newInstance(int position) {
        final DynamicFragment fragment = new DynamicFragment();
        final Bundle args = new Bundle();
        args.putInt("fragment_pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be created through newInstance, since getArguments() returns null
        // otherwise.
        position = getArguments().getInt("fragment_pos");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because it is attached later as a ListView header, not as a
        // child of container.
        headerView = inflater.inflate(R.layout.dynamic_fragment_header, null);
        return inflater.inflate(R.layout.dynamic_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here pairs with unregister in onDetach, so bus events are only received
        // between those two callbacks.
        EventBusHelper.register(this);
    }

    @Override
    public void onLazyLoad() {
        // The task manager is created only here. The removal event in onEventMainThread is ignored
        // until lazy load has run.
        requestFirstPage();
        loadIfReady();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        listView = (XListView) rootView.findViewById(R.id.dynamic_listview);
        // Pull-down and pull-up gestures on the list arrive at onRefresh and onLoadMore.
        listView.setXListViewListener(this);

        loadingLayout = rootView.findViewById(R.id.loading_layout);
        tipLayout = rootView.findViewById(R.id.tip_layout);
        tipText = (TextView) rootView.findViewById(R.id.tip_textview);
        tipImage = (ImageView) rootView.findViewById(R.id.tip_imageview);
        banner = (ConvenientBanner) headerView.findViewById(R.id.dynamic_header_banner);
    }

    @Override
    protected void initData() {
        super.initData();

        showLeftBtn(false);

        dynamicApi = (ScheduleRequests) getVolleyFactory().create(8);

        setTitleContent(R.string.new_dynamic);
        // Counted by getHeaderViewsCount, which onItemClick subtracts to map list positions back
        // into dynamicList.
        listView.addHeaderView(headerView);

        topDynamics = new ArrayList<>();
        dynamicList = new ArrayList<>();
        dynamicAdapter = new DynamicListAdapter(mActivity, dynamicList);
        dynamicAdapter.setItemClickListener(this);

        listView.setAdapter(dynamicAdapter);
        listView.setPullRefreshEnable(true);
        // Load more stays off until showDynamicList receives a full page of 20.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip retries the first load with the first-load request code, so a
                // second failure shows the tip again.
                pageIndex = 0;
                showLoadingView();
                requestFirstPage();
            }
        });
    }

    /**
     * Creates the task manager whose run callback finds the first item whose id equals task.para1
     * and stores it in obj1 for onSuccess. If no item matches, obj1 is not assigned here.
     */
    private void loadIfReady() {
        taskManager = new TaskManager(getClass().getName(), new RunCallback() {

            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case DYNAMIC_TASK_REMOVE_DYNAMIC:
                        for (DynamicInfo dynamicInfo : dynamicList) {
                            if (dynamicInfo.getDynamic_id() == task.para1) {
                                task.obj1 = dynamicInfo;
                                break;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Uses the first-load code, so a failure replaces the screen with the tip view instead of
     * showing a transient error.
     */
    private void requestFirstPage() {
        pageIndex = 0;

        if(position != 0) {
            dynamicApi.getHotDynamics(sortType, categoryId, 0, 20, this, new RequestState(HTTP_REQ_DYNAMIC_LIST));
        } else {
            dynamicApi.getDynamicByCategory(sortType, categoryId, 0, 20, this, new RequestState(HTTP_REQ_DYNAMIC_LIST));
        }

    }

    /**
     * Same page-0 request as the first load, but with the refresh code, so the pull header is
     * stopped and failures leave the current rows visible. pageIndex is not reset here;
     * showDynamicList sets it when rows arrive.
     */
    private void refreshPage() {
        if(position != 0) {
            dynamicApi.getHotDynamics(sortType, categoryId, 0, 20, this, new RequestState(HTTP_REQ_DYNAMIC_LIST_REFRESH));
        } else {
            dynamicApi.getDynamicByCategory(sortType, categoryId, 0, 20, this, new RequestState(HTTP_REQ_DYNAMIC_LIST_REFRESH));
        }

    }

    /**
     * Requests the page held in pageIndex. appendDynamicList advances it only when that page has
     * rows.
     */
    private void loadMorePage() {
        if(position != 0) {
            dynamicApi.getHotDynamics(sortType, categoryId, pageIndex, 20, this, new RequestState(HTTP_REQ_DYNAMIC_LIST_MORE));
        } else {
            dynamicApi.getDynamicByCategory(sortType, categoryId, pageIndex, 20, this, new RequestState(HTTP_REQ_DYNAMIC_LIST_MORE));
        }

    }

    @Override
    public void OnClicked(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
    }

    @Override
    public void onRefresh() {
        refreshPage();
        Analytics.onEvent(mActivity, "V200_dynamicground_reflesh_click");
    }

    @Override
    public void onLoadMore() {
        loadMorePage();
        Analytics.onEvent(mActivity, "V200_dynamicground_loading_click");
    }

    /**
     * Replaces the rows and the banner with a page-0 reply. Example: 20 rows enables load more and
     * sets pageIndex to 1; 7 rows disables it. An empty or missing list shows the tip and leaves
     * pageIndex unchanged.
     */
    public void showDynamicList(DynamicList response) {
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());
        List<DynamicInfo> list = null;
        if (response != null && response.getData() != null) {
            list = response.getData().getDynamic_list();
        }
        // Cleared before the empty check, so an empty reply also drops the old rows. showEmptyView
        // then finds the list empty and picks the empty-feed icon.
        dynamicList.clear();
        if (list == null || list.isEmpty()) {
            tipText.setText("暂无任何动态，点击刷新~");
            showEmptyView();
        } else {
            // 20 is the page size sent with each request, so a full page means more may follow.
            if (list.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            dynamicList.addAll(list);
            pageIndex = 1;
            // The adapter is notified only in this branch, so an empty reply clears dynamicList
            // without a notify here.
            dynamicAdapter.notifyDataSetChanged();
            listView.setSelection(0);
        }

        if (response != null && response.getData() != null && response.getData().getTop_dynamic() != null && !response.getData().getTop_dynamic().isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            topDynamics.clear();
            topDynamics.addAll(response.getData().getTop_dynamic());
        } else {
            banner.setVisibility(View.GONE);
            // Returning here skips setPages, so the hidden banner keeps its previous pages.
            return;
        }

        // Only more than one top post gets indicators, looping and a page turn every 5000 ms. A
        // single post is shown still.
        if (topDynamics != null && topDynamics.size() > 1) {
            banner.setPageIndicator(new int[]{R.drawable.piont_not_focus, R.drawable.piont_focus});
            banner.startTurning(5000L);
            banner.setLoop(true);
        } else {
            banner.stopTurning();
            banner.setLoop(false);
        }

        banner.setPages(new HolderCreator() {
            @Override
            public Object createHolder() {
                return new DynamicHeaderHolder();
            }
        }, topDynamics).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

    }

    /**
     * Adds one page from load more. Example: 20 rows moves pageIndex from 1 to 2 and keeps load
     * more on. 5 rows are appended and load more is turned off. An empty reply turns it off and
     * leaves pageIndex as it was.
     */
    private void appendDynamicList(DynamicList response) {
        List<DynamicInfo> list = null;
        if (response != null && response.getData() != null) {
            list = response.getData().getDynamic_list();
        }
        if (list == null || list.isEmpty()) {
            listView.setPullLoadEnable(false);
        } else {
            pageIndex++;
            dynamicList.addAll(list);
            dynamicAdapter.notifyDataSetChanged();
            if (list.size() < 20) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    /**
     * Parses list replies into DynamicList and sends them to the replace or append path by request
     * code. The load-more branch does not call showListView, because the list is already on screen
     * when pull-up is possible.
     */
    public void handleResponse(String response, RequestState state) {
        switch (state.requestCode) {
            case HTTP_REQ_DYNAMIC_LIST:
                hideLoadingView();
                showListView();
                DynamicList dynamicListFirst = JsonUtils.fromJson(response, DynamicList.class);
                showDynamicList(dynamicListFirst);
                break;

            case HTTP_REQ_DYNAMIC_LIST_REFRESH:
                hideLoadingView();
                showListView();
                listView.stopRefresh();
                DynamicList dynamicListRefresh = JsonUtils.fromJson(response, DynamicList.class);
                showDynamicList(dynamicListRefresh);
                break;

            case HTTP_REQ_DYNAMIC_LIST_MORE:
                hideLoadingView();
                DynamicList dynamicListMore = JsonUtils.fromJson(response, DynamicList.class);
                listView.stopLoadMore();
                appendDynamicList(dynamicListMore);
                break;

            // The request payload is the tapped item. Its count is updated only while dynamicList
            // still contains it by equals. The balance is stored either way.
            case HTTP_SEND_DYNAMIC_FLOWER:
                DynamicInfo deta = (DynamicInfo) state.payload;
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                    if (dynamicList.contains(deta)) {
                        // The server's total replaces the local flower count.
                        deta.setFlower_num(jsonObject.getInt("flower_num"));
                        dynamicAdapter.notifyDataSetChanged();
                    }
                    updateTimeCapsule(Float.valueOf(jsonObject.getString("time_capsule_balance")));
                } catch (JSONException e) {
                    LogUtils.d(TAG, "HTTP_SEND_DYNAMIC_FLOWER json parse failed e=" + e);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        // The reply body is handled as a String, as handleResponse expects.
        String content = (String) response;
        handleResponse(content, state);
    }

    /**
     * A first-load failure puts the mapped error message in the tip view. Refresh and load-more
     * failures stop the pull header or footer and report the error while keeping the current rows.
     */
    @Override
    public void onHttpFail(int errCode, String errMsg, RequestState state) {
        switch (state.requestCode) {
            case HTTP_REQ_DYNAMIC_LIST:
                tipText.setText(ErrorHandler.getErrorMessage(errCode));
                showEmptyView();
                break;
            case HTTP_REQ_DYNAMIC_LIST_REFRESH:
                hideLoadingView();
                listView.stopRefresh();
                ErrorHandler.showError(errCode, errMsg);
                break;
            case HTTP_REQ_DYNAMIC_LIST_MORE:
                listView.stopLoadMore();
                ErrorHandler.showError(errCode, errMsg);
                break;
            case HTTP_SEND_DYNAMIC_FLOWER:
                // For error code 10013 the charge dialog is shown instead of the generic error.
                if (errCode == 10013) {
                    showChargeDialog();
                    return;
                }
                ErrorHandler.showError(errCode, errMsg);
                break;
        }
    }

    /**
     * Stores the balance in the application as a string. Any exception is logged and swallowed, so
     * the flower reply handling still completes.
     */
    private void updateTimeCapsule(float leftValue) {
        // Update local
        try {
            SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(leftValue));
            LogUtils.d(TAG, "call updateTimeCapsule with leftVlue = " + leftValue);
        } catch (Exception e) {
            LogUtils.d(TAG, "updateTimeCapsule meet exception e=" + e);
        }
    }

    /**
     * Both buttons cancel the dialog; confirm also opens the purse screen.
     */
    private void showChargeDialog() {
        if (chargeDialog == null) {
            chargeDialog = DialogHelper.createAlertDialog(mActivity, "提示",
                    "您的时间胶囊不足，请充值", null, null,
                    new DialogHelper.OnDialogClickListener() {

                        @Override
                        public void onComfirmClick(View view) {
                            if (null != chargeDialog) {
                                chargeDialog.cancel();
                            }
                            ActivityNavigator.openMyPurse(mActivity, false);
                        }

                        @Override
                        public void onCancelClick(View view) {
                            if (null != chargeDialog) {
                                chargeDialog.cancel();
                            }
                        }
                    });

            DialogHelper.setButtonTexts(chargeDialog, "马上充值", "残忍拒绝");
        }
        chargeDialog.show();
    }

    /**
     * Hides the loader and the tip and shows the list.
     */
    private void showListView() {
        loadingLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        // Acts only when the loader is hidden, so repeated calls such as setFilter during a
        // pending load change nothing.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list with the tip view. The image is the error icon while dynamicList still
     * holds rows, and the empty-feed icon otherwise.
     */
    private void showEmptyView() {
        hideLoadingView();
        if (tipLayout != null && tipLayout.getVisibility() == View.GONE) {
            tipLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        if (dynamicList != null && !dynamicList.isEmpty()) {
            tipImage.setImageResource(R.drawable.err);
        } else {
            tipImage.setImageResource(R.drawable.dynamic_empty_icon);
        }
    }

    private void hideLoadingView() {
        // Shows the list along with hiding the loader. It does nothing if the loader was not
        // visible.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback from the adapter's item views. data is a CommentBean or a DynamicInfo depending on
     * which view id was tapped.
     */
    @Override
    public void onItemClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.dynamic_comment_name_tv:
                DynamicDetailInfo.CommentBean info1 = (DynamicDetailInfo.CommentBean) data;
                ActivityNavigator.openGalleryByAccountAndType(mActivity, info1.getFrom_id(), info1.getFrom_type(), false);
                Analytics.onEvent(mActivity, "V200_dynamicground_entermypage_click");
                break;
            case R.id.item_click_replyto_nickname_tv:
                DynamicDetailInfo.CommentBean info2 = (DynamicDetailInfo.CommentBean) data;
                // Only comments whose type is 2 open the reply target's page.
                if (info2.getComment_type() == 2) {
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, info2.getTo_id(), info2.getTo_type(), false);
                }
                break;
            case R.id.dynamic_hearder_iv:
                DynamicInfo info3 = (DynamicInfo) data;
                ActivityNavigator.openGalleryByAccountAndType(mActivity, info3.getAccount_id(), info3.getUser_type(), false);
                Analytics.onEvent(mActivity, "V200_dynamicground_entermypage_click");
                break;
            case R.id.dynamic_audio_iv:
                Analytics.onEvent(mActivity, "V210_dynamicground_voiceplay_click");
                DynamicAudioPlayer.getInstance(mActivity.getApplicationContext())
                        .play((ImageView) v, (DynamicInfo) data, 0);
                break;
            case R.id.dynamic_comment_flower_tv:
                Analytics.onEvent(mActivity, "V210_dynamicground_giftflower_click");
                DynamicInfo info4 = (DynamicInfo) data;
                // Guest users are sent to logout instead of giving a flower.
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                    return;
                }
                // Taps on the user's own posts do nothing.
                if (info4.getAccount_id() != SleepApplication.getInstance().getAccountId()) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);

                    Fragment fragment = getParentFragment();
                    // Outside a DynamicPagerFragment parent the tap is ignored and nothing is
                    // counted.
                    if (fragment != null && fragment instanceof DynamicPagerFragment) {
                        ((DynamicPagerFragment) fragment).updateFlowerLayout(location[1], info4.getCustom_send_flower_num() + 1);
                        info4.setCustom_send_flower_num(info4.getCustom_send_flower_num() + 1);
                        // Batch repeated taps: send the accumulated count after one second without taps
                        FlowerSendTask task = new FlowerSendTask(info4);
                        // Example: three taps within a second raise the count to 1, 2, 3. Each tap
                        // cancels the previous task, so one request sends 3 a second after the
                        // last tap.
                        FlowerSendTask oldTask = pendingFlowerTasks.get(info4);
                        if (oldTask != null) {
                            handler.removeCallbacks(oldTask);
                        }
                        pendingFlowerTasks.put(info4, task);
                        handler.postDelayed(task, 1000L);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows, so the header count is subtracted to index
        // dynamicList.
        DynamicInfo info = dynamicList.get(position - listView.getHeaderViewsCount());
        ActivityNavigator.openDynamicDetail(mActivity, info.getDynamic_id(), false);
        Analytics.onEvent(mActivity, "V200_dynamicground_enterdynamicInformation_click");
    }

    /**
     * Matched against BackgroundTask.what, while the HTTP codes below are matched against
     * RequestState.requestCode, so the shared value 1 does not clash.
     */
    private final static int DYNAMIC_TASK_REMOVE_DYNAMIC = 1;

    // Refresh dynamic list
    private final static int EVENT_REFRESH_DYNAMIC_LIST = 51;
    // Remove dynamic
    private final static int EVENT_REMOVE_DYNAMIC = 52;

    // Common
    private final static int HTTP_REQ_DYNAMIC_LIST = 1;
    // Refresh by pull down
    private final static int HTTP_REQ_DYNAMIC_LIST_REFRESH = 2;
    // Load more by slide up
    private final static int HTTP_REQ_DYNAMIC_LIST_MORE = 3;
    // Send flower num
    private final static int HTTP_SEND_DYNAMIC_FLOWER = 4;

    /**
     * The item travels as the request payload so handleResponse can update that same object.
     */
    private void sendFlower(DynamicInfo info, int flowerNum) {
        RequestState state = new RequestState(HTTP_SEND_DYNAMIC_FLOWER);
        state.payload = info;
        dynamicApi.sendDynamicFlower(info.getDynamic_id(), flowerNum, this, state);
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            // Shows the loader, then reloads page 0 through the refresh path.
            case EVENT_REFRESH_DYNAMIC_LIST:
                showLoadingView();
                refreshPage();
                break;

            case EVENT_REMOVE_DYNAMIC:
                if (taskManager == null) {
                    break;
                }
                // The removed post's id arrives in arg1 and is passed to the lookup task in para1.
                int dynamicId = message.arg1;
                BackgroundTask task = taskManager.createTask(DYNAMIC_TASK_REMOVE_DYNAMIC, this);
                task.para1 = dynamicId;
                taskManager.submit(task);
                break;

            default:
                break;
        }
    }

    /**
     * Drops the matched item unless no match was found or the activity is finishing or the
     * fragment is detached. Removal is by object, so only that entry goes.
     */
    @Override
    public void onSuccess(BackgroundTask t) {
        switch (t.what) {
            case DYNAMIC_TASK_REMOVE_DYNAMIC:
                DynamicInfo dynamicInfo = (DynamicInfo) t.obj1;
                if (dynamicInfo == null || getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                dynamicList.remove(dynamicInfo);
                dynamicAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask t) {

    }

    /**
     * Scrolls to the top and reloads page 0 with the refresh code, without the loading view.
     */
    @Override
    public void onTitleDoubleClick() {
        super.onTitleDoubleClick();
        listView.setSelection(0);
        refreshPage();
    }

    /**
     * Stores the filter and reloads page 0 through the refresh path. pageIndex is reset only when
     * the reply has rows.
     */
    public void setFilter(int sortType, int categoryId) {
        if(this.sortType != sortType) {
            this.sortType = sortType;
        }

        if(this.categoryId != categoryId) {
            this.categoryId = categoryId;
        }

        showLoadingView();
        refreshPage();
    }

    /**
     * Delayed send for one item, posted on the fragment's handler.
     */
    public class FlowerSendTask implements Runnable {
        private final DynamicInfo info;

        public FlowerSendTask(DynamicInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            // Removes its own map entry first, so a later tap queues a fresh task.
            pendingFlowerTasks.remove(info);
            sendFlower(info, info.getCustom_send_flower_num());
            // The count is zeroed right after the send is queued, so taps made before the reply
            // start a new batch from 1.
            info.setCustom_send_flower_num(0);
        }
    }
}

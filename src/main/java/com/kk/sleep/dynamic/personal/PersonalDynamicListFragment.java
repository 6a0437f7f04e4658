/*
 * Shows one account's posts in a paged pull-to-refresh list below a profile header whose
 * background stretches when pulled. List requests ask for pages of 20. The RequestState payload
 * carries the BaseBiz.State, so onHttpSuccess either replaces or appends the list, and pageIndex
 * and load-more follow whether a full page arrived. Flower taps are batched per post through a
 * delayed Runnable into one send request, whose reply updates the post and the stored time capsule
 * balance. Event bus messages either refresh the list or remove a post by id through a TaskManager
 * task.
 */
package com.kk.sleep.dynamic.personal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.component.audiorecord.DynamicAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.arcmenu.ArcMenu;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.dynamic.PublishAudioDynamicActivity;
import com.kk.sleep.dynamic.PublishDynamicActivity;
import com.kk.sleep.dynamic.adapter.DynamicListAdapter;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.ScheduleRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.DynamicDetailInfo;
import com.kk.sleep.model.DynamicInfo;
import com.kk.sleep.model.DynamicList;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.PullZoomXListView;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.flower.FlowerLayout;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人动态列表
 */
public class PersonalDynamicListFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener,
        TaskCallback,
        BaseXListView.OnIconClickListener,
        ItemClickListener,
        HttpRequestHelper.ResultCallback,
        PullZoomXListView.OnPullListener,
        XListView.XListViewListener {

    private static final String TAG = PersonalDynamicListFragment.class.getSimpleName();

    private ScheduleRequests dynamicHttp;

    private PullZoomXListView listView;
    private View headerView;
    /**
     * Resting height of the header background, read from its layout params in initData; the zoom
     * and the spring-back both measure against it.
     */
    private int backgroundHeight;
    private ImageView backgroundImage;
    private ImageView faceImage;
    private TextView nameText;
    private RelativeLayout titleBar;
    /**
     * True while the header background is stretched by a pull and has not yet been animated back.
     */
    private boolean stretched;
    private List<DynamicInfo> dynamicInfos;
    /**
     * Page to request on the next load-more; set to 1 after a full first page and advanced after
     * each further full page.
     */
    private int pageIndex;
    private DynamicListAdapter adapter;
    private int accountId;
    private DynamicList.AccountInfo accountInfo;
    private ImageView headdressImage;
    private ImageView vipImage;
    /**
     * The same object is handed to the adapter; it becomes true after the first list response and
     * is never reset.
     */
    private AtomicBoolean hasLoaded;
    private TaskManager taskManager;
    private ArcMenu arcMenu;
    private FlowerLayout flowerLayout;

    private Handler handler = new Handler();
    /**
     * Holds at most one scheduled send per post, so a new tap can cancel the earlier Runnable and
     * reschedule with the larger count.
     */
    private HashMap<DynamicInfo, FlowerSendTask> pendingFlowers = new HashMap<>();

    /**
     * Built on first use in showRechargeDialog and reused afterwards.
     */
    private MenuDialog rechargeDialog;

    @Override
    public void onHttpSuccess(Object o, RequestState state) {
        // Every successful response to this fragment's requests arrives here as a string and is
        // dispatched by request code.
        handleDynamicResponse((String) o, state);
    }

    public static PersonalDynamicListFragment newInstance(int accountId) {
        PersonalDynamicListFragment fragment = new PersonalDynamicListFragment();

        Bundle args = new Bundle();
        args.putInt("personal_account_id", accountId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The account whose posts are listed; it is also compared with the signed-in account to
        // decide whether the publish menu shows.
        accountId = getArguments().getInt("personal_account_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_dynamic_list, container, false);

        // Inflated with no parent so it can be added later as a list header; findView reads the
        // header widgets from it, so it must exist before findView runs.
        headerView = inflater.inflate(R.layout.fragment_personal_dynamic_list_header, null, false);

        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        // Registered here and unregistered in onDestroy, so onEventMainThread receives messages
        // while the fragment lives. The code below relies on findView having already set
        // backgroundImage, listView and arcMenu.
        EventBusHelper.register(this);

        // 设置标题
        setTitleContent("个人动态");

        // 隐藏右侧按钮
        showRightBtn(false);

        // 计算背景图高度
        backgroundHeight = backgroundImage.getLayoutParams().height;

        // 获取动态请求类
        dynamicHttp = (ScheduleRequests) getVolleyFactory().create(8);

        // 初始化数据
        pageIndex = 0;
        // Paging starts at page 0 with nothing loaded; the adapter receives this same hasLoaded
        // object, so the later switch to true is visible to it.
        hasLoaded = new AtomicBoolean(false);
        dynamicInfos = new ArrayList<>();

        // 设置适配器
        adapter = new DynamicListAdapter(this.mActivity, dynamicInfos, hasLoaded, true);
        adapter.setItemClickListener(this);

        setupTaskListener();

        // The header is added before setAdapter and is not selectable, so list positions count it
        // as position 0.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);

        // Load-more stays off until a full page of 20 comes back; pulls, refreshes and load-mores
        // are routed to onPull, onRefresh and onLoadMore.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setOnXlistPullListener(this);
        listView.setXListViewListener(this);

        adapter.notifyDataSetChanged();

        // 判断是否用户主页
        if (SleepApplication.getInstance().getAccountId() == accountId) {
            arcMenu.setVisibility(View.VISIBLE);
        }

        // 请求动态
        showLoading("正在加载", true);
        // First request for page 0 with INIT state, so the response replaces the list and binds
        // the header.
        requestDynamicList(pageIndex, 20, BaseBiz.State.INIT);
    }

    private void setupTaskListener() {
        // Task code 1 looks up the post whose dynamic_id equals para1 and stores it in obj1,
        // leaving obj1 unset when no post matches; onSuccess then removes it from the list.
        taskManager = new TaskManager(getClass().getName(), new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 1: {
                        for (DynamicInfo dynamicInfo : dynamicInfos) {
                            if (dynamicInfo.getDynamic_id() == task.para1) {
                                task.obj1 = dynamicInfo;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    private void hideArcMenu() {
        // Acts only when the menu exists, is open and the fragment is attached; animateItems runs
        // only in the open state, so here it closes the menu.
        if (arcMenu != null && arcMenu.isOpen() && !isDetached()) {
            arcMenu.animateItems(300);
        }
    }

    @Override
    public void onPause() {
        hideArcMenu();

        super.onPause();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        listView = (PullZoomXListView) view.findViewById(R.id.personal_dynamic_list);
        titleBar = (RelativeLayout) view.findViewById(R.id.common_title_bar);

        // Header widgets live in headerView rather than in the fragment layout, so they are looked
        // up through findHeaderView.
        backgroundImage = (ImageView) findHeaderView(R.id.personal_dynamic_background_iv);
        faceImage = (ImageView) findHeaderView(R.id.personal_dynamic_face_iamge);
        nameText = (TextView) findHeaderView(R.id.personal_dynamic_name_tv);
        headdressImage = (ImageView) findHeaderView(R.id.headdress_imageview);
        vipImage = (ImageView) findHeaderView(R.id.personal_dynamic_vip_iv);

        arcMenu = (ArcMenu) view.findViewById(R.id.dynamic_right_bottom_menu);
        flowerLayout = (FlowerLayout) view.findViewById(R.id.dynamic_flower_layout);
    }

    private void requestDynamicList(int page, int pageSize, BaseBiz.State state) {
        RequestState requestState;
        // Load-more uses request code 1365 and every other state uses 819; the state rides in the
        // payload so the shared 819 handler can tell INIT from REFRESH.
        if (state == BaseBiz.State.LOADMORE) {
            requestState = new RequestState(1365);
        } else {
            requestState = new RequestState(819);
        }
        requestState.payload = state;
        dynamicHttp.getDynamicListByPage(accountId, page, pageSize, this, requestState);
    }

    private View findHeaderView(int id) {
        return headerView.findViewById(id);
    }

    @Override
    protected void setListener() {
        super.setListener();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fades the title bar in while the header scrolls away. Example: with a 400 px
                // background, a 100 px title bar and an offset of 150, alpha is 150*255/300 = 127,
                // and the title text stays blank in that range.
                int offset = getScrollOffset();
                if (offset <= backgroundHeight - titleBar.getHeight() && offset >= 0) {
                    int alpha = (offset * 255) / (backgroundHeight - titleBar.getHeight());
                    // mutate gives this bar its own drawable state, so changing the alpha does not
                    // alter other views that share the same background drawable.
                    titleBar.getBackground().mutate().setAlpha(alpha);
                    setTitleContent("");
                } else {
                    // Past the fade range, or at a negative offset, the bar is fully opaque, and
                    // once account info has loaded the title shows the nickname.
                    titleBar.getBackground().mutate().setAlpha(255);
                    if (accountInfo != null) {
                        setTitleContent(accountInfo.getNickname() + "的动态");
                        titleBar.requestLayout();
                    }
                }
            }
        });

        arcMenu.setOnMenuItemClickListener(new ArcMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Menu items are told apart by their view tag; guests are sent to logout instead
                // of to the publish screens.
                String tag = (String) view.getTag();

                if ("sound".equals(tag)) {
                    // 发布语音
                    Analytics.onEvent(mActivity, "V210_Mydynamic_Publishdynamic_voice_click");
                    if (SleepApplication.getInstance().isGuest()) {
                        ActivityNavigator.logout(mActivity, false);
                    } else {
                        ActivityNavigator.openActivity(mActivity, PublishAudioDynamicActivity.class, false);
                    }
                } else if ("picture".equals(tag)) {
                    // 发布图文
                    Analytics.onEvent(mActivity, "V210_Mydynamic_Publishdynamic_pictext_click");
                    if (SleepApplication.getInstance().isGuest()) {
                        ActivityNavigator.logout(mActivity, false);
                    } else {
                        Analytics.onEvent(mActivity, "V200_Mydynamic_Publishdynamic_click");
                        ActivityNavigator.openActivity(mActivity, PublishDynamicActivity.class, false);
                    }
                }
            }
        });
    }

    public int getScrollOffset() {
        // Estimates the pixels scrolled as the first visible row's index times that row's height,
        // plus how far it sits above the top. Example: index 2, a 150 px row and top at -40 give
        // 2*150+40 = 340. Returns 0 when no row is laid out.
        int offset = 0;
        View c = listView.getChildAt(0); //this is the first visible row
        if (c != null) {
            int scrollY = -c.getTop();
            offset = listView.getFirstVisiblePosition() * c.getHeight() + scrollY;
        }
        return offset;
    }


    @Override
    public void onRefresh() {
        //加载最新
        Analytics.onEvent(mActivity, "V200_Mydynamic_reflesh_click");
        // Pull refresh always asks for page 0 with REFRESH state, replacing the list whatever the
        // current pageIndex is.
        requestDynamicList(0, 20, BaseBiz.State.REFRESH);
    }

    @Override
    public void onLoadMore() {
        //加载更多
        Analytics.onEvent(mActivity, "V200_Mydynamic_loading_click");
        // Asks for the page stored in pageIndex; the response appends, and pageIndex advances only
        // when another full page comes back.
        requestDynamicList(pageIndex, 20, BaseBiz.State.LOADMORE);
    }

    @Override
    public void onIconClick(View v, int position) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter is used because its positions count the header, which was added
        // with null data.
        DynamicInfo dynamicInfo = (DynamicInfo) parent.getAdapter().getItem(position);

        if (dynamicInfo != null) {
            Analytics.onEvent(mActivity, "V200_Mydynamic_enterdynamicInformation_click");
            ActivityNavigator.openDynamicDetail(mActivity, dynamicInfo.getDynamic_id(), false);
        } else if (hasLoaded.get()) {
            showLoading("正在加载", true);
            requestDynamicList(0, 20, BaseBiz.State.REFRESH);
        }
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);

        switch (v.getId()) {
        }
    }

    public void handleDynamicResponse(String data, RequestState state) {
        // The codes match those set in requestDynamicList and sendFlower; other codes are ignored
        // here.
        switch (state.requestCode) {
            case 819: {
                hideLoading();
                LogUtils.info(TAG, "HTTP_GET_DYNAMIC_LIST success data=" + data);
                BaseBiz.State dmListState = (BaseBiz.State) state.payload;

                DynamicList dynamicList = JsonUtils.parseJson(data, DynamicList.class);
                // Only this initial or refresh branch updates accountInfo and the header;
                // load-more responses leave them alone.
                accountInfo = dynamicList.getData().getAccount_info();

                // 添加数据到动态列表
                bindAccountInfo();
                List<DynamicInfo> dynamicInfoList = dynamicList.getData().getDynamic_list();
                // Flipped once, on the first successful list response.
                if (!hasLoaded.get()) {
                    hasLoaded.getAndSet(true);
                }
                // The stored state picks replace or refresh; a null list keeps the existing items
                // and disables load-more.
                applyDynamicList(dynamicInfoList, dmListState);
                listView.stopRefresh();
                break;
            }
            case 1365: {
                hideLoading();
                LogUtils.info(TAG, "HTTP_GET_MORE_DYNAMIC_LIST success data=" + data);
                BaseBiz.State dmListState = (BaseBiz.State) state.payload;

                DynamicList dynamicList = JsonUtils.parseJson(data, DynamicList.class);
                List<DynamicInfo> dynamicInfoList = dynamicList.getData().getDynamic_list();

                // A null page leaves the list and pageIndex untouched, but stopLoadMore still runs
                // so the list leaves its loading state.
                if (dynamicInfoList != null) {
                    applyDynamicList(dynamicInfoList, dmListState);
                }
                listView.stopLoadMore();
                break;
            }
            case 1638: {
                DynamicInfo dynamicInfo = (DynamicInfo) state.payload;
                try {
                    JSONObject payloadObj = new JSONObject(data);
                    JSONObject dataObj = payloadObj.getJSONObject("data");

                    // The post may have been removed while the send was in flight, so its count is
                    // updated only if it is still in the list; the balance is updated either way.
                    if (dynamicInfos.contains(dynamicInfo)) {
                        dynamicInfo.setFlower_num(dataObj.getInt("flower_num"));

                        // Refresh adapter
                        adapter.notifyDataSetChanged();
                    }
                    // A JSON read failure anywhere in this block skips the remaining updates and
                    // is only logged.
                    float leftValue = Float.valueOf(dataObj.getString("time_capsule_balance"));
                    updateTimeCapsule(leftValue);
                } catch (JSONException e) {
                    LogUtils.info(TAG, "HTTP_SEND_DYNAMIC_FLOWER json parse failed e=" + e);
                }
                break;
            }
        }
    }

    private void updateTimeCapsule(float leftValue) {
        try {
            // Any exception while storing the balance is logged and swallowed, so it does not
            // propagate into the HTTP callback.
            SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(leftValue));
            LogUtils.info(TAG, "call updateTimeCapsule with leftVlue = " + leftValue);
        } catch (Exception e) {
            LogUtils.info(TAG, "updateTimeCapsule meet exception e=" + e);
        }
    }

    private void bindAccountInfo() {
        ImageLoader.getInstance().displayImage(accountInfo.getBg_image_addr(), backgroundImage,
                DisplayImageOptionsHolder.getMyPageBannerOptions());
        nameText.setText(accountInfo.getNickname());

        // A gender value of "m" gets the male icon and avatar options; any other value falls to
        // the female branch.
        if (accountInfo.getGender().equals("m")) {
            ImageLoader.getInstance().displayImage(accountInfo.getLogo_thumb_image_addr(), faceImage,
                    DisplayImageOptionsHolder.getPicturesNoDiskOptions());
            ImageUtils.setCompoundDrawables(nameText, null, R.drawable.male, null, null);
        } else {
            ImageLoader.getInstance().displayImage(accountInfo.getLogo_thumb_image_addr(), faceImage,
                    DisplayImageOptionsHolder.getFemaleAvatarOptions());
            ImageUtils.setCompoundDrawables(nameText, null, R.drawable.female, null, null);
        }
    }

    @Override
    public boolean onPull(boolean atTop, boolean isLeft, int scrollState, float deltaY) {
        boolean retVal = true;
        // Case 1 springs a stretched header back, and case 2 stretches it; every other case
        // returns false, leaving the pull unhandled here.
        switch (scrollState) {
            case 1:
                if (stretched) {
                    //回弹动画
                    final int curHeight = backgroundImage.getLayoutParams().height;
                    // Animates the layout height from the stretched value back to the resting
                    // height over 300 ms, requesting a layout on each frame.
                    ValueAnimator animator = ValueAnimator.ofInt(curHeight, backgroundHeight).setDuration(300);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            backgroundImage.getLayoutParams().height = animatedValue;
                            backgroundImage.requestLayout();
                        }
                    });
                    animator.start();

                    // Pulling more than a third beyond the resting height also refreshes. Example:
                    // a resting height of 300 px gives a threshold of 400 px, so releasing at 420
                    // px calls onRefresh.
                    if (curHeight > backgroundHeight * 4 / 3) {
                        onRefresh();
                    }
                    stretched = false;
                } else {
                    // Nothing was stretched, so the event is reported as not handled.
                    retVal = false;
                }
                break;
            case 2:
                int curHeight = backgroundImage.getLayoutParams().height;
                // Stretching requires the list at the top, a downward delta, a laid-out image and
                // a height under twice the resting one; otherwise control falls through to default
                // and returns false.
                if (atTop && curHeight < 2 * backgroundHeight && deltaY > 0 && backgroundImage.getHeight() > 0) {
                    // Adds the pull delta to the height. Example: a 300 px height with deltaY 12
                    // gives (312/300)*300 = 312.
                    int newHeight = (int) ((curHeight + deltaY) / curHeight * curHeight);
                    backgroundImage.getLayoutParams().height = newHeight;
                    backgroundImage.requestLayout();
                    stretched = true;
                    break;
                }
            default:
                retVal = false;
                break;
        }
        return retVal;
    }

    private void replaceDynamicList(List<DynamicInfo> list) {
        // A null list keeps the current items. Example: a page of 20 sets pageIndex to 1, so the
        // next load-more asks for page 1; a page of 12 resets it to 0 and switches load-more off.
        if (list != null) {
            dynamicInfos.clear();
            dynamicInfos.addAll(list);
        }

        if (list == null || list.size() < 20) {
            pageIndex = 0;
            listView.setPullLoadEnable(false);
        } else {
            pageIndex = 1;
            listView.setPullLoadEnable(true);
        }

        adapter.notifyDataSetChanged();
    }

    private void appendDynamicList(List<DynamicInfo> list) {
        // Appends after the current items. Only a full page of 20 advances pageIndex, for example
        // from 1 to 2; a short or null page leaves it and turns load-more off.
        if (list != null) {
            dynamicInfos.addAll(list);
        }

        if (list == null || list.size() < 20) {
            listView.setPullLoadEnable(false);
        } else {
            pageIndex++;
            listView.setPullLoadEnable(true);
        }

        adapter.notifyDataSetChanged();
    }

    private void refreshDynamicList(List<DynamicInfo> list) {
        // Same replace-and-reset rule as replaceDynamicList, used for REFRESH responses from
        // pulls, events and clicks on items without data.
        if (list != null) {
            dynamicInfos.clear();
            dynamicInfos.addAll(list);
        }

        if (list == null || list.size() < 20) {
            pageIndex = 0;
            listView.setPullLoadEnable(false);
        } else {
            pageIndex = 1;
            listView.setPullLoadEnable(true);
        }

        adapter.notifyDataSetChanged();
    }

    private void applyDynamicList(List<DynamicInfo> list, BaseBiz.State state) {
        // Dispatches on the state stored when the request was made: INIT and REFRESH replace the
        // list, and LOADMORE appends to it.
        switch (state) {
            case INIT:
                replaceDynamicList(list);
                break;
            case REFRESH:
                refreshDynamicList(list);
                break;
            case LOADMORE:
                appendDynamicList(list);
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorInfo, RequestState state) {
        // List failures stop their refresh or load-more state before showing the error, and the
        // current items are kept.
        switch (state.requestCode) {
            case 819: {
                hideLoading();
                listView.stopRefresh();
                LogUtils.info(TAG, "HTTP_GET_DYNAMIC_LIST failed errorCode=" + errorCode);
                ErrorHandler.showError(errorCode, errorInfo);
                break;
            }
            case 1365: {
                listView.stopLoadMore();
                LogUtils.info(TAG, "HTTP_GET_MORE_DYNAMIC_LIST failed errorCode=" + errorCode);
                ErrorHandler.showError(errorCode, errorInfo);
                break;
            }
            case 1638: {
                // Error code 10013 on a flower send opens the recharge dialog; other flower errors
                // use an error dialog rather than the plain error display.
                if (errorCode == 10013) {
                    showRechargeDialog();
                } else {
                    ErrorHandler.showErrorDialog(errorCode, errorInfo);
                }
                break;
            }
            default: {
                // Any other request code hides the loading indicator and shows the plain error.
                hideLoading();
                ErrorHandler.showError(errorCode, errorInfo);
                break;
            }
        }
    }

    private void showRechargeDialog() {
        // Created once and reused; both buttons cancel it, and confirm also opens the purse
        // screen.
        if (rechargeDialog == null) {
            rechargeDialog = DialogHelper.createAlertDialog(mActivity,
                    "提示",
                    "您的时间胶囊不足，请充值",
                    null,
                    null,
                    new DialogHelper.OnDialogClickListener() { // 设置Dialog的监听器
                        @Override
                        public void onComfirmClick(View v) {
                            if (rechargeDialog != null) {
                                rechargeDialog.cancel(); // 取消dialog
                            }

                            ActivityNavigator.openMyPurse(mActivity, false);
                        }

                        @Override
                        public void onCancelClick(View v) {
                            if (rechargeDialog != null) {
                                rechargeDialog.cancel(); // 取消dialog
                            }
                        }
                    });

            DialogHelper.setButtonTexts(rechargeDialog, "马上充值", "残忍拒绝");
        }
        rechargeDialog.show(); // 显示dialog
    }

    @Subscribe
    public void onEventMainThread(EventMessage e) {
        // Type 51 reloads page 0 as a refresh; type 52 carries a post id in arg1 and removes that
        // post through the task manager.
        switch (e.type) {
            case 51: {
                requestDynamicList(0, 20, BaseBiz.State.REFRESH);
                break;
            }
            case 52: {
                int dynamicId = e.arg1;

                // This fragment is the task callback, so the lookup result comes back to
                // onSuccess.
                BackgroundTask task = taskManager.createTask(1, this);
                task.para1 = dynamicId;
                taskManager.submit(task);
                break;
            }
        }
    }

    @Override
    public void onSuccess(BackgroundTask task) {
        switch (task.what) {
            case 1: {
                DynamicInfo dynamicInfo = (DynamicInfo) task.obj1;
                // The post is removed only if the lookup found it and the activity is still alive
                // and the fragment attached; otherwise the result is dropped.
                if (dynamicInfo != null && getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                    dynamicInfos.remove(dynamicInfo);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(BackgroundTask task) {

    }

    @Override
    public void onItemClick(View view, Object data) {
        // The data object's type depends on the clicked view: comment beans for the name views,
        // and DynamicInfo for the audio and flower views.
        switch (view.getId()) {
            case R.id.dynamic_comment_name_tv: {
                // 进入个人主页
                DynamicDetailInfo.CommentBean c = (DynamicDetailInfo.CommentBean) data;
                ActivityNavigator.openGalleryByAccountAndType(this.mActivity, c.getFrom_id(), c.getFrom_type(), false);
                Analytics.onEvent(mActivity, "V200_dynamicground_entermypage_click");
                break;
            }

            case R.id.item_click_replyto_nickname_tv: {
                // 进入个人主页
                DynamicDetailInfo.CommentBean c = (DynamicDetailInfo.CommentBean) data;
                // The reply-to name opens a profile only for comment type 2.
                if (c.getComment_type() == 2) {
                    ActivityNavigator.openGalleryByAccountAndType(this.mActivity, c.getTo_id(), c.getTo_type(), false);
                }
                break;
            }

            case R.id.dynamic_audio_iv: {
                Analytics.onEvent(mActivity, "V210_Mydynamic_voiceplay_click");
                // Plays through the shared player, which onStop stops when the fragment stops.
                DynamicAudioPlayer.getInstance(mActivity.getApplicationContext()).play((ImageView) view, (DynamicInfo) data, 0);
                break;
            }

            case R.id.dynamic_comment_flower_tv:{
                Analytics.onEvent(mActivity, "V210_Mydynamic_giftflower_click");
                DynamicInfo dynamicInfo = (DynamicInfo) data;
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    // Taps on one's own post do nothing.
                    if (dynamicInfo.getAccount_id() != SleepApplication.getInstance().getAccountId()) {
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);

                        // The flying flower starts at the button's vertical screen position and
                        // shows the running count, including this tap.
                        flowerLayout.addFlower(loc[1], dynamicInfo.getCustom_send_flower_num() + 1);

                        // Each tap adds one to the post's pending count and replaces its scheduled
                        // send with a new one delayed by 1000 ms. Example: three taps 300 ms apart
                        // cancel two sends, and one request for 3 flowers goes out a second after
                        // the last tap.
                        dynamicInfo.setCustom_send_flower_num(dynamicInfo.getCustom_send_flower_num() + 1);
                        FlowerSendTask task = new FlowerSendTask(dynamicInfo);
                        FlowerSendTask pendingTask = pendingFlowers.get(dynamicInfo);
                        if (pendingTask != null) {
                            handler.removeCallbacks(pendingTask);
                        }
                        pendingFlowers.put(dynamicInfo, task);
                        handler.postDelayed(task, 1000);
                    }
                }
                break;
            }
        }
    }

    private void sendFlower(DynamicInfo dynamicInfo, int flowerCount) {
        RequestState requestState = new RequestState(1638);
        // The post rides in the payload so the reply can update its flower count.
        requestState.payload = dynamicInfo;

        dynamicHttp.sendDynamicFlower(dynamicInfo.getDynamic_id(), flowerCount, this, requestState);
    }

    @Override
    public void onStop() {
        // Stops any audio started from list items once the fragment stops.
        DynamicAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        EventBusHelper.unregister(this);
    }

    public class FlowerSendTask implements Runnable {
        /**
         * Runs on the fragment's handler once the batching delay has passed.
         */
        private final DynamicInfo info;

        public FlowerSendTask(DynamicInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            // Drops its own entry first so the next tap schedules a fresh send, then sends the
            // accumulated count and resets it to 0 for the next batch.
            pendingFlowers.remove(info);
            sendFlower(info, info.getCustom_send_flower_num());
            info.setCustom_send_flower_num(0);
        }
    }
}

/*
 * Drives the home tab: a pull-to-refresh list of users, a header with banner, sign-in icon,
 * live-room grid and a game entry, and a banner showing the connection state of the calling
 * service. Loading runs in two ways: the SheepRingBiz presenter loads the index for the INIT and
 * REFRESH states and calls back onIndexLoaded or onIndexError, while load-more pages are requested
 * straight through ytxApi and come back through onHttpResult and onHttpFail, which branch on the
 * RequestState request code. Connection recovery posts reconnectTask on mUiHandler, fed by bus
 * events and lifecycle resumes. The shared filter value selectedValue and the page counter go with
 * every list request.
 */
package com.kk.sleep.sheepring.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.component.audiorecord.UserAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.BaseBiz.State;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.game.spy.dialog.SpyGuideDialog;
import com.kk.sleep.http.CommonHeaders;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepSettingsApi;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.BannerListItem;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.SheepSelectedItem;
import com.kk.sleep.model.SheeperList;
import com.kk.sleep.model.SheerIndex;
import com.kk.sleep.model.SheerIndexModel;
import com.kk.sleep.model.SignData;
import com.kk.sleep.model.SignModel;
import com.kk.sleep.model.User;
import com.kk.sleep.model.YtxUserModel;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.randomcall.ui.RandomCallMatchActivity;
import com.kk.sleep.search.SearchActivity;
import com.kk.sleep.sheepring.adapter.RecommendLiveAdapter;
import com.kk.sleep.sheepring.adapter.SheepSelectedAdapter;
import com.kk.sleep.sheepring.adapter.SheepUserAdapter;
import com.kk.sleep.sheepring.biz.SheepRingBiz;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.GrapeGridview;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NetWarnBannerView;
import com.kk.sleep.view.RandomChatLoadingDialog;
import com.kk.sleep.view.SignDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.convenientbanner.ConvenientBanner;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator;
import com.yuntongxun.ecsdk.ECDevice;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class SheepRingFragment extends ShowLoadingTitleBarFragment
                                implements View.OnClickListener, HttpRequestHelper.ResultCallback,
                                    XListView.XListViewListener, SignDialog.OnSignButtonClickListener {

    private static final String TAG = "SheepRingFragment";

    /**
     * Callback the host activity must implement; onAttach casts the activity to it, so a host
     * without it fails with ClassCastException on attach.
     */
    public interface LiveRoomListener {
        public void onMoreLiveRoom();
    }

    /**
     * Kept from onCreateView so showFeelingDialog can inflate its layout later.
     */
    private LayoutInflater inflater;
    private View loadingLayout, tipLayout;
    private TextView tipText;
    private XListView listView;
    private View headerView;
    /**
     * Two copies of the filter selector: headerSelectView scrolls inside the list header,
     * selectView sits fixed in the layout and is shown only once the header has scrolled away;
     * their labels are always set together.
     */
    private SheepSelectView headerSelectView;
    private SheepSelectView selectView;
    private TextView selectTv, selectText;
    private ConvenientBanner bannerView;
    private ImageView signIcon;
    private RandomChatLoadingDialog progressDialog;		//随机匹配加载进度条
    private BalanceRequest ytxApi;						//云通讯账号信息及用户列表api
    private UserRequests roomApi;
    private SleepSettingsApi signApi;						//签到api
    private SheepRingBiz presenter;
    private CommonListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place (clear/addAll) and never
     * replaced, so the adapter keeps seeing it.
     */
    private List<User> users;
    private List<BannerListItem> bannerItems;
    private List<SheepSelectedItem> selectedItems;
    private MenuDialog feelingDialog;
    private SignDialog signDialog;						// 签到弹窗
    /**
     * 30 * 1000 = 30000 ms wait before a retry after a failed connect or account fetch.
     */
    private final int retryDelay = 30 * 1000;					//重试延迟
    /**
     * Next page index for load-more; set to 1 after a full reload and increased by one after each
     * appended page.
     */
    private int page = 0;
    /**
     * Filter value sent with every list request; set from the index's preselected search parameter
     * or from the feelings dialog.
     */
    private String selectedValue = "";
    /**
     * isOnline holds the value returned by isGuest() and is compared against it again when bus
     * event 7 arrives; isConnecting keeps reconnectTask from starting a second account fetch while
     * one is in flight.
     */
    private boolean isOnline = true, isConnecting = false;

    private NetWarnBannerView netWarnBanner;
    private ImageView randomCallIcon;
    private BigHornView bigHornView;							// 大喇叭view
    private LiveRoomListener liveRoomListener;					// 更多直播点击监听
    private RelativeLayout liveRoomLayout;						// 直播间地方
    private GrapeGridview liveRoomGrid;
    private ImageView spyIcon;									// 谁是卧底入口
    private ImageView spyLightIcon;

    public SheepRingFragment() {

    }

    /**
     * Every successful response is taken as a String and routed through onHttpResult.
     */
    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        onHttpResult((String) result, state);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The list header is inflated here but only added to the list in initViews, which relies on
     * headerView already existing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d("SheepRingFragment", "onCreatView");
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.sheep_ring_fragment, null);
        headerView = inflater.inflate(R.layout.sheep_ring_listview_header, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("SheepRingFragment", "onActivityCreated");
        EventBusHelper.register(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is the only check that the host implements LiveRoomListener; the reference is
        // cleared again in onDetach.
        liveRoomListener = (LiveRoomListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.d("SheepRingFragment", "onDetach");
        // Unregisters from the bus that onActivityCreated registered with, so events no longer
        // reach a detached fragment.
        EventBusHelper.unregister(this);
        liveRoomListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending reconnect so reconnectTask cannot run against a destroyed fragment.
        mUiHandler.removeCallbacks(reconnectTask);
        bigHornView.release();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        initViews(view);
    }

    @Override
    protected void initData() {
        super.initData();
        // Caches the isGuest() result in isOnline before the first index load, so
        // updateSignVisibility and event 7 compare against it.
        isOnline = SleepApplication.getInstance().isGuest();
        presenter = new SheepRingBiz(mActivity, this);
        setTitleContent("首页");
        showLeftBtn(false);
        setTabRightBtnDrawable(R.drawable.search_btn_selector);
        // Starts the first INIT load; its result reaches onIndexLoaded or onIndexError.
        loadIndex();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
        Analytics.onEvent(mActivity, "V100_home_search_click");
        Bundle bundle = new Bundle();
        // Passes the in-call count that onIndexLoaded stored in the application, so the value
        // reflects the latest index load.
        bundle.putInt("online_number", SleepApplication.getInstance().getInCallCount());
        ActivityNavigator.openActivityWithBundle(mActivity, SearchActivity.class, bundle, false);
    }

    /**
     * Binds both the fragment layout and the separately inflated header, wires listeners, builds
     * the three API objects and the user adapter, and sizes the banner and game entry.
     */
    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.sheep_listview);

        bannerView = (ConvenientBanner) headerView.findViewById(R.id.sheep_header_iv);
        netWarnBanner = (NetWarnBannerView) headerView.findViewById(R.id.sheep_header_online_state);
        randomCallIcon = (ImageView) view.findViewById(R.id.random_call);

        setOnClickListener(randomCallIcon);

        bigHornView = (BigHornView) view.findViewById(R.id.common_horn_view);

        headerSelectView = new SheepSelectView(mActivity);
        selectTv = headerSelectView.getSelectTv();

        selectView = (SheepSelectView) view.findViewById(R.id.sheep_selectview);
        selectText = selectView.getSelectTv();

        signIcon = (ImageView) headerView.findViewById(R.id.sheep_header_sign_iv);
        liveRoomLayout = (RelativeLayout) headerView.findViewById(R.id.sheep_header_live_room_rl);
        liveRoomLayout.setOnClickListener(this);
        liveRoomGrid = (GrapeGridview) headerView.findViewById(R.id.sheep_header_liveroom_gridview);

        selectText.setOnClickListener(this);
        selectTv.setOnClickListener(this);
        netWarnBanner.setOnClickListener(this);

        signIcon.setOnClickListener(this);
        netWarnBanner.hide();

        loadingLayout = view.findViewById(R.id.loading_layout);
        tipLayout = view.findViewById(R.id.tip_layout);
        tipText = (TextView) view.findViewById(R.id.tip_textview);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // Header order matters: headerView is added first and headerSelectView second, and item
        // clicks subtract getHeaderViewsCount() to map rows back into users.
        listView.addHeaderView(headerView, null, false);
        listView.addHeaderView(headerSelectView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count makes the first row after the headers map to users
                // index 0.
                openUserPage(users.get(position - listView.getHeaderViewsCount()));
                Analytics.onEvent(mActivity, "V100_home_list_homePage_click");
            }
        });

        // The three API objects come from the factory by integer key; ytxApi serves both account
        // fetches and load-more pages.
        ytxApi = (BalanceRequest) getVolleyFactory().create(1);
        roomApi = (UserRequests) getVolleyFactory().create(5);
        signApi = (SleepSettingsApi) getVolleyFactory().create(12);

        selectedItems = new ArrayList<SheepSelectedItem>();
        users = new ArrayList<User>();
        adapter = new SheepUserAdapter(mActivity, users, R.layout.sheep_ring_listview_item);
        listView.setAdapter(adapter);

        // The error tip acts as a retry button: it switches back to the loading view and reruns
        // the INIT load.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadIndex();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // When the first visible position reaches 2 the in-list selector has scrolled off,
                // so the fixed copy is shown; scrolling back hides it again.
                if (firstVisibleItem >= 2) {
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }
            }
        });

        // Banner is full screen width with a 4:1 ratio, e.g. a 1080 px wide screen gives a 270 px
        // high banner.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.width = ImageUtils.getScreenWidth(mActivity);
        layoutParams.height = ImageUtils.getScreenWidth(mActivity) / 4;
        bannerView.setLayoutParams(layoutParams);
        initSpyViews();
    }


    //云通讯尝试重连
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing without a current user. Without a stored sip username it fetches the
            // account (request code 6, answered in onHttpResult or onHttpFail); with one it
            // re-initialises the call manager.
            User u = SleepApplication.getInstance().getCurrentUser();
            if (u != null) {
                LogUtils.d(TAG, "reconnet to YTX，the ytx username : " + u.getSip_username());
                if (StringUtils.isEmpty(u.getSip_username())) {
                    //该用户没有YTX账号信息
                    LogUtils.d(TAG, "the ytx account is null, get the cloud account info ");
                    // isConnecting is reset only when request 6 succeeds or fails, so repeated
                    // retries never stack fetches.
                    if (!isConnecting) {
                        isConnecting = true;
                        netWarnBanner.setNetWarnText(getString(R.string.connecting_server));
                        netWarnBanner.setLoading(true);
                        ytxApi.fetchYtxAccount(SleepApplication.getInstance().getAccountId(), SheepRingFragment.this, new RequestState(6));
                    }
                } else {
                    ECDevice.ECConnectState connectState = NetworkCallManager.getConnectState();
                    // Re-initialises only when the state is neither CONNECT_SUCCESS nor
                    // CONNECTING, so a retry during a live attempt is a no-op.
                    if (connectState != ECDevice.ECConnectState.CONNECT_SUCCESS && connectState != ECDevice.ECConnectState.CONNECTING) {
                        NetworkCallManager.getInstance().autoInit(SleepApplication.getInstance());
                    }
                }
            }
        }
    };

    /**
     * Maps the call manager's state onto the warning banner; only a failed state schedules a
     * retry, and states other than the three checked leave the banner unchanged. Called from
     * onResume for non-guests and from bus event 5.
     */
    public void updateConnectState() {

        ECDevice.ECConnectState connectState = NetworkCallManager.getConnectState();
        if (netWarnBanner != null) {
            if (connectState == ECDevice.ECConnectState.CONNECTING) {
                netWarnBanner.setNetWarnText(getString(R.string.connecting_server));
                netWarnBanner.setLoading(true);
            } else if (connectState == ECDevice.ECConnectState.CONNECT_FAILED) {
                netWarnBanner.setNetWarnText(getString(R.string.connect_server_error));
                netWarnBanner.setLoading(false);
                // Retries after retryDelay, i.e. 30000 ms.
                retryConnect(retryDelay);
            } else if (connectState == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                netWarnBanner.hide();
            }
        }
    }

    /**
     * Removing first keeps at most one reconnectTask pending, so repeated failures or taps reset
     * the timer rather than queue runs.
     */
    private void retryConnect(long delay) {
        LogUtils.d(TAG, "retry connect to ytx after "+delay+"ms");
        mUiHandler.removeCallbacks(reconnectTask);
        mUiHandler.postDelayed(reconnectTask, delay);
    }

    /**
     * Handles clicks for the views registered with this fragment, dispatched by view id.
     */
    @Override
    public void OnClicked(View v) {
        switch (v.getId()) {
            case R.id.choose_cancel_btn:
                dismissFeelingDialog();
                break;

            case R.id.random_call:
                Analytics.onEvent(mActivity, getString(R.string.V314_home_anonymousphone));
                // Guests are logged out instead of matching, and a user whose call manager is not
                // connected gets a toast and stays here; only a connected non-guest opens the
                // match screen.
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                    return;
                } else {
                    if (!NetworkCallManager.getInstance().isConnected()) {
                        Toast.makeText(mActivity, "您当前处于离线状态，请稍后再试", Toast.LENGTH_SHORT).show();;
                        return;
                    }
                }
                ActivityNavigator.openActivity(mActivity, RandomCallMatchActivity.class, false);
                break;

            case R.id.sheep_header_sign_iv:		//点击签到按钮
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    // Fetches sign-in info with request code 5; the response opens SignDialog,
                    // whose button leads to onSignButtonClick.
                    showLoading("正在签到", false);
                    signApi.getSignInfo(SleepApplication.getInstance().getAccountId(), this, new RequestState(5));
                }
                Analytics.onEvent(mActivity, "V220_homepage_clicksignentry");
                break;

            case R.id.sheep_header_online_state:
                // A tap on the warning banner retries at once instead of waiting for the scheduled
                // delay.
                retryConnect(0);
                break;

            case R.id.sheep_spy_iv:
                Analytics.onEvent(mActivity, R.string.V350_home_undercover);

                // The flag defaults to true, so the first tap shows the guide and clears it; later
                // taps open the match screen directly.
                if (PreferenceUtils.getBoolean(getActivity(),"spy_first_open",true)) {
                    SpyGuideDialog.setupWindow().showAllowingStateLoss(getChildFragmentManager());
                    PreferenceUtils.putBoolean(getActivity(),"spy_first_open",false);
                } else {
                    SpyMatchActivity.start(getActivity());
                }

                break;

            case R.id.sheep_header_live_room_rl:
                Analytics.onEvent(mActivity, R.string.V332_home_morelive_click);
                // The listener is null once detached, so the tap is ignored then.
                if (liveRoomListener !=null) {
                    liveRoomListener.onMoreLiveRoom();
                }
                break;

            case R.id.sheep_select_tv:		//点击 我此刻的感受 布局
                showFeelingDialog();
                break;
        }
    }

    /**
     * Only LOADMORE results are appended; both spinners stop whatever the state.
     */
    public void onUsersLoaded(List<User> users, State state) {
        listView.stopLoadMore();
        listView.stopRefresh();

        if (state == State.LOADMORE) {
            appendUsers(users);
        }

    }

    /**
     * 签到按钮显示规则
     */
    private void updateSignVisibility(int signStatus) {
        // The icon is hidden only when signStatus is 1 and isOnline is false; any other status, or
        // isOnline true, shows it.
        if (signStatus == 1 && !isOnline) {
            signIcon.setVisibility(View.GONE);
        } else {
            signIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the presenter for INIT and REFRESH loads. A null model shows the server error tip;
     * otherwise feature flags are stored, the list, sign icon, live rooms and game entry are
     * updated per state, and the banner, in-call count and filter choices are refreshed.
     */
    public void onIndexLoaded(SheerIndexModel sheerIndexModel, State state) {
        if (sheerIndexModel == null) {
            tipText.setText(R.string.server_error);
            showErrorView();
        } else {

            // The three feature flags are saved whenever data is present, whatever the state, each
            // true only for the value 1.
            if (sheerIndexModel.getData()!= null) {
                boolean showDuobao = sheerIndexModel.getData().getDuobao_show() == 1;
                boolean showHero = sheerIndexModel.getData().getHero_show() == 1;
                boolean showDragon = sheerIndexModel.getData().getDragon_show() == 1;

                PreferenceUtils.putBoolean(getContext(), PrefKeys.showDuobao, showDuobao);
                PreferenceUtils.putBoolean(getContext(), PrefKeys.showHero, showHero);
                PreferenceUtils.putBoolean(getContext(), PrefKeys.showDragon, showDragon);
            }

            listView.setRefreshTime(TimeUtils.getCurrentDateTime());
            // INIT also leaves the loading view and, when the game entry is enabled, runs the
            // light sweep animation once; REFRESH below updates the same parts without the
            // animation.
            if (state == State.INIT) {
                showContent();

                if (sheerIndexModel.getData() != null) {

                    setUsers(sheerIndexModel.getData().getSleep_list());
                    updateSignVisibility(sheerIndexModel.getData().getSign_status());
                    showLiveRooms(sheerIndexModel.getData().getLive_room());
                    // A value of 1 shows the entry; anything else hides both the entry and its
                    // light overlay.
                    if (sheerIndexModel.getData().getUndercover_flag() == 1) {
                        spyIcon.setVisibility(View.VISIBLE);
                        startSpyAnimation();
                    } else {
                        spyIcon.setVisibility(View.GONE);
                        spyLightIcon.setVisibility(View.GONE);
                    }
                }

            }
            if (state == State.REFRESH) {
                if (sheerIndexModel.getData() != null) {
                    // refreshUsers also stops the pull-to-refresh spinner that onRefresh started.
                    refreshUsers(sheerIndexModel.getData().getSleep_list());
                    showLiveRooms(sheerIndexModel.getData().getLive_room());

                    updateSignVisibility(sheerIndexModel.getData().getSign_status());

                    if (sheerIndexModel.getData().getUndercover_flag() == 1) {
                        spyIcon.setVisibility(View.VISIBLE);
                    } else {
                        spyIcon.setVisibility(View.GONE);
                        spyLightIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (sheerIndexModel != null && sheerIndexModel.getData() != null) {
            SheerIndex index = sheerIndexModel.getData();
            bannerItems = index.getBanner_list();

            // Auto-turning every 5000 ms and looping are enabled only for two or more items; with
            // zero or one item both are stopped.
            if (bannerItems != null && bannerItems.size() > 1 ) {
                bannerView.setPageIndicator(new int[]{R.drawable.piont_not_focus, R.drawable.piont_focus});
                bannerView.startTurning(5000);
                bannerView.setLoop(true);
            } else {
                bannerView.stopTurning();
                bannerView.setLoop(false);
            }

            // Pages are rebuilt from bannerItems on every load, with BannerHolder creating each
            // page view.
            bannerView.setPages(
                    new HolderCreator() {
                        @Override
                        public Object createHolder() {
                            return createViewHolder();
                        }

                        public BannerHolder createViewHolder() {
                            return new BannerHolder<BannerListItem>();
                        }
                    }, bannerItems)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);//设置指示器的方向


            // Stored in the application so the search screen can read it when the search button is
            // tapped.
            SleepApplication.getInstance().setInCallCount(index.getIn_call_count());

            updateSearchParams(index);
        }
    }

    /**
     * Replaces the filter choices with the index's search parameters and adopts the first item
     * whose select is 1; when none is marked, selectedValue and both labels keep their previous
     * values.
     */
    private void updateSearchParams(SheerIndex index) {
        selectedItems.clear();
        if(index.getSearch_params() != null) {
            selectedItems.addAll(index.getSearch_params());
            for (int i = 0; i < selectedItems.size(); i++) {
                SheepSelectedItem item = selectedItems.get(i);
                if (item.getSelect() == 1) {
                    selectedValue = item.getValue();
                    selectTv.setText(item.getName());
                    selectText.setText(item.getName());
                    break;
                }
            }
        }
    }

    /**
     * Shows the live-room header with a fresh adapter when rooms is non-empty; a null or empty
     * list hides the header if it was visible.
     */
    private void showLiveRooms(final List<LiveRoomModule> rooms) {
        if (rooms != null && !rooms.isEmpty()) {
            if (liveRoomLayout.getVisibility() == View.GONE) {
                liveRoomLayout.setVisibility(View.VISIBLE);
                liveRoomGrid.setVisibility(View.VISIBLE);
            }
            liveRoomGrid.setAdapter(new RecommendLiveAdapter(mActivity, rooms, R.layout.live_item));
            liveRoomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // A network type of 0 blocks entering the room with a toast.
                    if (NetworkUtils.getNetworkType(mActivity) == 0) {
                        Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // rooms is captured by this listener, so a position always indexes the same
                    // list the adapter was built from.
                    LiveRoomModule room = rooms.get(position);
                    if (room != null) {
                        Analytics.onEvent(mActivity, R.string.V332_home_cilcklivecard_enterliveroom_click);
                        RoomEnterGuard.getInstance().enterRoom(room.room_id, room.anchor_id, mActivity);
                    }
                }
            });
        } else if (liveRoomLayout.getVisibility() == View.VISIBLE) {
            liveRoomLayout.setVisibility(View.GONE);
            liveRoomGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Each of these view switches acts only when the current visibility differs, so repeated calls
     * are harmless.
     */
    private void showContent() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingView() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Calls showContent first to drop the loading view, then swaps the list for the tip.
     */
    private void showErrorView() {
        showContent();
        if (tipLayout != null && tipLayout.getVisibility() == View.GONE) {
            tipLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    /**
     * On INIT any error code other than 10101 shows the error tip in place of the list; code
     * 10101, or any error on REFRESH or LOADMORE, goes to requestNetError instead, leaving the
     * current content on screen.
     */
    public void onIndexError(int errorCode, State state) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (state == State.INIT && errorCode != 10101) {
            CommonHeaders.applyErrorHint(errorCode, tipText);
            showErrorView();
        } else {
            requestNetError(errorCode);
        }
    }


    /**
     * Replaces the list and resets page to 1. Load-more is enabled only when a full page of 50
     * came back, e.g. 50 users enable it, 49 or null disable it.
     */
    private void setUsers(List<User> users) {
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }
        adapter.notifyDataSetChanged();
        page = 1;
        if (users != null && users.size() >= 50) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * Same as setUsers but also stops the refresh spinner, for REFRESH results.
     */
    private void refreshUsers(List<User> users) {
        listView.stopRefresh();
        this.users.clear();
        if (users != null) {
            this.users.addAll(users);
        }

        adapter.notifyDataSetChanged();
        page = 1;
        if (users != null && users.size() >= 50) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * Appends a page and advances page, e.g. after an INIT of 50 users page is 1, load-more asks
     * for page 1; another 50 give page 2 with load-more still on, 20 give page 3 with load-more
     * off.
     */
    private void appendUsers(List<User> users) {
        listView.stopLoadMore();
        if (users != null) {
            this.users.addAll(users);
        }
        adapter.notifyDataSetChanged();
        page++;
        if (users != null && users.size() >= 50) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    private void openUserPage(User user) {
        // Type 1 and every other type log different events; both open the same gallery screen with
        // the user's type.
        if (user.getType() == 1) {
            Analytics.onEvent(getActivity(), R.string.V320_home_enterSmypage);
        } else {
            Analytics.onEvent(getActivity(), R.string.V320_home_enterUmypage);
        }
        ActivityNavigator.openGalleryByAccountAndType(mActivity, user.getAccount_id(), user.getType(), false);
    }

    /**
     * Reloads with the current filter as INIT, so the result goes through the INIT branch of
     * onIndexLoaded.
     */
    public void loadIndex() {
        presenter.loadSheepList(selectedValue, State.INIT);
    }

    @Override
    public void onRefresh() {
        if(mActivity != null){
            // Stops any playing user audio before the list is reloaded.
            UserAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();
            Analytics. onEvent(mActivity, "V100_home_reflesh_click");
        }
        // Reloads with the current filter and jumps back to the top of the list.
        presenter.loadSheepList(selectedValue, State.REFRESH);
        listView.setSelection(0);
    }

    @Override
    public void onLoadMore() {
        // Requests page number page with size 50; the response comes back under request code 2
        // carrying LOADMORE.
        requestUsers(selectedValue, page, 50, State.LOADMORE);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
        UserAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();
    }

    /**
     * Builds a new bottom dialog on each call listing selectedItems; its cancel button is handled
     * by OnClicked and a row tap goes to onFeelingSelected.
     */
    private void showFeelingDialog() {
        View dailogView = inflater.inflate(R.layout.dailog_feeling_state_choose, null);
        feelingDialog = MenuDialog.makeNewDialog(mActivity, dailogView, new int[] { 1, Gravity.BOTTOM }, R.style.dailogstyle);
        ListView feelingStateLv = (ListView) dailogView.findViewById(R.id.choose_feeling_state_list);
        feelingStateLv.setAdapter(new SheepSelectedAdapter(mActivity, selectedItems));
        dailogView.findViewById(R.id.choose_cancel_btn).setOnClickListener(this);
        if (!feelingDialog.isShowing()) {
            feelingDialog.show();
        }

        feelingStateLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFeelingSelected(position);
            }
        });
    }

    private void dismissFeelingDialog() {
        if (feelingDialog != null && feelingDialog.isShowing()) {
            feelingDialog.dismiss();
        }
    }

    /**
     * Applies the chosen item as the new filter on both labels, reloads as REFRESH from the top
     * and stops audio.
     */
    private void onFeelingSelected(int position) {
        dismissFeelingDialog();
        SheepSelectedItem item = selectedItems.get(position);
        selectedValue = item.getValue();
        selectTv.setText(item.getName());
        selectText.setText(item.getName());
        Analytics.onEvent(mActivity, "V130_home_choose", item.getName());
        presenter.loadSheepList(selectedValue, State.REFRESH);
        listView.setSelection(0);

        UserAudioPlayer.getInstance(mActivity.getApplicationContext()).stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
        // Stops banner turning while paused; onResume restarts it for two or more items.
        bannerView.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        if (bannerItems != null && bannerItems.size() > 1) {
            bannerView.startTurning(5000);
        }
        // Guests get no connection state check, so the warning banner is not updated for them
        // here.
        if (!SleepApplication.getInstance().isGuest()) {
            updateConnectState();
        }
    }

    /**
     * Receives bus messages on the main thread and dispatches on message.type.
     */
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case 5:	//云通讯连接状态
                updateConnectState();
                break;

            case 7:
                // Acts only when isGuest() has changed since the cached value: the sign icon is
                // shown, the cache updated and the list refreshed, then the banner is hidden when
                // isOnline is true or shows the connecting text otherwise.
                if (isOnline != SleepApplication.getInstance().isGuest()) {
                    signIcon.setVisibility(View.VISIBLE);
                    isOnline = SleepApplication.getInstance().isGuest();
                    onRefresh();
                    if (isOnline) {
                        netWarnBanner.hide();
                    } else {
                        netWarnBanner.setNetWarnText(getString(R.string.connecting_server));
                        netWarnBanner.setLoading(true);
                    }
                }
                break;

            case 65:
                onRefresh();
                break;

            case 41:
                // Payload is cast unchecked to a list and replaces the horns; type 35 below adds a
                // single horn.
                List<BigHorn> horns = (List<BigHorn>)message.payload;
                bigHornView.setHorns(horns);
                break;

            case 35:
                LogUtils.d(TAG, "big_laba");
                BigHorn bigHorn = (BigHorn) message.payload;
                bigHornView.addHorn(bigHorn);
                break;
        }
    }


    /**
     * Tags the request with code 2 and carries the load State in the payload, which onHttpResult
     * and onHttpFail read back.
     */
    private void requestUsers(String value, int page, int size, State state) {
        RequestState rs = new RequestState(2);
        rs.payload = state;
        ytxApi.fetchSheepList(value, page, size, this, rs);
    }

    /**
     * Routes successful responses by the request code set when each request was made.
     */
    public void onHttpResult(String result, RequestState rs) {
        switch (rs.requestCode) {
            case 2:
                State state = (State) rs.payload;
                SheeperList data = HttpRequestHelper.parseJson(result, SheeperList.class);
                // Parses the page and hands it to onUsersLoaded with the State carried in the
                // payload.
                LogUtils.d(TAG, data.getData().size() + "");
                onUsersLoaded(data.getData(), state);
                break;
            case 3:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");

                    // Only code 0 with a data object opens the chat with a User built from four
                    // fields; any other code or a parse failure shows error 500.
                    if (code == 0) {
                        JSONObject user_data = jsonObject.getJSONObject("data");
                        if (user_data != null) {
                            User user = new User();
                            int account_id = user_data.optInt("account_id");
                            String nickname = user_data.optString("nickname");
                            String gender = user_data.optString("gender");
                            String logoAddr = user_data.optString("logo_thumb_image_addr");
                            user.setAccount_id(account_id);
                            user.setGender(gender);
                            user.setNickname(nickname);
                            user.setLogo_thumb_image_addr(logoAddr);
                            ActivityNavigator.openRandomUserChat(mActivity, user, true);
                        } else {
                            ErrorHandler.showError(500);
                        }
                    } else {
                        ErrorHandler.showError(500);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorHandler.showError(500);
                }
                break;

            case 6:
                isConnecting = false;
                try {
                    LogUtils.d(TAG, "get ytx account info success!");
                    YtxUserModel user = JsonUtils.parseJson(result, YtxUserModel.class);
                    String ytxUser = user.getData().getSip_username();
                    String ytxPassword = user.getData().getSip_password();
                    // Both sip fields must be non-empty: they are saved to the current user and a
                    // reconnect runs after 1000 ms, leaving the switch early. Empty fields or any
                    // parse exception fall through to the error banner below.
                    if (!StringUtils.isEmpty(ytxUser) && !StringUtils.isEmpty(ytxPassword)) {
                        final User u = SleepApplication.getInstance().getCurrentUser();
                        u.setSip_username(ytxUser);
                        u.setSip_password(ytxPassword);
                        SleepApplication.getInstance().saveUser(u);
                        retryConnect(1000);
                        break;
                    }

                } catch ( Exception e) {
                }
                // Failure path of the account fetch: shows the error text and retries after 30000
                // ms.
                netWarnBanner.setNetWarnText(getString(R.string.connect_server_error));
                netWarnBanner.setLoading(false);
                retryConnect(retryDelay);
                break;


            case 4:
                SignData signData = HttpRequestHelper.parseJson(result, SignData.class);
                //send event
                EventMessage message = new EventMessage(54);
                // Posts event 54 with the free message count from the sign-in result for other
                // subscribers.
                message.arg1 = signData.getData().getFree_square_message_num();
                EventBusHelper.post(message);

                // Passes the result to the dialog only if it is still showing; the sign icon is
                // hidden either way.
                if (signDialog != null && signDialog.isShowing()) {
                    signDialog.applySignResult(signData);
                }
                signIcon.setVisibility(View.GONE);
                break;
            case 5:
                hideLoading();
                SignModel signModel = HttpRequestHelper.parseJson(result, SignModel.class);
                // Builds a new dialog from the sign-in info each time, with this fragment as its
                // button listener.
                signDialog = SignDialog.create(mActivity, signModel.getData());
                signDialog.setListener(this);
                signDialog.show();
                break;
        }
    }


    /**
     * Failure counterpart of onHttpResult, dispatched by the same request codes.
     */
    @Override
    public void onHttpFail(int errCode, String msg, RequestState rs) {
        switch (rs.requestCode) {
            case 3:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ErrorHandler.showError(errCode, msg);
                break;

            case 6:
                isConnecting = false;
                // Clears isConnecting first so later retries can fetch again; guests get neither
                // banner text nor a retry.
                if (!SleepApplication.getInstance().isGuest()) {
                    netWarnBanner.setNetWarnText(getString(R.string.connect_server_error));
                    netWarnBanner.setLoading(false);
                    retryConnect(retryDelay);
                }
                break;
            case 5:
                hideLoading();
                ErrorHandler.showError(errCode, msg);
                break;
            case 4:
                if (signDialog != null && signDialog.isShowing()) {
                    // Resets the dialog's button so the user can try signing in again.
                    signDialog.resetSignButton();
                }
                ErrorHandler.showError(errCode, msg);
                break;
            case 2:
                State state = (State) rs.payload;
                LogUtils.d(TAG, "error code = " + errCode);
                LogUtils.d(TAG, "error message = " + msg);
                // Load-more failures arrive here with LOADMORE, so onIndexError sends them to
                // requestNetError rather than the error tip.
                onIndexError(errCode, state);
                break;
        }
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "onHiddenChangeed :" + hidden);
    }

    /**
     * Sends the sign-in with request code 4; its result updates the dialog in onHttpResult.
     */
    @Override
    public void onSignButtonClick() {
        signApi.signIn(SleepApplication.getInstance().getAccountId(), this, new RequestState(4));
    }

    /**
     * Sizes the game entry to screen width minus 20 dp at a 710:162 ratio and the light overlay to
     * the same height at 164:162.
     */
    private void initSpyViews(){
        spyIcon = (ImageView)headerView.findViewById(R.id.sheep_spy_iv);
        spyLightIcon = (ImageView)headerView.findViewById(R.id.sheep_spy_light_iv);
        spyIcon.setOnClickListener(this);

        RelativeLayout.LayoutParams spyParams = (RelativeLayout.LayoutParams) spyIcon.getLayoutParams();
        spyParams.width = ImageUtils.getScreenWidth(mActivity) - ScreenUtils.dpToPx(mActivity, 20);
        // Integer math, e.g. a width of 1020 px gives 1020 * 162 / 710 = 232 px.
        spyParams.height = spyParams.width * 162 / 710;

        RelativeLayout.LayoutParams spyLightParams = (RelativeLayout.LayoutParams)spyLightIcon.getLayoutParams();
        spyLightParams.height = spyParams.height;
        // With a height of 232, 232 * 164 / 162 = 234 px wide.
        spyLightParams.width = spyLightParams.height * 164 / 162;

    }

    private void startSpyAnimation(){
        // Sweeps the overlay from 0 to screen width minus 30 dp minus its own width, e.g. 1080 -
        // 90 - 234 = 756 px when 30 dp is 90 px.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(spyLightIcon, "translationX",
                0,
                ImageUtils.getScreenWidth(mActivity) - ScreenUtils.dpToPx(mActivity, 30) - ((RelativeLayout.LayoutParams)spyLightIcon.getLayoutParams()).width );
        // One 2000 ms pass with no repeat set.
        translationAnimator.setDuration(2*1000);
        // The overlay is visible only while running and hidden again on end or cancel.
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                spyLightIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                spyLightIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                spyLightIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        translationAnimator.start();
    }

}

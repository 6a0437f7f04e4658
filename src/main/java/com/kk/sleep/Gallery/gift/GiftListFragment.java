/*
 * Shows the gifts tied to one target user: a grid of gifts in a list header, and below it a
 * pull-to-refresh list of fans. The target user comes in through the arguments. initData starts
 * the first gift and fans requests. Every network reply comes back through onHttpSuccess or
 * onHttpFail, and RequestState.requestCode picks the branch: 1 is the user's sent or received
 * gifts, 2 is the fans page, 3 is the full gift list, and 4 is a gift send. Sending runs from a
 * grid click through a popup to sendGift. A successful send updates the shared giftList counts,
 * plays an animation, and may post an event. It also saves the message in a background task, whose
 * onSuccess posts a second event. giftList and fansList are the same list objects the two adapters
 * were built on, so they are only ever cleared and refilled in place.
 */
package com.kk.sleep.Gallery.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.Gallery.ui.GiftGridAdapter;
import com.kk.sleep.Gallery.ui.GiftGridSpanChecker;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.ALLGiftSumDataInfo;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.GiftFansList;
import com.kk.sleep.model.GiftList;
import com.kk.sleep.model.GiftListMode;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;
import com.kk.sleep.view.gift.GiftAnimations;
import com.kk.sleep.view.gift.ListDividerDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is its own callback for HTTP results, background task results, list pull events and
 * both kinds of item click, so every asynchronous path returns into this one object on the fields
 * below.
 */
public class GiftListFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, GiftGridAdapter.ItemClickListener, TaskCallback, ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {
    /**
     * Tags log lines and also names the background TaskManager created in initData.
     */
    protected static final String TAG = GiftListFragment.class.getSimpleName();

    /**
     * 赠送给谁
     */
    private User targetUser;

    /**
     * 送 取 全部
     */
    private TextView allNumText;
    /**
     * 送礼 取礼
     */
    private TextView fansContributionText;
    /**
     * 礼物列表的head的布局文件
     */
    private View headerView;

    private XListView giftListView;

    private GiftFansAdapter giftAdapter;

    private GiftGridAdapter headerAdapter;
    private RecyclerView headerRecyclerView;

    /**
     * 没有礼物显示的文字，或者加载失败显示的文字
     */
    private String noGiftText;

    private List<GiftList.GiftInfo> giftList;
    private List<GiftFansList.GiftFansInfo> fansList;
    private BalanceRequest giftHttp; //数据请求
    private SleepQueryApi giftSender;

    private String sendCountLabel;//送出的礼物数量
    private String receiveCountLabel;//收到的礼物数量
    private int totalCount;

    /**
     * Mode 0 also makes isDefaultMode true, which turns on full-row spans for view type 0 in the
     * grid and the grid divider decoration. During a mode switch this field still holds the old
     * value until the response writes back requestState.page.
     */
    private int giftMode = 0;//0-全部礼物；1-收到/送出的礼物
    private TextView emptyText;
    /**
     * Set in updateHeader from the measured count label, then reused by showKindPopup so both
     * popup rows match the header label's width.
     */
    private int labelWidth;
    /**
     * Index of the next fans page to request. It is reset to 0 before a refresh and incremented
     * once for every non-empty page that arrives.
     */
    private int pageNo;
    private TaskManager backgroundTaskManager;
    private ListDividerDecoration gridDecoration;
    private GridLayoutManager gridLayoutManager;
    private MessageRepository giftDb;

    private GifImageView giftAnimImage;
    private LinearLayout giftAnimLayout;
    private AnimationListener giftAnimListener;
    private MenuDialog rechargeDialog;
    private DialogHelper.OnDialogClickListener rechargeDialogListener;

    int refreshFlag = 0;
    private ViewStub giftAnimStub;

    @Override
    public void onHttpSuccess(Object o, RequestState state) {
        // Every response for requests made with this callback is treated as a JSON string, then
        // routed by its request code.
        handleResponse((String) o, state);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when no bundle was set, and initData dereferences targetUser right away,
            // so the fragment has to be built through newInstance.
            targetUser = (User) bundle.getSerializable("send_to_gift_user");
        }
    }

    /**
     * Stores the user as a Serializable under the same key that readArguments reads back, so the
     * target user is restored if the fragment is recreated.
     */
    public static GiftListFragment newInstance(User targetUser) {
        GiftListFragment fragment = new GiftListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_to_gift_user", targetUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_list, container, false);
        // The header is inflated with no parent because XListView.addHeaderView attaches it later
        // in initData. findView then looks its children up on this separate view, not on the
        // fragment layout.
        headerView = inflater.inflate(R.layout.fragment_gift_list_header, null, false);
        return view;
    }

    @Override
    protected void findView(View view) {
        allNumText = (TextView) headerView.findViewById(R.id.gift_header_title_all_num);
        fansContributionText = (TextView) headerView.findViewById(R.id.gift_header_title_fans_contribution);
        headerRecyclerView = (RecyclerView) headerView.findViewById(R.id.gift_header_recyclerview);

        giftListView = (XListView) view.findViewById(R.id.gift_list);
        emptyText = (TextView) view.findViewById(R.id.noGiftsImg);
        giftAnimStub = (ViewStub) view.findViewById(R.id.gift_list_anim_show_vs);
    }

    @Override
    protected void initData() {
        setTitleContent("礼物");
        fansList = new ArrayList<>();
        giftListView.addHeaderView(headerView);
        giftListView.setEmptyView(emptyText);
        giftListView.setPullLoadEnable(false);
        giftListView.setPullRefreshEnable(true);
        giftListView.setXListViewListener(this);

        noGiftText = SleepApplication.getInstance().getResources().getString(R.string.str_no_gift);
        receiveCountLabel = SleepApplication.getInstance().getResources().getString(R.string.str_space_gift_recieve_count);
        sendCountLabel = SleepApplication.getInstance().getResources().getString(R.string.str_space_gift_Send_count);

        // The viewer defaults to mode 1 (their own sent or received gifts) only in "mode_user"
        // when the target account is their own. Everyone else starts on the full gift list.
        if ("mode_user".equals(SleepApplication.getInstance().getMode())
                && SleepApplication.getInstance().getAccountId() == targetUser.getAccount_id()) {
            //如果是自己,默认设置是1
            giftMode = 1;
        } else {
            //如果不是自己,默认设置是0，看全部礼物
            giftMode = 0;
        }

        showLoading("加载中", true);
        // The casts depend on the factory returning these request types for the codes passed.
        // giftHttp handles the three list requests and giftSender handles only the gift send.
        giftHttp = (BalanceRequest) getVolleyFactory().create(1);
        giftSender = (SleepQueryApi) getVolleyFactory().create(3);
        giftDb = MessageRepository.getInstance();
        // The first loadGifts call must follow the creation of giftList and giftHttp, because its
        // response writes into giftList.
        pageNo = 0;
        giftList = new ArrayList<GiftList.GiftInfo>();
        loadGifts(targetUser.getAccount_id(), BaseBiz.State.INIT);

        // The adapters are created after the requests are sent. This works only because responses
        // arrive later through callbacks, once headerAdapter and giftAdapter exist.
        setupRecyclerViews();

        setupFansAdapter();
        emptyText.setVisibility(View.INVISIBLE); //显示默认是不显示的
        // Background work for this fragment runs through this callback. Task 1638 carries a
        // MessageSetItem in obj1 and saves it to the message repository. The result comes back to
        // onSuccess or onFailure because the task is created with this fragment as its callback.
        backgroundTaskManager = new TaskManager(TAG, new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {
                switch (task.what) {
                    case 1638:
                        MessageSetItem messageSetItem = (MessageSetItem) task.obj1;
                        giftDb.saveMessageSet(messageSetItem);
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
        // The empty view gets a single-click listener so that repeated taps on it don't start
        // several reloads at once.
        setOnClickListenerSingle(emptyText);
        setOnClickListener(allNumText);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);

        switch (v.getId()) {
            case R.id.noGiftsImg://重试加载
                showLoading("刷新中", true);
                // A retry uses INIT without resetting pageNo, so the fans request asks for
                // whatever page pageNo currently points to.
                loadGifts(targetUser.getAccount_id(), BaseBiz.State.INIT);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.gift_header_title_all_num:
                showKindPopup(allNumText);
                break;
            default:
                break;
        }
    }

    /**
     * Logs the analytics event first, then returns if the mode is unchanged. Otherwise it relabels
     * the header with the new mode and the last known totalCount right away. It then refetches
     * only the gift list with REFRESH. giftMode itself changes when the response arrives, and the
     * fans list is not reloaded.
     */
    private void switchGiftMode(int model) {
        if ("mode_user".equals(SleepApplication.getInstance().getMode()) && model == 0) {
            Analytics.onEvent(mActivity, "V160_usergift_choosesuitgift");
        } else if ("mode_sleep".equals(SleepApplication.getInstance().getMode()) && model == 1) {
            Analytics.onEvent(mActivity, "V160_sleepgift_choosereceivedgift");
        }
        if (giftMode == model) {//模式没有改变就不继续了
            return;
        }
        showLoading("加载中", true);
        updateHeader(totalCount, model);

        requestGifts(targetUser.getAccount_id(), BaseBiz.State.REFRESH, model);
    }

    /**
     * 显示头部切换Type的PopupWindow
     *
     * @param v 弹窗所对齐的view
     */
    private void showKindPopup(View v) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_gift_list_kind_select, null);
        // -2 is WRAP_CONTENT for both sizes, and true makes the popup focusable so it takes
        // touches ahead of the list behind it.
        final PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);
        TextView giftListText = (TextView) view.findViewById(R.id.gift_type_select_one_tv);
        TextView receiveCountText = (TextView) view.findViewById(R.id.gift_type_select_two_tv);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.gift_type_select_one_tv:
                        // The top row always shows the current mode. Passing giftMode therefore
                        // hits the early return in switchGiftMode after its analytics call, so
                        // only the popup closes.
                        switchGiftMode(giftMode);
                        popupWindow.dismiss();
                        break;
                    case R.id.gift_type_select_two_tv:
                        // The second row always shows the mode that is not current, so tapping it
                        // flips between 0 and 1.
                        if (giftMode == 0) {
                            switchGiftMode(1);
                        } else {
                            switchGiftMode(0);
                        }
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        giftListText.setOnClickListener(listener);
        receiveCountText.setOnClickListener(listener);

        String countLabel = getCountLabel();
        if (giftMode == 0) {
            giftListText.setText(R.string.all_gift_list);
            receiveCountText.setText(countLabel);
        } else {
            giftListText.setText(countLabel);
            receiveCountText.setText(R.string.all_gift_list);
        }
        // labelWidth comes from the last updateHeader call. Giving both rows that width lines the
        // popup up with the header label it covers.
        if (giftListText.getWidth() != labelWidth) {
            giftListText.setWidth(labelWidth);
        }
        if (receiveCountText.getWidth() != labelWidth) {
            receiveCountText.setWidth(labelWidth);
        }
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup gets an empty background so that, together with setOutsideTouchable, a touch
        // outside it dismisses it.
        BitmapDrawable tp = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(tp);

        int loc[] = new int[2];
        v.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        // The popup is drawn at the label's own top-left screen position, so it sits directly on
        // top of the header label.
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
    }

    private String getCountLabel() {
        // A type 1 target shows the "received" label; any other type shows the "sent" label, the
        // same split handleResponse uses when choosing between the received and sent sums.
        return 1 == targetUser.getType() ? receiveCountLabel : sendCountLabel;
    }

    /**
     * Applies one page of fans. It first ends the pull indicators and loading state whatever the
     * result. REFRESH clears the old list before appending, while INIT and LOADMORE just append.
     * Every non-empty page moves pageNo forward by one.
     */
    private void updateFansList(List<GiftFansList.GiftFansInfo> result, BaseBiz.State state, int code) {
        if (giftAdapter == null) {
            // A reply can arrive before giftAdapter was created (the requests are sent in initData
            // before setupFansAdapter), so the adapter is built here on demand.
            setupFansAdapter();
        }
        giftListView.stopRefresh();
        giftListView.stopLoadMore();
        giftListView.setRefreshTime(TimeUtils.getCurrentDateTime());
        hideLoading();
        headerView.invalidate();
        giftListView.setVisibility(View.VISIBLE);

        if (result != null && result.size() > 0) {
            switch (state) {
                case INIT:
                    pageNo++;
                    break;
                case REFRESH:
                    fansList.clear();
                    pageNo++;
                    break;
                case LOADMORE:
                    pageNo++;
                    break;
                default:
                    break;
            }

            fansList.addAll(result);
            // 20 is the page size that loadGifts and onLoadMore request. A full page means more
            // may exist, so load-more is enabled. For example, 20 rows enables it, while 7 rows
            // disables it because that was the last page.
            if (result.size() == 20) {
                giftListView.setPullLoadEnable(true);
            } else {
                giftListView.setPullLoadEnable(false);
            }
        } else if (state != BaseBiz.State.LOADMORE) {
            fansList.clear();
        }
        // The fans contribution title is hidden whenever there are no fans to show under it.
        fansContributionText.setVisibility(fansList.isEmpty() ? View.GONE : View.VISIBLE);
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, Object item) {
        GiftFansList.GiftFansInfo info = (GiftFansList.GiftFansInfo) item;
        v.getId();
    }

    @Override
    public void onReStart() {
        super.onReStart();
    }

    @Override
    public void onReload() {
        super.onReload();
        // A full reload restarts paging from 0, so the REFRESH reply clears fansList and leaves
        // pageNo at 1.
        pageNo = 0;
        loadGifts(targetUser.getAccount_id(), BaseBiz.State.REFRESH);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both the gift grid and the first fans page. With pageNo at 0, a
        // successful non-empty reply sets it to 1.
        pageNo = 0;
        loadGifts(targetUser.getAccount_id(), BaseBiz.State.REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one received. updateFansList moves pageNo forward only
        // when that page has rows.
        requestFans(targetUser.getAccount_id(), pageNo, 20, BaseBiz.State.LOADMORE);
    }

    /**
     * Shared failure handler for the three list requests. It ends the loading UI and maps the code
     * to a message: 200 gets the "no gift" text, and anything else gets ErrorHandler's text with a
     * "try again later" fallback.
     */
    public void onLoadError(int code, BaseBiz.State state) {
        hideLoading();

        giftListView.stopRefresh();
        giftListView.stopLoadMore();
        if (giftAdapter == null) {
            setupFansAdapter();
        }
        String errorText = null;
        switch (code) {
            case 200:
                errorText = noGiftText;
                break;
            default:
                //加载失败
                errorText = ErrorHandler.getErrorText(code, "请稍后重试");
                break;
        }

        //如果之前加载到内存里面了数据，就不清空控件，以保持一直显示内存中的数据
        if (fansList == null || fansList.size() == 0) {
            showEmptyText(errorText);
            giftAdapter.notifyDataSetChanged();
        }
        // Passes the failure code on to ErrorHandler after the local UI has been updated.
        ErrorHandler.handleError(code);
    }

    private void showEmptyText(String text) {
        emptyText.setText(text);
    }

    /**
     * Dispatches a successful response by request code. For codes 1 and 3, state.page carries the
     * mode the request was made for and state.payload carries the BaseBiz.State. For code 4, page
     * carries the number of gifts sent and payload carries the GiftInfo.
     */
    public void handleResponse(String data, RequestState state) {
        switch (state.requestCode) {
            case 1:
                BaseBiz.State initState = (BaseBiz.State) state.payload;
                // Setting giftMode from the response, not the request, makes a mode switch take
                // effect only once its data has arrived.
                giftMode = state.page;
                giftListView.setVisibility(View.VISIBLE);
                GiftListMode.GiftInfoList listGift = HttpRequestHelper.parseJson(data, GiftListMode.class).getData();
                // A type 0 target is shown the gifts it sent, and a type 1 target the gifts it
                // received. Any other type updates neither the header nor the grid, although the
                // loading state is still cleared below.
                if (targetUser.getType() == 0) {
                    //如果是普通用户 时候需要显示 送出的礼物情况
                    GiftList sendGift = listGift.getSend_gift_sum();
                    updateHeader(sendGift.getCount(), giftMode);
                    updateGiftList(sendGift.getInfo(), initState);
                } else if (targetUser.getType() == 1) {
                    //如果是睡眠仪 时候需要显示 收到的礼物情况
                    GiftList getGift = listGift.getGet_gift_sum();
                    updateHeader(getGift.getCount(), giftMode);
                    updateGiftList(getGift.getInfo(), initState);
                }
                giftListView.stopRefresh();
                giftListView.stopLoadMore();
                giftListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                hideLoading();
                headerView.invalidate();
                break;

            case 2:
                BaseBiz.State state2 = (BaseBiz.State) state.payload;
                GiftFansList fans = HttpRequestHelper.parseJson(data, GiftFansList.class);
                if (null != fans) {
                    List<GiftFansList.GiftFansInfo> fansinfo = fans.getData();
                    if (null != fansinfo) {
                        updateFansList(fansinfo, state2, 200);
                    }
                }
                break;
            case 3:
                //全部礼物的接口

                BaseBiz.State state3 = (BaseBiz.State) state.payload;
                giftMode = state.page;

                // A null parse result, null data or empty list leaves giftList and the header
                // label as they were. Only the refresh indicators and loading are cleared.
                ALLGiftSumDataInfo all_gift_sum = HttpRequestHelper.parseJson(data, ALLGiftSumDataInfo.class);
                if (all_gift_sum != null && all_gift_sum.getData() != null) {
                    List<ALLGiftSumDataInfo.ALLGiftSumDataInfoItem> all_gift_list = all_gift_sum.getData().getAll_gift_list();
                    int gift_count = all_gift_sum.getData().getGift_count();

                    if (all_gift_list != null && all_gift_list.size() > 0) {
                        // Flattens the categories into one list for the grid: each category adds a
                        // kind row, then its own items. For example, categories of 3 and 2 items
                        // give 3+1 and 2+1 rows, 7 rows in total.
                        List<GiftList.GiftInfo> giftAllList = new ArrayList<GiftList.GiftInfo>();
                        for (ALLGiftSumDataInfo.ALLGiftSumDataInfoItem one : all_gift_list) {
                            String kind = one.getCategory_name();
                            int num = one.getGet_num();
                            int rece = one.getTotal_num();

                            GiftList.GiftInfo tempInfo = new GiftList.GiftInfo();
                            // Kind rows can't be clicked to send a gift (onGiftClick skips them).
                            // They carry the category's get_num and total_num for display.
                            tempInfo.setJustDisplayKind(true);
                            tempInfo.setKindName(kind);

                            if (one.getItems() != null && one.getItems().size() > 0) {
                                // The kind row takes the gift_type of its first item. A send
                                // response uses this to find the kind row for a given gift, and an
                                // empty category gets -1 so it matches no gift.
                                tempInfo.setGift_type(one.getItems().get(0).getGift_type());
                            } else {
                                tempInfo.setGift_type(-1);
                            }

                            tempInfo.setNum(num);
                            tempInfo.setTotalNum(rece);
                            giftAllList.add(tempInfo);

                            if (one.getItems() != null) {
                                giftAllList.addAll(one.getItems());
                            }
                        }

                        updateGiftList(giftAllList, state3);
                        updateHeader(gift_count, giftMode);
                    }
                }
                giftListView.stopRefresh();
                giftListView.stopLoadMore();
                giftListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                hideLoading();
                headerView.invalidate();
                LogUtils.d(TAG, "HTTP_GET_ALL_GIFT_LIST success");

                break;
            case 4:
                hideLoading();
                // Despite its name, totalPrice holds the number of gifts sent, which sendGift
                // stored in state.page. The popup always passes 1.
                int totalPrice = state.page;
                GiftList.GiftInfo tempInfo = (GiftList.GiftInfo) state.payload;
                int gift_type = tempInfo.getGift_type();
                // The kind row's num goes up by one only when this gift's own num moves from zero
                // to non-zero. For example, sending a gift with num 0 raises its kind row from 2
                // to 3, while sending one with num 4 leaves the kind row unchanged.
                if (tempInfo.getNum() == 0) {
                    for (GiftList.GiftInfo info : giftList) {
                        if (info.isJustDisplayKind() && info.getGift_type() == gift_type) {
                            info.setNum(info.getNum() + 1);
                        }
                    }
                }
                // The counts are changed on the shared giftList objects themselves.
                // playSendGiftAnimation then refreshes the grid through headerAdapter.
                tempInfo.setNum(tempInfo.getNum() + totalPrice);
                LogUtils.d(TAG, "HTTP_SEND_GIFT success data=" + data);

                JSONObject j = null;
                try {
                    // The org.json get calls throw if a key is missing, so a response without
                    // "data" or "message_info" drops to the catch and skips the animation, the
                    // database save and the balance update.
                    j = new JSONObject(data).getJSONObject("data");
                    JSONObject jMsgInfo = j.getJSONObject("message_info");
                    MessageNetItem msgNetItem = MessageConverter.parseNetItem(jMsgInfo);
                    if(msgNetItem != null) {
                        playSendGiftAnimation(msgNetItem);
                        // The event is posted only when the gift count times the unit cost is at
                        // least 50. For example, 1 gift costing 50 posts it, and 2 costing 20 (40
                        // in total) does not.
                        if (totalPrice * tempInfo.getGift_cost() >= 50) {
                            BigHorn betyHorn = new BigHorn();
                            betyHorn.created_at = msgNetItem.getCreated_at();
                            betyHorn.from_type = SleepApplication.getInstance().getCurrentUser().getType();
                            betyHorn.from_account_id = msgNetItem.getFrom_account_id();
                            betyHorn.from_nickname = SleepApplication.getInstance().getCurrentUser().getNickname();
                            betyHorn.gift_name = tempInfo.getGift_name();
                            betyHorn.gift_num = totalPrice;
                            betyHorn.gift_unit = tempInfo.getGift_unit();
                            betyHorn.type = 1;
                            betyHorn.to_account_id = msgNetItem.getTo_account_id();
                            betyHorn.to_type = 1;
                            betyHorn.to_nickname = targetUser.getNickname();

                            EventMessage eventMessage = new EventMessage(35);
                            eventMessage.payload = betyHorn;
                            EventBusHelper.post(eventMessage);
                        }
                        // Builds a one-message conversation entry keyed to the target user and
                        // owned by the current account. It is written to the database on the
                        // TaskManager under task 1638, and onSuccess then broadcasts it.
                        MessageSetItem setItem = new MessageSetItem();
                        //要保存的人
                        setItem.setAccount_id(targetUser.getAccount_id());
                        setItem.setNickname(targetUser.getNickname());
                        setItem.setLogo_thumb_image_addr(targetUser.getLogo_thumb_image_addr());
                        //自己
                        setItem.setMy_id(SleepApplication.getInstance().getAccountId());
                        setItem.setMarkCount(0);
                        setItem.setCount(0);
                        List<MessageNetItem> messageItems = new ArrayList<MessageNetItem>();
                        messageItems.add(msgNetItem);
                        setItem.setMessage_list(messageItems);
                        //存到数据库
                        BackgroundTask task = backgroundTaskManager.createTask(1638, this);
                        task.obj1 = setItem;
                        backgroundTaskManager.submit(task);
                    }
                    //更新时光胶囊的数据
                    String newBalanceStr = null;
                    // The new time capsule balance is read from the same response and handed to
                    // the application as a string.
                    JSONObject balanceInfo = j.getJSONObject("balance_info");
                    if (balanceInfo != null) {
                        double newBalance = balanceInfo.getDouble("time_capsule_balance");
                        newBalanceStr = String.valueOf(newBalance);
                        LogUtils.d(TAG, "get newTimeBalance=" + newBalanceStr);
                    }
                    SleepApplication.getInstance().updateTimeCapsuleBalance(newBalanceStr);
                } catch (Exception e) {
                    LogUtils.d(TAG, "HTTP_SEND_GIFT parse json failed e=" + e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int failCode, String msg, RequestState state) {
        int httpCode = state.requestCode;
        // Loading is hidden for every failure before branching, including the gift send, which has
        // no onLoadError path.
        hideLoading();
        switch (httpCode) {
            case 1:
                onLoadError(failCode, (BaseBiz.State) state.payload);
                break;
            case 2:
                //加载FansInfo出现错误
                onLoadError(failCode, (BaseBiz.State) state.payload);
                break;
            case 3:
                LogUtils.d(TAG, "HTTP_GET_ALL_GIFT_LIST failed");
                onLoadError(failCode, (BaseBiz.State) state.payload);
                break;
            case 4:
                LogUtils.d(TAG, "HTTP_SEND_GIFT failed");
                switch (failCode) {
                    // A failed send with code 10013 shows the recharge dialog instead of a generic
                    // error message.
                    case 10013:
                        //时间胶囊余额不足，弹出充值对话框
                        Analytics.onEvent(mActivity, "V160_visitorsleepgift_clickgift_clickpresent_moneynotenough");
                        showRechargeDialog();
                        break;
                    default:
                        ErrorHandler.showError(failCode, msg);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发完礼物之后播放动画
     *
     * @param newMessage 新的消息
     */
    private void playSendGiftAnimation(MessageNetItem newMessage) {
        // The toast and the grid refresh run before the animation setup, so the updated counts
        // from handleResponse appear even if no animation plays.
        Toast.makeText(mActivity, "赠送成功", Toast.LENGTH_SHORT).show();
        headerAdapter.notifyDataSetChanged();

        String giftIconAddr = null;
        String giftGifAddr = null;
        try {
            // If the message can't be converted, both addresses stay null and neither branch below
            // runs, so no animation is shown.
            MessageGiftBody body = (MessageGiftBody) MessageConverter.netItemToDbItem(newMessage).getBody();
            giftIconAddr = body.getGift_icon_addr();
            giftGifAddr = body.getGift_gif_addr();
        } catch (Exception e) {
            LogUtils.d(TAG, "startSendGiftAnimationAndNotifyChange failed e=" + e);
        }
        // The ViewStub can be inflated only once, so a null giftAnimImage is the sign that it
        // hasn't been inflated yet. After the first send, the same views and GIF listener are
        // reused.
        if (giftAnimImage == null) {
            View view = giftAnimStub.inflate();
            giftAnimImage = (GifImageView) view.findViewById(R.id.send_gift_anim_iv);
            giftAnimLayout = (LinearLayout) view.findViewById(R.id.send_gift_anim_ll);
            giftAnimListener = new AnimationListener() {
                @Override
                public void onGifAnimationStart() {
                }

                @Override
                public void onGifAnimationRepert(int loopNumber) {
                }

                @Override
                public void onGifAnimationLoadFailed() {
                }

                @Override
                public void onGifAnimationEnd() {
                    giftAnimImage.setVisibility(View.GONE);
                }

                @Override
                public void onGifAnimationCancelled() {
                }
            };
        }
        // A GIF address takes precedence over a still icon. The GIF is shown at its own size in
        // the centre and hidden by onGifAnimationEnd.
        if (!StringUtils.isEmpty(giftGifAddr)) {//如果礼物有动图就显示动图
            ViewGroup.LayoutParams params = giftAnimImage.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            giftAnimImage.setLayoutParams(params);
            giftAnimLayout.setGravity(Gravity.CENTER);
            giftAnimImage.setVisibility(View.VISIBLE);
            ImageUtils.loadGif(giftGifAddr, giftAnimImage, giftAnimListener);
        } else if (!StringUtils.isEmpty(giftIconAddr)) {//否则显示礼物图标并播放动画
            ViewGroup.LayoutParams params = giftAnimImage.getLayoutParams();
            // A still icon gets a fixed square box, with both sides taken from the same dimension,
            // pinned to the top-start corner before the animation set is played on it.
            params.width = getResources().getDimensionPixelSize(R.dimen.normal_gift_anim_iv_width);
            params.height = getResources().getDimensionPixelSize(R.dimen.normal_gift_anim_iv_width);
            giftAnimImage.setLayoutParams(params);
            giftAnimLayout.setGravity(Gravity.TOP | Gravity.START);

            final AnimationSet animSet = GiftAnimations.createAnimation(mActivity, 1000);
            animSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftAnimImage.setVisibility(View.GONE);
                }
            });

            //非GIF动画直接显示
            giftAnimImage.setTag(null);
            ImageLoader.getInstance().displayImage(giftIconAddr, giftAnimImage,
                    DisplayImageOptionsHolder.getGiftIconOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The image is made visible and animated only after the bitmap has
                            // loaded. If the load fails or is cancelled, the view keeps whatever
                            // visibility it had.
                            if (!giftAnimImage.isShown()) {
                                giftAnimImage.setVisibility(View.VISIBLE);
                            }
                            giftAnimImage.startAnimation(animSet);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
        }
    }

    /**
     * Chooses the endpoint by mode: 0 asks for the full categorised list (code 3), and anything
     * else asks for the user's own gifts (code 1). The mode rides in requestState.page so
     * handleResponse can set giftMode from it.
     */
    private void requestGifts(int targetId, BaseBiz.State initState, int mode) {//mode 0全部礼物,1收到/送出的礼物
        if (mode == 0) {
            RequestState requestState = new RequestState(3);
            requestState.payload = initState;
            requestState.page = mode;
            giftHttp.getAllGiftList(this, requestState, targetId);
        } else {
            RequestState requestState = new RequestState(1);
            requestState.payload = initState;
            requestState.page = mode;
            giftHttp.getUserGifts(targetId, this, requestState);
        }
    }

    /**
     * Sends the gift request for the current mode and the fans request for page pageNo, both
     * tagged with the same state so each reply applies it in the same way.
     */
    private void loadGifts(int targetId, BaseBiz.State initState) {
        requestGifts(targetId, initState, this.giftMode);
        requestFans(targetId, pageNo, 20, initState);
    }

    private void requestFans(int targetId, int pageNo, int pageSize, BaseBiz.State state) {
        // The fans request sets no page on its RequestState, so updateFansList tracks paging on
        // its own through the pageNo field.
        RequestState requestState = new RequestState(2);
        requestState.payload = state;
        giftHttp.getGiftFans(targetId, pageNo, pageSize, this, requestState);
    }

    private void showRechargeDialog() {
        // The dialog and its listener are built once and reused. Both buttons cancel it, and
        // confirming also opens the purse screen.
        if (rechargeDialog == null) {
            rechargeDialogListener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    Analytics.onEvent(mActivity, "V160_visitorsleepgift_clickgift_clickpresent_moneynotenough_recharge");
                    if (rechargeDialog != null) {
                        rechargeDialog.cancel();
                    }
                    ActivityNavigator.openMyPurse(mActivity, false);
                }

                @Override
                public void onCancelClick(View v) {
                    if (rechargeDialog != null) {
                        rechargeDialog.cancel();
                    }
                }
            };
            rechargeDialog = DialogHelper.createAlertDialog(mActivity, "时间胶囊不足，赠送失败", "快去赠送给心爱的Ta吧~", null, null, rechargeDialogListener);
            DialogHelper.setButtonTexts(rechargeDialog, "马上充值", "残忍拒绝");
        }
        rechargeDialog.show();
    }

    private void updateDecoration() {
        // The decoration is removed before it is added again, so repeated updates in mode 0 never
        // attach it twice. Mode 1 has no grid dividers.
        if (isDefaultMode()) {
            headerRecyclerView.removeItemDecoration(gridDecoration);
            headerRecyclerView.addItemDecoration(gridDecoration);
        } else {
            headerRecyclerView.removeItemDecoration(gridDecoration);
        }
    }

    private void setupRecyclerViews() {
        // The adapter is built on the giftList object itself, which is why updateGiftList and
        // handleResponse change that list in place and never replace it.
        headerAdapter = new GiftGridAdapter(giftList, mActivity, 100, true);
        headerRecyclerView.setAdapter(headerAdapter);
        headerRecyclerView.setHasFixedSize(true);
        headerRecyclerView.setNestedScrollingEnabled(false);
        gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridDecoration = new ListDividerDecoration(mActivity, 1, R.drawable.rv_white_divider_bg);
        gridDecoration.setFilter(new GiftGridSpanChecker(0, 4, headerAdapter));
        headerRecyclerView.setLayoutManager(gridLayoutManager);
        // In mode 0, an item of view type 0 fills all 4 columns as its own row, and everything
        // else takes one column. In mode 1, every item takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = headerAdapter.getItemViewType(position);
                if (isDefaultMode() && type == 0) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        headerAdapter.setClickListener(this);
    }

    private void setupFansAdapter() {
        // The adapter wraps fansList itself, so updateFansList only changes that list and calls
        // notifyDataSetChanged.
        giftAdapter = new GiftFansAdapter(mActivity, fansList);
        giftListView.setAdapter(giftAdapter);
        giftAdapter.setItemClickListener(this);
        // Image loading is paused both while the list scrolls and while it flings.
        giftListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 是否为全部礼物模式（模式0）
     */
    private boolean isDefaultMode() {
        return giftMode == 0;
    }

    /**
     * Puts new grid data in place. REFRESH replaces the old rows, while INIT appends on the
     * assumption that the list starts empty. An empty or null list clears the grid whatever the
     * state. The decoration is then matched to the current mode before the grid is redrawn.
     */
    private void updateGiftList(List<GiftList.GiftInfo> listInfo, BaseBiz.State initState) {
        giftListView.setVisibility(View.VISIBLE);
        if (listInfo != null && listInfo.size() > 0) {
            switch (initState) {
                case REFRESH:
                    giftList.clear();
                    break;
                default:
                    break;
            }
            giftList.addAll(listInfo);
            emptyText.setVisibility(View.INVISIBLE);
        } else {
            giftList.clear();
            giftAdapter.notifyDataSetChanged();
        }
        updateDecoration();
        headerAdapter.notifyDataSetChanged();
    }

    private void updateHeader(int totalCount, int model) {
        // Updates the fans title, then recomputes the label width. The width is always measured
        // from the count label, even when the "all gifts" text is shown, so the header and the
        // popup keep one stable width across both modes.
        fansContributionText.setVisibility(fansList.isEmpty() ? View.GONE : View.VISIBLE);

        //按送出/收到的label计算宽度
        String countLabel = getCountLabel();
        Rect bounds = new Rect();
        allNumText.getPaint().getTextBounds(countLabel, 0, countLabel.length(), bounds);
        // The width is the text width plus both paddings plus 20dp. For example, 120px of text
        // with 10px padding on each side at 2x density gives 120+10+10+40 = 180px.
        labelWidth = bounds.width() + allNumText.getPaddingLeft() + allNumText.getPaddingRight() + (int) ScreenUtils.dipToPx(mActivity, 20.0F);
        allNumText.setWidth(labelWidth);

        if (model == 0) {
            allNumText.setText(R.string.all_gift_list);
        } else {
            allNumText.setText(countLabel);
        }

        this.totalCount = totalCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the list's header views, so subtracting them gives the index in
        // fansList. A tap on a header leaves a negative value, which is ignored.
        position = position - giftListView.getHeaderViewsCount(); //从HeaderView+1开始

        if (position >= 0) {
            GiftFansList.GiftFansInfo info = fansList.get(position);
            ActivityNavigator.openGalleryByAccountAndType(mActivity, info.getAccount_id(), info.getType(), false);
        }
    }

    @Override
    public void onGiftClick(View view, int position) {
        //这里点击的是上层
        if (!"mode_sleep".equals(SleepApplication.getInstance().getMode())) {
            Analytics.onEvent(mActivity, "V160_visitorsleepgift_clickgift");
        }
        if (SleepApplication.getInstance().isGuest()) {
            //如果是游客的话，先跳转到登录界面
            ActivityNavigator.logout(mActivity, true);
        } else {
            // The grid position indexes giftList directly, since headerAdapter was built on that
            // list.
            GiftList.GiftInfo gift = giftList.get(position);
            // A send popup opens only when a normal account (type 0) taps a concrete gift, not a
            // kind row, on a type 1 target other than itself. Every other combination does
            // nothing.
            if (SleepApplication.getInstance().getCurrentUser().getAccount_id() == targetUser.getAccount_id()) {
                //送自己礼物的时候不让点击
            } else if (SleepApplication.getInstance().getCurrentUser().getType() == 0 && targetUser.getType() == 1) {
                //只允许普通账号对Sleep精灵送礼物
                if (!gift.isJustDisplayKind() && view != null) {
                    //只允许点击某一个具体礼物
                    LogUtils.d(TAG, "clickedGift---" + gift.getGift_name() + "," + gift.getGift_cost() + "时间胶囊");
                    showSendGiftPopup(view, gift);
                }
            }
        }
    }

    /**
     * The count travels in requestState.page and the GiftInfo in payload. Case 4 of handleResponse
     * uses both to update counts and build the message.
     */
    private void sendGift(GiftList.GiftInfo giftInfo, int number) {
        RequestState requestState = new RequestState(4);
        requestState.payload = giftInfo;
        requestState.page = number; //赠送的礼物数量
        showLoading("正在赠送礼物" + giftInfo.getGift_name(), false);

        giftSender.sendGiftWithCount(SleepApplication.getInstance().getCurrentUser().getAccount_id(),
                targetUser.getAccount_id(), giftInfo.getGift_id(), number, this, requestState);
    }

    /**
     * 显示赠送礼物的Popup
     *
     * @param v        被点击的礼物view
     * @param giftInfo 点击礼物相对应的giftInfo
     */
    private void showSendGiftPopup(View v, final GiftList.GiftInfo giftInfo) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_gift_list_send_gift, null);
        final PopupWindow popupWindow = new PopupWindow(view, -2, -2, true);

        TextView giftListText = (TextView) view.findViewById(R.id.gift_list_send_gift_btn);
        TextView receiveCountText = (TextView) view.findViewById(R.id.gift_list_send_gift_tv);

        String content = giftInfo.getGift_cost() + "时间胶囊";
        receiveCountText.setText(content);

        giftListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.gift_list_send_gift_btn://发送礼物
                        Analytics.onEvent(mActivity, "V160_visitorsleepgift_clickgift_clickpresent");
                        sendGift(giftInfo, 1);
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        BitmapDrawable tp = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(tp);

        int loc[] = new int[2];
        v.getLocationOnScreen(loc);

        int height = v.getMeasuredHeight();
        int width = v.getMeasuredWidth();

        // The popup starts a third of the way across the view and halfway down it. For example, a
        // 90x120 view at (300, 500) gives (330, 560).
        int x = loc[0] + width / 3;
        int y = loc[1] + height / 2;

        Rect bounds = new Rect();
        receiveCountText.getPaint().getTextBounds(content, 0, content.length(), bounds);
        int contentWidth = bounds.width();
        int contentHeight = bounds.height();

        // If the price text would run past the right screen edge, the popup moves to a third of
        // the width left of the view instead. With the same 90px view, x becomes 300-30 = 270.
        if (x + contentWidth + receiveCountText.getPaddingLeft() + receiveCountText.getPaddingRight() > ScreenUtils.getScreenWidth((Context) mActivity)) {
            //如果超过1/3处超过了右边界
            x = loc[0] - (int) Math.ceil(width * 1f / 3);
        }

        // If the text would pass the bottom of the screen, the popup is moved up to the view's top
        // edge.
        if (y + contentHeight > ScreenUtils.getScreenHeight((Context) mActivity)) {
            y = loc[1];
        }
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (giftAnimImage != null) {
            // Cancels any pending icon load into the animation view, so its completion listener
            // won't start an animation after the fragment has detached.
            ImageLoader.getInstance().cancelDisplayTask(giftAnimImage);
        }
    }

    @Override
    public void onSuccess(BackgroundTask task) {
        switch (task.what) {
            case 1638:
                //通知主界面 显示最新消息
                EventMessage eventMessage1 = new EventMessage(18);
                MessageSetItem setItem = (MessageSetItem) task.obj1;
                List<MessageSetItem> setItems = new ArrayList<MessageSetItem>();
                setItems.add(setItem);
                eventMessage1.payload = setItems;
                EventBusHelper.post(eventMessage1);
                LogUtils.d(TAG, "BG_SAVE_GIFT_MSG onTaskSuccess");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask task) {
        switch (task.what) {
            case 1638:
                // A failed save is only logged. The send itself has already succeeded, and the UI
                // has already been updated.
                LogUtils.d(TAG, "BG_SAVE_GIFT_MSG onTaskFail e=" + task.error);
                break;
            default:
                break;
        }
    }
}

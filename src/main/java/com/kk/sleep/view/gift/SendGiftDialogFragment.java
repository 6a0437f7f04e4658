/*
 * A bottom-anchored dialog that loads gift categories from the server and shows them eight per
 * grid page in a ViewPager, with a horizontal category strip kept in step with the pages. The user
 * picks one gift and a count, typed or chosen from preset radios. In reward mode (source 3) the
 * chosen gift is posted on the event bus. Otherwise the source from the arguments picks one of
 * five send paths. HTTP results return through handleResponse or onHttpFail, keyed by request
 * code; a successful send updates the cached time-capsule balance and saves the returned message
 * on a background task, whose callbacks post events and close the dialog. onCreate must read the
 * arguments before onCreateView binds views and starts loading, and the dismissed flag set in
 * onDismiss keeps late responses from touching the views.
 */
package com.kk.sleep.view.gift;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.BaseDialogFragment;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.chatroom.danmaku.CenterImageSpan;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.spy.model.SpyGiftResponse;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.model.SendGiftResponse;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.GiftCategory;
import com.kk.sleep.model.GroupGiftMsg;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.SendGiftRequest;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NoScrollGridView;
import com.kk.sleep.view.emojicon.EmojiPagerAdapter;
import com.kk.sleep.view.emojicon.PagerPointer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the click, radio, background-task, HTTP-result, category and gift listeners itself,
 * so every adapter, request and task reports back to this one instance.
 */
public class SendGiftDialogFragment extends BaseDialogFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, TaskCallback,
        HttpRequestHelper.ResultCallback, GiftKindAdapter.OnKindSelectedListener, GiftListAdapter.OnGiftClickListener {

    /**
     * Used as the log tag and as the name given to the background task runner.
     */
    protected static final String TAG = SendGiftDialogFragment.class.getSimpleName();

    /*控制参数*/
    private int fromSource; // 当前对话框来自哪里
    /**
     * Read only from the group_id argument; newInstance does not store it, so Bundle.getInt
     * returns 0 there. It is used only by the source 7 group send.
     */
    private int groupId;
    /**
     * Gift id to preselect when the list arrives; parseGiftList sets it to -1 after the first
     * match, and -1 means no preselection.
     */
    private int defaultGiftId;
    /**
     * True only when the source is 3. In this mode the reward list is fetched, the balance and
     * count row is hidden, and the send button posts the chosen gift instead of sending it.
     */
    private boolean rewardMode = false;
    /**
     * Set false in onCreateView and true in onDismiss; response handlers check it before touching
     * the loading view or building the list.
     */
    private boolean dismissed = false; // 是否为销毁状态

    /**
     * Target of the send; onCreate lets it be null only in reward mode and closes the dialog
     * otherwise.
     */
    private User receiver;

    /**
     * Captured in onCreateView and used for inflation, toasts, analytics, navigation and hiding
     * the keyboard in onDismiss.
     */
    private Activity activity;
    private View rootView;

    // 其他视图
    private DialogHelper.OnDialogClickListener confirmListener;
    /**
     * Built lazily on the first balance failure and reused for every later one.
     */
    private MenuDialog notEnoughBalanceDialog;
    /**
     * One-character builder carrying the clock icon span; built on the first showBalance and
     * reused on each later call.
     */
    private SpannableStringBuilder timeCapsuleSpan;
    /**
     * Records the cell view of the last tapped gift.
     */
    private View selectedItemView;

    /*api*/
    private SleepQueryApi giftListApi;
    private BalanceRequest taskRequestHolder;
    private RoomRequests groupGiftApi;
    private LiveRoomRequests roomGiftApi;
    private SleepRecordApi giftSendApi;
    private SpyGameAPI spyGameApi;
    /**
     * Created in the constructor with this fragment as the result callback; all five api objects
     * in initApis come from it, and onDestroy calls its cancelAll.
     */
    private RequestFactory requestManager;
    private MessageRepository messageDao;
    /**
     * Saves returned messages through messageDao; results come back to onSuccess or onFailure on
     * this fragment.
     */
    private TaskManager backgroundTaskRunner;

    // 礼物数据
    private List<GiftCategory> categories;
    /**
     * Highlighted category tab. onGiftClick indexes its gift list, so it must match the page
     * shown; onKindSelected and onPageSelected keep them aligned.
     */
    private GiftCategory selectedCategory;
    /**
     * One adapter per ViewPager page, added in page order by buildGiftPages, so a pager position
     * indexes this list directly.
     */
    private List<GiftListAdapter> gridAdapters = new ArrayList<>();
    /**
     * Null when nothing is chosen; tapping the chosen gift again clears it.
     */
    private GiftCategory.Gift selectedGift;
    /**
     * Count parsed in sendGift from the edit text; 1 when the text does not parse.
     */
    private int giftNum;

    // 视图
    private RecyclerView kindRecyclerView;
    private ViewPager giftViewPager;
    private PagerPointer pagerPointer;
    private TextView balanceText;
    private RelativeLayout functionLayout;
    private View rechargeNumFunctionLayout;
    private EditText giftNumEdit;
    private RadioGroup countRadioGroup;
    private GiftKindAdapter kindAdapter;
    private View rechargeView;
    private Button sendButton;

    // 加载视图
    private RelativeLayout loadingLayout;
    private TextView loadingTextView;
    private RelativeLayout retryLayout;
    private LinearLayout giftListLayout;
    private Button retryButton;


    /**
     * requestManager is built here so it exists before any view or request, and so onDestroy can
     * cancel through it.
     */
    public SendGiftDialogFragment() {
        this.requestManager = new RequestFactory(this);
    }

    /**
     * Every success from the HttpRequestHelper apis arrives as a string body and is dispatched on
     * its request code.
     */
    @Override
    public void onHttpSuccess(Object data, RequestState requestState) {
        handleResponse((String)data, requestState);
    }

    /**
     * Arguments travel in a Bundle so the fragment can be recreated; no group id is stored, so
     * groupId reads as 0.
     */
    public static SendGiftDialogFragment newInstance(User receiver, int fromActivity, int defaultSelectedGiftId) {
        SendGiftDialogFragment dialog = new SendGiftDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("send_gift_to_user", receiver);
        args.putInt("send_gift_from_activity", fromActivity);
        args.putInt("default_slected_gift_id", defaultSelectedGiftId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Same as newInstance, plus the group id that only the source 7 send uses.
     */
    public static SendGiftDialogFragment newInstanceWithGroup(User receiver, int fromActivity, int defaultSelectedGiftId, int groupId) {
        SendGiftDialogFragment dialog = new SendGiftDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("send_gift_to_user", receiver);
        args.putInt("send_gift_from_activity", fromActivity);
        args.putInt("default_slected_gift_id", defaultSelectedGiftId);
        args.putInt("group_id", groupId);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * 获取数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removes the title bar and applies the menu dialog style before the dialog is built.
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.menudialogStyle);
        Bundle args = getArguments();
        fromSource = args.getInt("send_gift_from_activity");
        // Source 3 is the only value that turns on reward mode.
        if (fromSource == 3) {
            rewardMode =  true;
        }

        // Arguments are applied on a first creation, and on any creation outside reward mode; a
        // reward-mode dialog restored from saved state is closed at once instead.
        if (!rewardMode || savedInstanceState == null) {
            receiver = (User) args.getSerializable("send_gift_to_user");
            groupId = args.getInt("group_id");
            // A missing receiver is allowed only in reward mode; otherwise the dialog is dismissed
            // right away.
            if (receiver == null && !rewardMode) {
                dismissAllowingStateLoss();
            } else {
                // Only source 10 sends through the Retrofit spy game service, so the service is
                // created only for that source.
                if (fromSource == 10) {
                    spyGameApi = RetrofitServiceProvider.getService(SpyGameAPI.class);
                }

                defaultGiftId = args.getInt("default_slected_gift_id");
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity must be set before bindViews and initApis, which use it for the layout manager
        // and inflation.
        activity = getActivity();
        rootView = LayoutInflater.from(activity).inflate(R.layout.send_gift_dialog, null, false);

        // Views must be bound before initApis, which shows the send button and starts loading into
        // those views; click and page listeners are attached last.
        bindViews();
        initApis();
        bindListeners();

        // Lets the user close the dialog by back or by an outside touch; sendGift turns this off
        // while a send is in flight.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // Cleared here so responses are handled normally when the view is created again.
        dismissed = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reward mode hides the balance row, so only other modes show the cached time-capsule
        // balance. It is reread on every resume, so a balance changed elsewhere appears when the
        // dialog comes back to the front.
        if (!rewardMode) {
            String lastTimeBalance = StringUtils.formatDecimal(
                    Double.valueOf(
                            SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance()),
                    true);
            showBalance(lastTimeBalance);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only after the dialog is created, so its layout is applied here
        // rather than in onCreateView.
        configureWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests made through requestManager when the fragment is destroyed.
        requestManager.cancelAll();
    }

    // 配置dialog窗口属性
    private void configureWindow() {
        LogUtils.debug(TAG, "dialogFragment tag="+getTag());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog to the bottom and makes it full width, with a height that fits its
        // content.
        window.setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // The radio group and the count text keep each other in step. A checked preset writes its
        // number into the text, and typed text checks the matching preset or clears the group.
        countRadioGroup = (RadioGroup) rootView.findViewById(R.id.cnt_rg);
        countRadioGroup.setOnCheckedChangeListener(this);
        kindRecyclerView = (RecyclerView) rootView.findViewById(R.id.send_gift_kind_rv);
        giftViewPager = (ViewPager) rootView.findViewById(R.id.send_gift_vp);
        pagerPointer = (PagerPointer) rootView.findViewById(R.id.send_gift_pp);
        giftNumEdit = (EditText) rootView.findViewById(R.id.send_gift_num);
        giftNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves the radio selection as it is.
                if (s != null && s.length() > 0) {
                    int num;
                    try {
                        // Text that does not parse becomes -1, which falls to the default branch.
                        // Example: typing 188 checks the 188 radio, while 18 or letters clear the
                        // group.
                        num = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        num = -1;
                    }
                    switch (num) {
                        case 66:
                            // When onCheckedChanged writes the same number back, this branch runs
                            // again and checks the id that is already checked, so the two
                            // listeners do not keep calling each other.
                            countRadioGroup.check(R.id.cnt_66);
                            break;
                        case 188:
                            countRadioGroup.check(R.id.cnt_188);
                            break;
                        case 520:
                            countRadioGroup.check(R.id.cnt_520);
                            break;
                        case 1314:
                            countRadioGroup.check(R.id.cnt_1314);
                            break;
                        default:
                            countRadioGroup.clearCheck();
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rechargeView = rootView.findViewById(R.id.send_gift_recharge_btn);
        sendButton = (Button) rootView.findViewById(R.id.gift_send_btn);
        balanceText = (TextView) rootView.findViewById(R.id.send_gift_balance);
        retryLayout = (RelativeLayout) rootView.findViewById(R.id.load_gift_list_retry_rl);
        giftListLayout = (LinearLayout) rootView.findViewById(R.id.send_gift_list_ll);
        retryButton = (Button) rootView.findViewById(R.id.load_gift_list_retry_btn);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.load_gift_list_loading_rl);
        loadingTextView = (TextView) rootView.findViewById(R.id.loading_gift_list_tv);

        // The category strip scrolls horizontally; selectCategoryAt scrolls it to keep the chosen
        // tab in view.
        kindRecyclerView.setLayoutManager(
                new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        functionLayout = (RelativeLayout) rootView.findViewById(R.id.send_gift_function_rl);
        rechargeNumFunctionLayout = rootView.findViewById(R.id.send_gift_recharge_num_function_rl);

        // Reward mode only picks a gift, so the recharge and count row is hidden and the button
        // shows a confirm label.
        if (rewardMode) {
            rechargeNumFunctionLayout.setVisibility(View.GONE);
            sendButton.setText("确定");
        }
    }

    /**
     * 初始化TaskRunner和api
     */
    private void initApis() {
        // Each api comes from requestManager by a numeric kind, and each reports to this fragment
        // through onHttpSuccess and onHttpFail.
        giftListApi = (SleepQueryApi) requestManager.create(3);
        taskRequestHolder = (BalanceRequest) requestManager.create(1);
        giftSendApi = (SleepRecordApi) requestManager.create(10);
        groupGiftApi = (RoomRequests)requestManager.create(19);
        roomGiftApi = (LiveRoomRequests)requestManager.create(20);

        messageDao = MessageRepository.getInstance();
        int selfId = SleepApplication.getInstance().getCurrentUser().getAccountId();
        // The send button is made visible when any one holds: the receiver's show_gift control
        // flag is 1, the app config is open, reward mode, an app mode other than mode_sleep, or
        // source 5 or 10 with a receiver other than the current user. The short-circuit order
        // means receiver is only read there when not in reward mode.
        if ((receiver != null && receiver.getCtrl_btns() != null && receiver.getCtrl_btns().show_gift == 1)
                || SleepApplication.getInstance().getAppConfig().isOpen()
                || rewardMode || !"mode_sleep".equals(SleepApplication.getInstance().getMode())
                || (fromSource == 5 && selfId != receiver.getAccountId())
                || (fromSource == 10 && selfId != receiver.getAccountId())) {
            sendButton.setVisibility(View.VISIBLE);
        }

        // Starts the list request; the loading view it shows stays up until parseGiftList or
        // onHttpFail hides it.
        loadGiftList();

        // All three task kinds save the MessageSetItem in obj1 the same way. The kind only picks
        // the branch in onSuccess and onFailure: 1 comes from code 512 sends, 2 from code 1024
        // sends, and 3 from code 1280 sends.
        backgroundTaskRunner = new TaskManager(TAG, new RunCallback() {
            @Override
            public void run(BackgroundTask bgt) throws Exception {
                switch (bgt.what) {
                    case 1:
                        MessageSetItem mst = (MessageSetItem) bgt.obj1;
                        messageDao.saveMessageSet(mst);
                        break;
                    case 2:
                        MessageSetItem mst2 = (MessageSetItem) bgt.obj1;
                        messageDao.saveMessageSet(mst2);
                        break;

                    case 3:
                        MessageSetItem mst3 = (MessageSetItem) bgt.obj1;
                        messageDao.saveMessageSet(mst3);
                        break;
                }
            }
        });

    }

    /**
     * 初始化礼物翻页视图
     */
    private void setupPager() {
        // Pages are built first because buildGiftPages fills gridAdapters and each category's
        // start page, which the following lines read.
        List<View> pages = buildGiftPages(categories);
        kindAdapter = new GiftKindAdapter(activity, categories, this);

        kindRecyclerView.setAdapter(kindAdapter);
        EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(pages);
        giftViewPager.setAdapter(pagerAdapter);
        // parseGiftList calls this only with a non-empty category list, so index 0 and the first
        // adapter exist; the pointer starts at page 0's index and count.
        selectCategoryAt(0);
        pagerPointer.resetPoints(gridAdapters.get(0).getPageCount(), gridAdapters.get(0).getPageIndex());
        giftViewPager.setCurrentItem(0);
    }

    /**
     * 加载礼物列表
     */
    private void loadGiftList() {
        // Shows only the loading view while the list request runs; the retry button calls this
        // again.
        retryLayout.setVisibility(View.GONE);
        giftListLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTextView.setText("正在加载礼物列表");

        // Reward mode fetches with request code 768 and other modes with 256; handleResponse and
        // onHttpFail branch on these codes.
        if (rewardMode) {
            RequestState rs = new RequestState(768);
            giftListApi.getRewardGiftList(this, rs);
        } else {
            RequestState rs = new RequestState(256);
            giftListApi.getGiftInfoList(this, rs);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        rechargeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // Swiping keeps the category tab in step with the page, because each page's adapter knows
        // its category name, its index in that category and the category's page count.
        giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                GiftListAdapter adapter = gridAdapters.get(position);
                int pageIndex = adapter.getPageIndex();
                int pageCount = adapter.getPageCount();

                // The pointer counts pages within the category only. Example: for categories of 3
                // and 2 pages, pager position 4 is index 1 of 2.
                pagerPointer.resetPoints(pageCount, pageIndex);
                String categoryName = adapter.getCategoryName();
                // Within the same category this reselects the current tab, which selectCategoryAt
                // treats as a no-op.
                selectCategoryByName(categoryName);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_gift_recharge_btn:
                // Analytics fire only for sources 1 and 2; every source then opens the purse
                // screen.
                if (fromSource == 1) {
                    Analytics.onEvent(activity,"V130_chat_gift_charge_click");
                }else if(fromSource == 2){
                    Analytics.onEvent(activity,"V150_sleephomepage_gift_charge_click");
                }
                ActivityNavigator.openMyPurse(activity,false);
                break;
            case R.id.gift_send_btn:
                // Reward mode sends nothing: it requires a chosen gift, posts event 40 carrying
                // that gift, and closes.
                if (!rewardMode) {
                    sendGift();
                } else {
                    if (selectedGift == null) {
                        Toast.makeText(activity,"您还没有选择礼物",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    EventMessage em = new EventMessage(40);
                    em.payload = selectedGift;
                    EventBusHelper.post(em);
                    this.dismissAllowingStateLoss();
                }
                break;
            case R.id.load_gift_list_retry_btn:
                loadGiftList();
                break;
            default:
                break;
        }
    }

    /**
     * 销毁对话框
     */
    @Override
    public void dismiss() {
        // Clears the choice and resets the count to 1 before closing. dismissAllowingStateLoss
        // lets this run even after the activity has saved its state.
        selectedGift = null;
        giftNumEdit.setText("1");
        super.dismissAllowingStateLoss();
    }

    /**
     * 发送礼物
     */
    private void sendGift() {
        // Click analytics differ by source; sources other than 1, 2 and 6 log nothing here.
        if (fromSource == 1) {
            Analytics.onEvent(activity,"V130_chat_gift_giftpresent_click");
        } else if(fromSource == 2) {
            Analytics.onEvent(activity, "V150_sleephomepage_gift_giftpresent_click");
        }else if(fromSource == 6) {
            Analytics.onEventRes(activity, R.string.V300_phone_gift_giftclick);
        }

        // Text that does not parse, including empty text, falls back to 1, and only an explicit 0
        // stops the send. Example: empty gives 1, "0" shows the toast.
        giftNum = 0;
        try {
            giftNum = Integer.valueOf(giftNumEdit.getText().toString());
        } catch (Exception e) {
            giftNum = 1;
            LogUtils.debug(TAG, "gift num convert failed e=" + e + ",change mGiftNum value to " + giftNum);
        }

        if (giftNum == 0) {
            Toast.makeText(activity, "礼物数量不能为0", Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedGift == null) {
            Toast.makeText(activity, "您还没有选择礼物", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shows the loading view and blocks cancel until a response or failure handler restores
        // both.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTextView.setText("正在发送礼物");
        setCancelable(false);

        // The source picks the endpoint and request code: 4 uses sendSquareGift with 1024, 5 uses
        // requestLiveGift with 3, 7 uses sendGroupGift with 1280 and groupId, 10 uses the spy game
        // Retrofit call, and any other source uses sendGiftWithCount with 512.
        if (4 == fromSource) {
            RequestState rs = new RequestState(1024);
            giftSendApi.sendSquareGift(receiver.getAccount_id(), selectedGift.getId(), giftNum,
                            this, rs);
        } else if (5 == fromSource) {
            RequestState rs = new RequestState(3);
            // The request state carries the gift in payload and the count in page.
            rs.payload = selectedGift;
            rs.page = giftNum;
            roomGiftApi.requestLiveGift(receiver.getRoomId(), selectedGift.getId(),
                    giftNum, receiver.getAccountId(), this, rs);
        } else if (7 == fromSource) {
            RequestState rs = new RequestState(1280);
            groupGiftApi.sendGroupGift(groupId, receiver.getAccount_id(), giftNum, selectedGift.getId(),
                    this, rs);
        } else if (10 == fromSource) {
            // This path does not use a RequestState; its results come back only to the callback in
            // sendSpyGift.
            SendGiftRequest request = new SendGiftRequest(selectedGift.getId(), giftNum, receiver.getAccount_id());
            sendSpyGift(request);
        } else {
            RequestState rs = new RequestState(512);
            giftListApi.sendGiftWithCount(SleepApplication.getInstance().getAccountId(), receiver.getAccount_id(),
                            selectedGift.getId(), giftNum, this, rs);
        }
    }

    /**
     * 构造礼物翻页
     */
    private List<View> buildGiftPages(List<GiftCategory> categories) {
        int size = categories.size();
        List<View> pages = new ArrayList<>();
        GiftCategory category;
        int startPage = 0;

        for (int i = 0; i < size; i++) {
            category = categories.get(i);
            List<GiftCategory.Gift> giftList = category.getGiftList();
            // Eight gifts per page, rounded up. Example: 17 gifts give ceil(2.125) = 3 pages
            // holding 8, 8 and 1.
            double temp = giftList.size() / (double) 8;
            int pageCount = (int) Math.ceil(temp);// 计算每个类目可以分的页数
            for (int j = 0; j < pageCount; j++) {
                // 构建一页
                NoScrollGridView gridView = (NoScrollGridView) LayoutInflater.from(activity).inflate(R.layout.gift_list_gridview, null);
                // The end index is clamped to the list size, so the last page may hold fewer than
                // eight gifts.
                List<GiftCategory.Gift> tempList = giftList.subList(j * 8,
                        Math.min((j + 1) * 8, giftList.size())); // 注意这个list是原giftList的一个view不应该修改

                // Each adapter gets its category name, the category's page count and its own
                // index, which the page listener and onGiftClick read back.
                GiftListAdapter adapter = new GiftListAdapter(activity, tempList, this, category.getCategory_name(), pageCount, j, rewardMode);
                gridView.setAdapter(adapter);
                pages.add(gridView);
                gridAdapters.add(adapter);
            }
            // The start page is the pager position of the category's first page. Example: with
            // categories of 3 and 2 pages, the start pages are 0 and 3.
            category.setStartPage(startPage);
            startPage += pageCount;
        }
        return pages;
    }

    /**
     * 类目列表点击事件
     */
    @Override
    public void onKindSelected(int position) {
        // Jumps the pager to the category's first page; the page change then reaches
        // onPageSelected, which finds the same category already selected.
        selectCategoryAt(position);
        int pageAt = selectedCategory.getStartPage();
        giftViewPager.setCurrentItem(pageAt);
    }

    /**
     * 选择类目
     */
    private void selectCategoryAt(int position) {
        GiftCategory tmpCategory = categories.get(position);
        // Categories are compared by name, so selecting the current one again skips the redraw and
        // the scroll.
        if (selectedCategory == null
                || !tmpCategory.getCategory_name().equals(selectedCategory.getCategory_name())) {
            if (selectedCategory != null) {
                if (selectedCategory.isSelected()) {
                    selectedCategory.setSelected(false);
                }
            }
            selectedCategory = tmpCategory;
            selectedCategory.setSelected(true);
            // Scrolls the strip so the chosen tab sits about three slots in. Example: position 7
            // scrolls to 4, while positions 0 to 3 scroll to 0.
            final int threeOffSetPosition = (position > 3 ? position - 3 : 0);
            // Posted to the view's message queue, so the scroll runs after the current pass,
            // including the first call from setupPager right after setAdapter.
            kindRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    kindRecyclerView.scrollToPosition(threeOffSetPosition);
                }
            });
            // Redraws the strip so the old tab shows unselected and the new one selected.
            kindAdapter.notifyDataSetChanged();
        }
    }

    private void selectCategoryByName(String categoryName) {
        int index = indexOfCategory(categoryName);
        selectCategoryAt(index);
    }

    private int indexOfCategory(String name) {
        // Returns the first category whose name matches, or -1 when none does.
        int index = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategory_name()
                    .equals(name)) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * 显示余额不足提示
     */
    private void showNotEnoughBalanceDialog() {
        // Built once and reused. Both buttons cancel it, the confirm button also opens the purse
        // screen, and analytics fire only for sources 1 and 2.
        if (notEnoughBalanceDialog == null) {
            confirmListener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    if (fromSource == 1) {
                        Analytics.onEvent(activity, "V130_chat_gift_giftpresent_moneynotenoughcharge_click");
                    } else if(fromSource == 2){
                        Analytics.onEvent(activity,"V150_sleephomepage_gift_giftpresent_moneynotenoughcharge_click");
                    }
                    if (notEnoughBalanceDialog != null) {
                        notEnoughBalanceDialog.cancel();
                    }
                    ActivityNavigator.openMyPurse(activity,false);
                }

                @Override
                public void onCancelClick(View v) {
                    if (fromSource == 1) {
                        Analytics.onEvent(activity,"V130_chat_gift_giftpresent_moneynotenoughcancel_click");
                    } else if(fromSource == 2){
                        Analytics.onEvent(activity,"V150_sleephomepage_gift_giftpresent_moneynotenoughcancel_click");
                    }
                    if (notEnoughBalanceDialog != null) {
                        notEnoughBalanceDialog.cancel();
                    }
                }
            };

            notEnoughBalanceDialog = DialogHelper.createAlertDialog(
                    activity,
                    "时间胶囊不足，赠送失败", "快去赠送给心爱的Ta吧~", null,
                    null, confirmListener);

            DialogHelper.setButtonTexts(notEnoughBalanceDialog, "马上充值", "残忍拒绝");
        }
        notEnoughBalanceDialog.show();
    }

    /**
     * 礼物点击事件
     */
    @Override
    public void onGiftClick(View v, int position) {
        Analytics.onEvent(activity, "V130_chat_gift_click");
        // position counts within the grid page, so the index in the category is page index × 8 +
        // position. Example: the third cell (2) on the category's second page (1) is gift 10.
        int curPagePosition = giftViewPager.getCurrentItem();
        GiftListAdapter adapter = gridAdapters.get(curPagePosition);
        int curPage = adapter.getPageIndex();
        int giftPos = curPage * 8 + position;

        GiftCategory.Gift tmpGift = selectedCategory.getGiftList().get(giftPos);
        // Keeps one gift chosen across all pages: a different earlier choice is cleared before the
        // tapped gift toggles.
        if (selectedGift != null && selectedGift != tmpGift) {
            selectedGift.setSelected(false);
        }

        // Tapping the chosen gift again deselects it and leaves selectedGift null.
        if (tmpGift.isSelected()) {
            tmpGift.setSelected(false);
            tmpGift = null;
        } else {
            tmpGift.setSelected(true);

            // Only source 4 shows the gift's square_rain text when a gift is chosen.
            if (fromSource == 4) {
                Toast.makeText(activity, tmpGift.getSquare_rain(), Toast.LENGTH_SHORT).show();
            }
        }

        selectedGift = tmpGift;
        selectedItemView = v;
        // Every page adapter is refreshed because the cleared gift may sit on another page.
        for (GiftListAdapter gridAdapter : gridAdapters) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 对响应返回进行处理的方法
     */
    public void handleResponse(String data, RequestState rs) {
        MessageNetItem item = null;
        String newBalance = null;
        JSONObject mainObject = null;
        // Runs before the dispatch for every successful request, list loads included. It logs an
        // analytics event built from the base string plus the checked preset, such as the string
        // followed by 188.
        switch (countRadioGroup.getCheckedRadioButtonId()){
            case R.id.cnt_66:
                Analytics.onEvent(getContext(),getResources().getString(R.string.V300_gift_choosegiftnumsucessclick)+66);
                break;
            case R.id.cnt_188:
                Analytics.onEvent(getContext(),getResources().getString(R.string.V300_gift_choosegiftnumsucessclick)+188);
                break;
            case R.id.cnt_520:
                Analytics.onEvent(getContext(),getResources().getString(R.string.V300_gift_choosegiftnumsucessclick)+520);
                break;
            case R.id.cnt_1314:
                Analytics.onEvent(getContext(),getResources().getString(R.string.V300_gift_choosegiftnumsucessclick)+1314);
                break;
        }
        switch (rs.requestCode) {
            // Code 3 takes the balance from the parsed time_capsule field, and the dialog closes
            // without storing any message.
            case 3:
                if (!dismissed) loadingLayout.setVisibility(View.GONE);
                SendGiftResponse sendGiftResponse = JsonUtils.parseJson(data, SendGiftResponse.class);
                updateTimeCapsuleBalance(sendGiftResponse.data.time_capsule);
                Analytics.onEvent(activity,"V240_liveroom_sendgiftsuccess");
                setCancelable(true);
                dismiss();
                break;
            case 256:
                LogUtils.debug(TAG, "HTTP_GET_HOT_GIFT_LIST success data=" + data);
                // A list that arrives after dismissal is only logged, so no views are built for a
                // closed dialog.
                if (!dismissed) {
                    parseGiftList(data);
                } else {
                    LogUtils.debug(TAG, "into HTTP_GET_HOT_GIFT_LIST onHttpSuccess mDismssed");
                }
                break;
            // Code 512 logs source-specific success analytics for sources 1, 2, 6 and 9.
            case 512:
                LogUtils.debug(TAG, "HTTP_SEND_GIFT success data=" + data);
                if (fromSource == 1) {
                    Analytics.onEvent(activity, "V130_chat_gift_giftpresent_succeed_click");
                } else if (fromSource == 2) {
                    Analytics.onEvent(activity, "V150_sleephomepage_gift_giftpresent_succeed_click");
                } else if (fromSource == 6) {
                    Analytics.onEventRes(activity, R.string.V300_phone_gift_giftsucessclick);
                } else if (fromSource == 9) {
                    Analytics.onEvent(getActivity(), getString(R.string.V314_anonymousphone_phone_giftsucess));
                }

                if (!dismissed) loadingLayout.setVisibility(View.GONE);
                setCancelable(true);
                // The body is read as data.message_info and data.balance_info; a missing field
                // throws, and the catch logs it and leaves item or newBalance null.
                try {
                    mainObject = new JSONObject(data);
                    JSONObject dataObject = mainObject.getJSONObject("data");
                    JSONObject message_info = dataObject.getJSONObject("message_info");
                    item = MessageConverter.parseNetItem(message_info);

                    JSONObject balance_info = dataObject.getJSONObject("balance_info");
                    if (balance_info != null) {
                        newBalance = String.valueOf(balance_info.getDouble("time_capsule_balance"));
                        LogUtils.debug(TAG, "get newTimeBalance=" + newBalance);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "HTTP_SEND_GIFT parse json failed e=" + e);
                } finally {
                    // The balance is always updated. When newBalance is still null,
                    // updateTimeCapsuleBalance works it out from the count and cost instead.
                    updateTimeCapsuleBalance(newBalance);
                }

                // A parsed message is saved in the background, and that task's callback closes the
                // dialog; without a message the dialog closes now.
                if (item != null) {
                    if (fromSource == 2
                            || fromSource == 6
                            || fromSource == 9) {
                        Toast.makeText(activity, "赠送成功", Toast.LENGTH_SHORT).show();
                    }

                    BackgroundTask bgt = backgroundTaskRunner.createTask(1, this);
                    bgt.obj1 = buildMessageSetItem(item);
                    backgroundTaskRunner.submit(bgt);
                } else {
                    dismiss();
                }
                break;
            case 1024:
                if (!dismissed) loadingLayout.setVisibility(View.GONE);
                // The typed parse supplies the balance; the raw JSON read below supplies the
                // message.
                JsonModel<SquareMsg> info =
                        JsonUtils.parseJson(data,
                                new TypeToken<JsonModel<SquareMsg>>() {
                                }.getType());
                SquareMsg giftMsg = info.data;
                setCancelable(true);
                try {
                    mainObject = new JSONObject(data);
                    JSONObject subData = mainObject.getJSONObject("data");
                    JSONObject giftInfo = subData.getJSONObject("gift_message_info");
                    JSONObject message_info = giftInfo.getJSONObject("message_info");
                    // gift_is_rain is read before the message is parsed, so if it is absent the
                    // catch leaves item null and the dialog closes without saving.
                    int gift_is_rain = subData.getInt("gift_is_rain");
                    if (gift_is_rain == 1) {
                        Analytics.onEvent(activity,"V270_square_giftrain");
                    }
                    item = MessageConverter.parseNetItem(message_info);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "HTTP_SEND_GIFT parse json failed e=" + e);
                } finally {
                    // newBalance is never set in this branch, so when giftMsg is null the balance
                    // falls back to the local computation.
                    updateTimeCapsuleBalance(giftMsg != null ? String.valueOf(giftMsg.getTime_capsule()) : newBalance);
                }

                if (item != null) {
                    // Kind 2 carries the parsed SquareMsg in obj2 so onSuccess can attach it to
                    // its event.
                    BackgroundTask bgt = backgroundTaskRunner.createTask(2, this);
                    bgt.obj1 = buildMessageSetItem(item);
                    bgt.obj2 = giftMsg;
                    backgroundTaskRunner.submit(bgt);
                } else {
                    dismissAllowingStateLoss();
                }
                break;
            case 1280:
                if (!dismissed) loadingLayout.setVisibility(View.GONE);
                JsonModel<GroupGiftMsg> giftInfo =
                        JsonUtils.parseJson(data,
                                new TypeToken<JsonModel<GroupGiftMsg>>() {
                                }.getType());
                GroupGiftMsg groupGiftMsg = giftInfo.data;
                setCancelable(true);
                try {
                    mainObject = new JSONObject(data);
                    JSONObject subData = mainObject.getJSONObject("data");
                    JSONObject giftMessageInfo = subData.getJSONObject("gift_message_info");
                    JSONObject message_info = giftMessageInfo.getJSONObject("message_info");
                    item = MessageConverter.parseNetItem(message_info);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "HTTP_SEND_GIFT parse json failed e=" + e);
                } finally {
                    // Same rule as the 1024 branch: the typed group message supplies the balance,
                    // otherwise it is computed locally.
                    updateTimeCapsuleBalance(groupGiftMsg != null ? String.valueOf(groupGiftMsg.getTime_capsule()) : newBalance);
                }

                // Event 89 carries a GroupMsg copied field by field from the response, and it is
                // posted whether or not the message parse succeeded.
                EventMessage em = new EventMessage(89);
                GroupMsg msg = new GroupMsg();
                msg.setFaction_info(groupGiftMsg.getFaction_info());
                msg.setCreated_at(groupGiftMsg.getCreated_at());
                msg.setFaction_id(groupGiftMsg.getFaction_id());
                msg.setType(groupGiftMsg.getType());
                msg.setBody(groupGiftMsg.getBody());

                em.payload = msg;
                EventBusHelper.post(em);
                if (item != null) {
                    // Kind 3 carries the GroupGiftMsg in obj2 for the event posted in onSuccess.
                    BackgroundTask bgt = backgroundTaskRunner.createTask(3, this);
                    bgt.obj1 = buildMessageSetItem(item);
                    bgt.obj2 = groupGiftMsg;
                    backgroundTaskRunner.submit(bgt);
                } else {
                    dismissAllowingStateLoss();
                }
                break;
            case 768:
                // The reward list follows the same rule as code 256: ignored once dismissed,
                // otherwise parsed.
                if (dismissed) {
                    LogUtils.debug(TAG, "into HTTP_GET_REWARD_GIFT_LIST onHttpSuccess mDismssed");
                } else {
                    parseGiftList(data);
                }
                break;
        }
    }

    /**
     * 构造存储结构
     */
    private MessageSetItem buildMessageSetItem(MessageNetItem item) {
        // Wraps the single message in a set keyed by the receiver's account, with the current user
        // as owner and both counters at 0; it reads receiver, so it needs a receiver to be set.
        MessageSetItem mst = new MessageSetItem();
        mst.setAccount_id(receiver.getAccount_id());
        mst.setNickname(receiver.getNickname());
        mst.setLogo_thumb_image_addr(receiver.getLogo_thumb_image_addr());
        mst.setMy_id(SleepApplication.getInstance().getAccountId());
        mst.setMarkCount(0);
        mst.setCount(0);
        List<MessageNetItem> messages = new ArrayList<>();
        messages.add(item);
        mst.setMessage_list(messages);
        return mst;
    }

    /**
     * 解析礼物列表
     */
    private void parseGiftList(String data) {
        // Hides the loading view first. A parse failure leaves categories unchanged, which on a
        // first load is null and leads to the retry view below.
        loadingLayout.setVisibility(View.GONE);
        //解析gson
        try {
            JSONObject mainObject = new JSONObject(data);
            String subData = mainObject.getString("data");
            categories = HttpRequestHelper.parseJson(subData, new TypeToken<ArrayList<GiftCategory>>() {}.getType());
        } catch (Exception e) {
            // 服务器返回形式不对
            e.printStackTrace();
            LogUtils.debug(TAG, "get gift list failed e=" + e);
        }

        if (categories != null && categories.size() > 0) {
            Iterator<GiftCategory> iter = categories.iterator();
            while (iter.hasNext()) {
                GiftCategory category = iter.next();
                List<GiftCategory.Gift> gifts = category.getGiftList();
                // Categories with no gifts are removed through the iterator, so every category
                // left owns at least one page and a distinct start page.
                if (gifts != null && gifts.size() != 0) {
                    // 选中默认礼物，只选中第一个匹配的
                    if (defaultGiftId != -1) {
                        for (GiftCategory.Gift gift : gifts) {
                            if (gift.getId() == defaultGiftId) {
                                gift.setSelected(true);
                                selectedGift = gift;
                                defaultGiftId = -1;
                                break;
                            }
                        }
                    }
                } else {
                    iter.remove();
                }
            }
        }

        // Shows the pager only when a category is left after filtering; otherwise the retry view
        // lets the user call loadGiftList again.
        if (categories != null && categories.size() > 0) {
            retryLayout.setVisibility(View.GONE);
            giftListLayout.setVisibility(View.VISIBLE);
            setupPager();
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            giftListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新当前时间胶囊余额
     */
    private void updateTimeCapsuleBalance(final String newTimeBalance) {
        try {
            String balance = newTimeBalance;
            // Without a server value, the new balance is the cached balance minus count × cost.
            // Example: 100 cached, count 3 and cost 5 give 85.0, formatted from a float.
            if (StringUtils.isEmpty(balance)) {
                BigDecimal sendValue = new BigDecimal(
                        Integer.valueOf(giftNumEdit.getText().toString()) * selectedGift.getCost());
                BigDecimal oriValue = new BigDecimal(
                        SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());

                balance = String.valueOf(oriValue.subtract(sendValue).floatValue());
                LogUtils.debug(TAG, "call updateTimeCapsule with newValue = " + balance + ",sendValue="
                        + sendValue + ",oriValue=" + oriValue);
            }
            // Any exception here, such as count text that does not parse, is logged, and the
            // cached balance is left as it was.
            SleepApplication.getInstance().updateTimeCapsuleBalance(balance);
        } catch (Exception e) {
            LogUtils.debug(TAG, "subLeftTimeCapsule meet exception e=" + e);
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onHttpFail(int errorCode, String msg, RequestState rs) {
        // Once dismissed, a failure is only logged and no view is touched.
        if (dismissed) {
            LogUtils.debug(TAG, "into onHttpFail errorCode=" + errorCode + ",msg.what="
                    + rs.requestCode + ",mDismssed=" + dismissed);
        } else {
            switch (rs.requestCode) {
                // All four send codes share the same handling: the loading view and cancel are
                // restored, code 10013 opens the balance dialog, and any other code goes to
                // ErrorHandler.
                case 512:
                case 1024:
                case 3:
                case 1280:
                    loadingLayout.setVisibility(View.GONE);
                    setCancelable(true);
                    LogUtils.debug(TAG, "HTTP_SEND_GIFT failed errorCode=" + errorCode);
                    if (errorCode == 10013) {
                        showNotEnoughBalanceDialog();
                    } else {
                        ErrorHandler.handleError(errorCode, msg);
                    }
                    break;
                // A failed list load shows the retry view, whose button calls loadGiftList again.
                case 256:
                    loadingLayout.setVisibility(View.GONE);
                    giftListLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    LogUtils.debug(TAG, "HTTP_GET_HOT_GIFT_LIST failed errorCode=" + errorCode);
                    break;
                case 768:
                    loadingLayout.setVisibility(View.GONE);
                    giftListLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    LogUtils.debug(TAG, "HTTP_GET_REWARD_GIFT_LIST failed errorCode=" + errorCode);
                    break;
            }
        }
    }


    /**
     * 显示余额
     */
    private void showBalance(String balance) {
        // The icon span is built once: its one placeholder character is drawn as the clock icon,
        // sized 13sp square.
        if (timeCapsuleSpan == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.list_top_time_icon);
            drawable.setBounds(0, 0,
                    ImageUtils.spToPx(SleepApplication.getInstance(), 13.0F),
                    ImageUtils.spToPx(SleepApplication.getInstance(), 13.0F));
            CenterImageSpan imageSpan = new CenterImageSpan(drawable);

            timeCapsuleSpan = new SpannableStringBuilder("b");
            timeCapsuleSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Builds the label, the icon and the balance in a colored font; a new builder is made on
        // each call so old text is never appended to.
        SpannableStringBuilder lastRestTime = new SpannableStringBuilder("余额：");
        lastRestTime.append(timeCapsuleSpan);
        lastRestTime.append(Html.fromHtml("<font color='#508DC4'>" + balance + "</font>"));
        balanceText.setText(lastRestTime);
    }

    @Override
    public void onSuccess(BackgroundTask bgt) {
        // Runs after the background save succeeds. Kind 1 picks events by source: source 1 gets
        // event 33 with the set, while sources 2, 6 and 9 get event 18 with a one-element list.
        // Source 2 also gets event 37 and source 6 also gets event 85.
        switch (bgt.what) {
            case 1:
                if (fromSource == 1) {
                    EventMessage em = new EventMessage(33);
                    em.payload = bgt.obj1;
                    EventBusHelper.post(em);
                } else if (fromSource == 2
                        || fromSource == 6
                        || fromSource == 9) {
                    EventMessage em = new EventMessage(18);
                    MessageSetItem o = (MessageSetItem) bgt.obj1;
                    List messages = new ArrayList();
                    messages.add(o);
                    em.payload = messages;
                    EventBusHelper.post(em);

                    if (fromSource == 2) {
                        EventMessage em1 = new EventMessage(37);
                        em1.payload = bgt.obj1;
                        EventBusHelper.post(em1);
                    }
                    if (fromSource == 6) {
                        EventMessage em2 = new EventMessage(85);
                        em2.payload = bgt.obj1;
                        EventBusHelper.post(em2);
                    }
                }
                // Every kind-1 success closes the dialog, whatever the source.
                dismissAllowingStateLoss();

                LogUtils.debug(TAG, "BG_SAVE_GIFT_MSG onTaskSuccess");
                break;

            // Kinds 2 and 3 post the saved set together with the response object from obj2, then
            // close.
            case 2:
                EventMessage em1 = new EventMessage(57);
                em1.payload = bgt.obj1;
                em1.extra = bgt.obj2;
                EventBusHelper.post(em1);
                LogUtils.debug(TAG, "BG_SAVE_SQUARE_GIFT_MSG onTaskSuccess");
                dismissAllowingStateLoss();
                break;
            case 3:
                EventMessage em2 = new EventMessage(86);
                em2.payload = bgt.obj1;
                em2.extra = bgt.obj2;
                EventBusHelper.post(em2);
                LogUtils.debug(TAG, "BG_SAVE_GROUP_GIFT_MSG onTaskSuccess");
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onFailure(BackgroundTask bgt) {
        // A failed save still closes the dialog; only the error is logged, and no event is posted.
        switch (bgt.what) {
            case 1:
                dismissAllowingStateLoss();
                LogUtils.debug(TAG, "BG_SAVE_GIFT_MSG onTaskFail e=" + bgt.error);
                break;

            case 2:
                dismissAllowingStateLoss();
                LogUtils.debug(TAG, "BG_SAVE_SQUARE_GIFT_MSG onTaskFail e=" + bgt.error);
                break;
            case 3:
                dismissAllowingStateLoss();
                LogUtils.debug(TAG, "BG_SAVE_GROUP_GIFT_MSG onTaskFail e=" + bgt.error);
                break;

        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // 标记已关闭，之后的回调不再更新界面
        dismissed = true;

        // activity is read after super, so it relies on onCreateView having set it.
        super.onDismiss(dialog);
        // 关闭键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the activity has a focused view to take the window token
        // from.
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }

        // Null checks cover a dismissal that happens before initApis has created these objects.
        if (giftListApi != null) {
            giftListApi.cancelAll();
        }
        if (taskRequestHolder != null) {
            taskRequestHolder.cancelAll();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck reports id -1, for which findViewById gives null, so clearing the group from
        // the text watcher leaves the typed text alone.
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        if (button != null && button.isChecked()) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.cnt_66:
                    giftNumEdit.setText("66");
                    break;
                case R.id.cnt_188:
                    giftNumEdit.setText("188");
                    break;
                case R.id.cnt_520:
                    giftNumEdit.setText("520");
                    break;
                case R.id.cnt_1314:
                    giftNumEdit.setText("1314");
                    break;
            }
        }
    }

    /**
     * 发送谁是卧底游戏礼物
     * @param request 请求
     */
    private void sendSpyGift(SendGiftRequest request) {
        // Results of this call come to this callback, not to handleResponse, so no request code or
        // dismissed check applies to errors.
        spyGameApi.sendGift(request)
                .enqueue(new ResponseCallback<ObjectResult<SpyGiftResponse>>() {
                    @Override
                    protected boolean interceptError(BaseError error) {
                        // Returning true marks the error as handled here. Only code 10013 does
                        // that, by opening the balance dialog; other codes return false after the
                        // loading view and cancel are restored.
                        boolean result = true;

                        loadingLayout.setVisibility(View.GONE);
                        setCancelable(true);
                        LogUtils.error(TAG, "HTTP_SEND_SPY_GIFT, failed errorCode=" + error.code);
                        if (error.code == 10013) {
                            showNotEnoughBalanceDialog();
                        } else {
                            result = false;
                        }

                        return result;
                    }

                    @Override
                    protected void onSuccess(ObjectResult<SpyGiftResponse> result) {
                        if (!dismissed) loadingLayout.setVisibility(View.GONE);
                        // The balance comes straight from the response's time capsule value, and
                        // dismiss then resets the choice and the count.
                        updateTimeCapsuleBalance(result.data.getTime_capsule());
                        setCancelable(true);
                        dismiss();
                    }
                });
    }
}

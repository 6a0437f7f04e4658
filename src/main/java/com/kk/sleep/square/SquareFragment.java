/*
 * Runs the live square chat screen. A config request (request code 2) fills the message list and
 * then connects a SquareSocketHandler on a background TaskManager. Each new message arriving
 * through EventBus events or a send response goes through handleNewMsg and the UI handler, and
 * dispatchByType routes it by display type to the pinned top message, the danmaku layer, the
 * envelope strip, the falling-flake rain or the gift queue. Gift messages are enqueued into a
 * GiftQueue on the background worker, and the queue hands batches to onBatchReady while canFlush
 * reports both the panel animation and the GIF done. Leaving the screen arms a delayed socket
 * close that a resume cancels.
 */
package com.kk.sleep.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.ui.BaseBiz.State;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemActionListener;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.dragon.DragonActivity;
import com.kk.sleep.game.hero.HeroGameListActivity;
import com.kk.sleep.http.api.ScheduleRequests;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.indianajones.IndianaJonesRoomActivity;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.message.chat.EmotionKeyboardHelper;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.FindConfigResponse;
import com.kk.sleep.model.JsonModel;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.SquareConfig;
import com.kk.sleep.model.SquareGiftMessageInfo;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.model.User;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.square.adapter.MessageFunctionAdapter;
import com.kk.sleep.square.adapter.SquareMsgAdapter;
import com.kk.sleep.square.adapter.SquareTypeAdapter;
import com.kk.sleep.square.adapter.TopEnvelopAdapter;
import com.kk.sleep.square.danmaku.DanmakuViewExtend;
import com.kk.sleep.square.danmaku.SquareDanmakuManager;
import com.kk.sleep.square.gift.GiftQueue;
import com.kk.sleep.square.gift.SquareGiftAnimItem;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.EmojiMentionEditText;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NoScrollGridView;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.emojicon.EmojiInputLayout;
import com.kk.sleep.view.emojicon.EmojiSelectListener;
import com.kk.sleep.view.emojicon.emojilib.EmojiUtils;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;
import com.kk.sleep.view.flake.FlakeView;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.PriorityQueue;

import org.json.JSONObject;

public class SquareFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, TaskCallback,
        ItemClickListener, ItemActionListener, HttpRequestHelper.ResultCallback, SquareDanmakuManager.OnSquareMsgClickListener, GiftQueue.GiftQueueListener, XListView.XListViewListener, EmojiSelectListener {

    /**
     * Used both as the log tag and as the name given to giftTaskManager.
     */
    private String logTag = SquareFragment.class.getSimpleName();

    /**
     * Returns a fragment with no arguments bundle; views, data and listeners are set up later by
     * findView, initData and setListener.
     */
    public static SquareFragment newInstance() {
        SquareFragment squareFragment = new SquareFragment();
        return squareFragment;
    }

    /**
     * Task codes 1 to 4 run on bgTaskManager and code 5 on giftTaskManager; each task is created
     * with this fragment as callback, so results come back through onSuccess and onFailure.
     */
    private static final int BG_INIT_SOCKET = 1;
    private static final int BG_CLOSE_SOCKET = 2;
    private static final int BG_ADD_TO_GIFT_SHOW_QUEUE = 3;
    private static final int BG_NOTIFY_GIFT_SHOW_QUEUE = 4;
    private static final int BG_SAVE_SQUARE_SPECIAL_GIFT_MSG = 5;
    /**
     * What codes for UI handler messages handled in handleUiMessage. They reuse the numbers of the
     * BG_ codes, but the two sets travel through different queues, so the overlap has no effect.
     */
    private static final int ADD_MSG_UI_MSG = 1;
    private static final int CLOSE_SOCKET_UI_MSG = 2;
    private static final int REFRESH_ONLINE_UI_MSG = 3;
    private static final int SHOW_GIFT_PERSON_UI_MSG = 4;
    private static final int SHOW_GIFT_ITEM_UI_MSG = 5;
    private static final int PLAY_GIFT_GIF_UI_MSG = 6;

    /**
     * The pinned message shared by topMsgItem and headerTopMsgItem. updateTopMsg uses its null
     * state to decide when to attach or detach the header copy, so it must only be changed there.
     */
    private SquareMsg topMsg = null;

    private View tipLayout;           //重新加载布局
    private ImageView tipImage;          //提示图片
    private TextView tipText;            //提示文字

    private XListView listView;           //消息广场列表
    private TextView sendMsgText;         //发送按钮
    private EmojiMentionEditText msgEditText;      //输入框
    private ImageView openEmojiBtn;       //表情按钮
    private EmojiInputLayout emojiInputLayout;     //广场表情输入布局
    @BindView(R.id.square_chat_function_ll)
    LinearLayout squareChatFunctionLl;      //广场聊天功能按钮布局
    @BindView(R.id.square_chat_function_gv)
    NoScrollGridView mSquareChatFunctionGv;  //广场聊天功能按钮

    private CheckedTextView upSwitch;        //置顶开关
    private CheckedTextView waveSwitch;      //弹幕开关
    private CheckedTextView atSwitch;        //@开关
    private LinearLayout chatTotalLayout;    //广场聊天按钮以及输入框总体
    private RelativeLayout chatBtnLayout;    //广场聊天按钮
    private RelativeLayout rootLayout;       //广场根布局，添加花瓣雨用
    @BindView(R.id.square_chat_function_ctv)
    CheckedTextView mSquareChatFunctionCtv; //广场聊天+按钮

    private int screenHeight;//屏幕高度
    private int visibleHeight;//可见高度
    /**
     * Seeded with the navigation bar height in setListener and passed to the emoji panel as its
     * height.
     */
    private int keyboardHeight;//键盘高度
    private int lastKeyboardHeight;//上一次的键盘高度
    private TextView balanceTextView;     //余额消息提示
    private MenuDialog confirmDialog;    //充值提示

    private int inputType;              //输入类型
    private String freeMsgFormat;       //剩余免费消息提示
    private String feeMsgFormat;        //普通消息提示
    private String redBeanMsgFormat;    //红豆消息提示

    private SquareConfig squareConfig; //系统配置
    private MessageRepository dbManager;
    private TaskManager bgTaskManager; //广场连接及礼物队列后台任务

    private MenuDialog actionDialog;    //头像长按菜单
    private List<SquareMsg> msgList;    //广场消息列表
    private SquareMsgAdapter msgAdapter;
    /**
     * True from reloadFromServer until the connect result or a failure clears it; handleShown
     * reads it so a resume while a client exists but is still connecting does not start a second
     * reload.
     */
    private boolean needReInit = false;  //是否正在初始化

    private SleepRecordApi squareRequest;  //广场相关请求
    private ScheduleRequests configRequest; //游戏入口配置信息请求

    private String checkMsgText;         //弹出框提示文字
    private SquareSocketHandler socketClient;  //处理消息socket连接

    private PopupWindow typePopupWindow;    //消息类型弹出列表
    private ListView typeSelectListView;    //消息类型列表

    private boolean isLoadingMore = false;

    private List<SquareTypeAdapter.TypeItem> typeFilterItems;
    private SquareTypeAdapter typeFilterAdapter;//消息类型adapter

    private String allMsgType;           //所有消息提示，及默认提示
    private String sysMsgType;           //系统消息提示
    private String mentionMsgType;       //@消息
    private String onlineCountText;      //在线人数格式显示

    /**
     * Active filter id from typeFilterItems: 0 binds msgList, any other id binds atMsgList.
     * History paging, filtering of new messages and the empty-view retry all read it.
     */
    private int currentMsgType = 0;      //当前消息类型

    private PriorityQueue<SquareMsg> giftPriorityQueue;

    private GiftQueue giftQueue;
    private Animation giftEnterAnim;
    private TaskManager giftTaskManager;

    @BindView(R.id.square_gift_anim_item1)
    SquareGiftAnimItem mGiftAnimItem1;
    @BindView(R.id.square_gift_anim_item2)
    SquareGiftAnimItem mGiftAnimItem2;

    @BindView(R.id.square_gift_anim_ll)
    LinearLayout mGiftAnimLl;

    @BindView(R.id.gif_view_stub)
    ViewStub mGiftGifViewStub;

    private int gifTypeNone = -1;

    EmotionKeyboardHelper chatInputHelper;

    private GifImageView giftGifView;
    private AnimationListener gifAnimListener;

    /**
     * canFlush needs both flags true. giftAnimFinished covers the panel slide-in plus its 3000 ms
     * hold, gifFinished covers the GIF started by playGiftGif.
     */
    private boolean giftAnimFinished = true;
    private boolean gifFinished = true;

    /**
     * The special gift type (2 or 3) chosen before the recipient picker opens, -1 when none. The
     * picker result, the request code 6 analytics and onSaveInstanceState read it.
     */
    private int specialGiftType = -1;

    @BindView(R.id.title_bar)
    View mTitleBar;

    @BindView(R.id.square_empty_text)
    TextView mSquareEmptyText;

    @BindView(R.id.duobao_line_view)
    View mDuobaoLineView;

    @BindView(R.id.hero_line_view)
    View mHeroLineView;

    @BindView(R.id.square_duobao_ll)
    LinearLayout mDuobaoLl;

    @BindView(R.id.square_hero_ll)
    LinearLayout mHeroLl;

    @BindView(R.id.square_dragon_ll)
    LinearLayout mDragonLl;

    @BindView(R.id.square_game_ll)
    LinearLayout mGameLl;

    @BindView(R.id.square_unread_msg_point)
    View mUnreadMsgPoint;

    /**
     * Maps each nickname inserted as a mention to its account id. buildMentionString looks labels
     * up here, so labels without an entry are left out of the request; resetInput clears it after
     * each send.
     */
    private HashMap<String, Integer> mentionMap = new HashMap<>();

    /**
     * Symbol count seen by the previous afterTextChanged, so the length toast fires while the text
     * grows rather than on every edit.
     */
    public int lastTextLength = 0;

    @BindView(R.id.square_envelop_gv)
    GridView mTopEnvelopLv;

    /**
     * Backs the top envelope grid; updateEnvelopeList keeps at most two entries, newest first.
     */
    private ArrayList<SquareConfig.EnvelopeListBean> envelopeList;
    private TopEnvelopAdapter envelopeAdapter;

    /**
     * Paging cursor for the all-messages list: sent as the min timestamp on type 0 history
     * requests and updated from each config or history response.
     */
    private int historyMinTimestamp = 0;

    /**
     * The same cursor shared by every non-zero filter type; an INIT request of such a type resets
     * it to 0 first.
     */
    private int atMinTimestamp = 0;
    private List<SquareMsg> atMsgList;

    private boolean flakeShown = false;
    private FlakeView flakeView;

    private boolean flakeShowing = false;//判断是否正在飘落
    /**
     * Capped at 10 by queueRainGift, which drops the oldest waiting message when full.
     */
    private List<SquareMsg> pendingMsgs;//排队等待飘落的消息

    private SquareTopMsgItem topMsgItem;
    private SquareTopMsgItem headerTopMsgItem;

    /**
     * Holds the DanmakuViewExtend found in findView; it is only handed to SquareDanmakuManager.
     */
    private master.flame.danmaku.a.f danmakuView;
    private SquareDanmakuManager danmakuController;

    private View loadingLayout;

    private BigHornView bigHornView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * EventBus registration here pairs with unregister in onDetach, so events keep arriving while
     * the fragment is stopped or hidden.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.square_fragment, container, false);
    }

    /**
     * Each resume restarts the gift queue, cancels a pending delayed close, reconnects when
     * needed, and redraws the game entries from the flags saved by the last game config response.
     */
    @Override
    public void onResume() {
        LogUtils.debug(logTag, "into onResume isVisible=" + isVisible());
        super.onResume();

        handleShown();

        updateGameEntries();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBusHelper.unregister(this);

    }


    /**
     * Looks up the views not bound by annotation.
     */
    @Override
    protected void findView(View view) {
        super.findView(view);

        tipLayout = view.findViewById(R.id.tip_layout);
        listView = (XListView) view.findViewById(R.id.square_listview);
        listView.setXListViewListener(this);

        tipText = (TextView) view.findViewById(R.id.tip_textview);
        tipImage = (ImageView) view.findViewById(R.id.tip_imageview);

        sendMsgText = (TextView) view.findViewById(R.id.square_chat_send_msg);
        emojiInputLayout = (EmojiInputLayout) view.findViewById(R.id.chat_emoji_input_layout);
        msgEditText = (EmojiMentionEditText) view.findViewById(R.id.square_chat_msg_et);
        openEmojiBtn = (ImageView) view.findViewById(R.id.square_chat_open_emoji);
        upSwitch = (CheckedTextView) view.findViewById(R.id.square_chat_up_switch);
        waveSwitch = (CheckedTextView) view.findViewById(R.id.square_chat_wave_switch);
        atSwitch = (CheckedTextView) view.findViewById(R.id.square_chat_at_switch);
        balanceTextView = (TextView) view.findViewById(R.id.square_chat_balance_tv);
        chatTotalLayout = (LinearLayout) view.findViewById(R.id.square_chat_total_rl);
        chatBtnLayout = (RelativeLayout) view.findViewById(R.id.square_chat_btn_rl);
        danmakuView = (DanmakuViewExtend) view.findViewById(R.id.square_dv);
        topMsgItem = (SquareTopMsgItem) view.findViewById(R.id.square_top_msg_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        bigHornView = (BigHornView) view.findViewById(R.id.common_horn_view);

        rootLayout = (RelativeLayout) view.findViewById(R.id.square_root_rl);

        // Ties the edit text, the emoji button and the + button to the emoji and function panels
        // and to the list as content view.
        chatInputHelper = EmotionKeyboardHelper.create(mActivity)
                .setEmotionPanel(emojiInputLayout)
                .setFunctionPanel(squareChatFunctionLl)
                .bindContentView(listView)
                .bindEditText(msgEditText)
                .bindEmojiButton(openEmojiBtn)
                .bindFunctionButton(mSquareChatFunctionCtv)
                .setSoftInputAdjust();


    }

    /**
     * Builds the data side before any network call: lists and adapters, both request objects, text
     * formats, the filter items, the gift queue with its ordering, and the two task managers.
     */
    @Override
    protected void initData() {
        super.initData();

        //下拉刷新的时间
        listView.setRefreshTime(TimeUtils.getCurrentDateTime());

        msgList = new ArrayList<>();
        atMsgList = new ArrayList<>();

        // The casts assume create(10) and create(8) return these API types.
        squareRequest = (SleepRecordApi) getVolleyFactory().create(10);
        configRequest = (ScheduleRequests) getVolleyFactory().create(8);

        msgAdapter = new SquareMsgAdapter(mActivity, msgList);
        msgAdapter.setItemClickListener(this);
        msgAdapter.setItemActionListener(this);
        listView.setAdapter(msgAdapter);

        //设置上拉刷新和下拉加载
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, and it loads older history; onLoadMore does nothing.
        listView.setPullLoadEnable(false);

        setTitleContent("广场");
        initBackgroundTask();

        emojiInputLayout.attachEditCallBack(this, getChildFragmentManager(), true);

        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        freeMsgFormat = SleepApplication.getInstance().getResources().getString(R.string.left_free_square_msg);
        feeMsgFormat = SleepApplication.getInstance().getResources().getString(R.string.square_msg_fee);
        redBeanMsgFormat = SleepApplication.getInstance().getResources().getString(R.string.square_msg_red_bean);

        danmakuController = new SquareDanmakuManager(danmakuView);
        headerTopMsgItem = new SquareTopMsgItem(mActivity);
        headerTopMsgItem.setBackgroundColor(getResources().getColor(R.color.com_night_black_text));
        checkMsgText = SleepApplication.getInstance().getString(R.string.square_msg_check_text);

        allMsgType = SleepApplication.getInstance().getString(R.string.square_all_msg_type);
        sysMsgType = SleepApplication.getInstance().getString(R.string.square_sys_msg_type);
        mentionMsgType = SleepApplication.getInstance().getString(R.string.square_mention_msg_type);
        onlineCountText = SleepApplication.getInstance().getString(R.string.square_online_count_text);

        typeFilterItems = new ArrayList<>();
        // Filter items with ids 0, 2 and 1; id 0 starts selected. The unread flag of id 1 comes
        // from hasAtMessages, which is false while squareConfig has not been loaded.
        typeFilterItems.add(new SquareTypeAdapter.TypeItem(allMsgType, 0, false, true));
        typeFilterItems.add(new SquareTypeAdapter.TypeItem(sysMsgType, 2, false, false));
        typeFilterItems.add(new SquareTypeAdapter.TypeItem(mentionMsgType, 1, hasAtMessages(), false));

        typeFilterAdapter = new SquareTypeAdapter(mActivity, typeFilterItems);

        envelopeList = new ArrayList<>();

        giftPriorityQueue = new PriorityQueue<>();

        initRightButton();

        initFunctionGrid();


        // Orders queued gift messages. For a logged-in user, own gifts sort ahead of others'; then
        // higher gift_weight first; then earlier created_at first. Example: two others' gifts with
        // weights 5 and 3 give -1 for (5, 3), so weight 5 sorts first; equal weights with
        // created_at 100 and 200 put 100 first.
        giftQueue = new GiftQueue(2, new Comparator<SquareMsg>() {
            @Override
            public int compare(SquareMsg lhs, SquareMsg rhs) {
                return compareSquareMsg(lhs, rhs);
            }

            public int compareSquareMsg(SquareMsg m1, SquareMsg m2) {
                int val = 1;
                if (!SleepApplication.getInstance().isGuest()) {
                    int accountId = SleepApplication.getInstance().getCurrentUser().getAccount_id();
                    boolean self1 = m1.getAccount_id() == accountId;
                    boolean self2 = m2.getAccount_id() == accountId;
                    if (!self1 && self2) {
                        return val;
                    }
                    if (self1 && !self2) {
                        return -1;
                    }
                }
                if (m1.getGift_weight() < m2.getGift_weight()) {
                    return val;
                } else if (m1.getGift_weight() > m2.getGift_weight()) {
                    return -1;
                }
                if (m1.getCreated_at() > m2.getCreated_at()) {
                    return val;
                }
                if (m1.getCreated_at() < m2.getCreated_at()) {
                    return -1;
                }
                return 0;
            }
        }, this);
        // The queue is started here and again in handleShown, and stopped in onStop and onDestroy.
        giftQueue.start();

        giftEnterAnim = AnimationUtils.loadAnimation(mActivity, R.anim.square_gift_enter_anim);
        giftEnterAnim.setFillAfter(false);

        dbManager = MessageRepository.getInstance();

        // A second background worker used only to save a special-gift conversation item to the
        // message database; its success path in onSuccess posts event 71 with the saved item and
        // the square message.
        giftTaskManager = new TaskManager(logTag, new RunCallback() {
            @Override
            public void run(BackgroundTask task) throws Exception {

                switch (task.what) {
                    case BG_SAVE_SQUARE_SPECIAL_GIFT_MSG: {
                        MessageSetItem gotMessageSetItem = (MessageSetItem) task.obj1;
                        dbManager.saveMessageSet(gotMessageSetItem);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化右上角消息类型选择按钮
     */
    private void initRightButton() {

        // The right title button doubles as the filter selector; its text names the active filter
        // and starts at the all-types label.
        mRightImageView.setTextColor(getResources().getColor(R.color.reward_right_tx));
        mRightImageView.setText(allMsgType);
        mRightImageView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.reward_right));
        mRightImageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reward_select_icon, 0);

    }

    /**
     * 初始化聊天功能按钮列表
     */
    private void initFunctionGrid() {

        String[] functionTexts;
        int[] functionDrawables;
        // Four items when the app config is open, or for guests and for any mode other than
        // "mode_sleep"; otherwise only the "红包" item. It is rebuilt after the game config response
        // and on event 7, so the grid can change while the screen is shown.
        if (SleepApplication.getInstance().getAppConfig().isOpen()) {

            functionTexts = new String[]{"送礼", "红包", "表白烟花", "生日蛋糕"};
            functionDrawables = new int[]{R.drawable.gift_icon, R.drawable.money_pic_icon,
                    R.drawable.squre_fireworks_icon, R.drawable.squre_brithday_cake_icon};

        } else {

            if (SleepApplication.getInstance().isGuest() || !SleepApplication.getInstance().getMode().equals("mode_sleep")) {

                functionTexts = new String[]{"送礼", "红包", "表白烟花", "生日蛋糕"};
                functionDrawables = new int[]{R.drawable.gift_icon, R.drawable.money_pic_icon,
                        R.drawable.squre_fireworks_icon, R.drawable.squre_brithday_cake_icon};

            } else {

                functionTexts = new String[]{"红包"};
                functionDrawables = new int[]{R.drawable.money_pic_icon};
            }
        }

        mSquareChatFunctionGv.setAdapter(new MessageFunctionAdapter(mActivity, functionTexts, functionDrawables));
        mSquareChatFunctionGv.setOnItemClickListener(this);
    }

    /*
    *  重新初始化广场，请求广场配置信息
    * */
    private void reloadFromServer() {
        // Marks initialisation, hides the list and the error tip behind the loading layout, and
        // asks for config plus the last 20 history messages (request code 2), passing the stored @
        // list time or null if none was saved.
        setNeedReInit(true);
        hideContent();
        hideTipLayout();
        showLoadingLayout("正在初始化广场");
        RequestState requestState = new RequestState(2);
        squareRequest.getSquareMessageInit(20, loadAtListTime(), this, requestState);

    }

    private void requestGameConfig() {

        // Request code 7; its response saves the game entry flags and rebuilds the function grid.
        configRequest.getFindConfig(this, new RequestState(7));

    }

    /**
     * 初始化广场动态
     */
    private void initSocket(SquareMsg msg) {

        // The connect runs on bgTaskManager's thread. The optional message is the enter-prop
        // message built from config; onSuccess queues it for animation only when the client is
        // connected.
        BackgroundTask task = bgTaskManager.createTask(BG_INIT_SOCKET, this);
        task.obj1 = msg;
        bgTaskManager.submit(task);
    }

    /**
     * 关闭广场动态
     */
    private void closeSocket() {
        // Close runs in the background; exceptions there are only logged.
        BackgroundTask task = bgTaskManager.createTask(BG_CLOSE_SOCKET, this);
        bgTaskManager.submit(task);
    }

    private void handleShown() {

        LogUtils.debug(logTag, "into handleShown");
        giftQueue.start();

        removeUiMessages(CLOSE_SOCKET_UI_MSG);
        clearNotifications();

        // By Java precedence this reloads when no client exists, or when a client exists but is
        // disconnected and no initialisation is running.
        if (socketClient == null || !socketClient.isConnected() && !needReInit) {
            LogUtils.debug(logTag, "need call reInitConfig");
            resetAndReload();
        }
    }

    private void clearNotifications() {
        // Only refreshes the shown time on both copies of the pinned message.
        topMsgItem.refreshTime();
        headerTopMsgItem.refreshTime();
    }

    /**
     * Clears the envelope strip, hides the filter button and returns the filter to all before
     * reloading; the button comes back when the connect succeeds. Online count and game config are
     * requested at the same time.
     */
    private void resetAndReload() {

        envelopeList.clear();
        if (envelopeAdapter != null) {
            envelopeAdapter.notifyDataSetChanged();
        }
        mTopEnvelopLv.setVisibility(View.GONE);

        mRightImageView.setText(allMsgType);
        showRightBtn(false);
        currentMsgType = 0;
        if (typeFilterAdapter != null) {
            typeFilterAdapter.setSelectedId(currentMsgType);
        }

        reloadFromServer();

        requestOnlineCount();
        requestGameConfig();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(logTag, "into onPause");
        if (msgEditText != null) {
            msgEditText.clearFocus();
        }
        // Passes a back press to chatInputHelper so it can handle any open input panel before the
        // screen is left.
        chatInputHelper.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        requestOnlineCount();
    }

    /**
     * Stops online polling and the gift queue, then arms the delayed socket close; the hasMessages
     * check keeps an already pending close from being restarted.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(logTag, "into onStop isVisible=" + isVisible());

        cancelOnlineTimer();

        giftQueue.stop();

        if (!mUiHandler.hasMessages(CLOSE_SOCKET_UI_MSG)) {
            scheduleOnlineCount();
        }

    }

    /**
     * Re-arms CLOSE_SOCKET_UI_MSG for 300000 ms (5 minutes); unless onResume or event 7 removes it
     * first, handleUiMessage then closes the socket.
     */
    private void scheduleOnlineCount() {
        removeUiMessages(CLOSE_SOCKET_UI_MSG);
        sendEmptyUiMessageDelayed(CLOSE_SOCKET_UI_MSG, 300000L);
    }

    /**
     * Cancels any in-flight count request and pending refresh first, so one poll chain runs; the
     * response or failure schedules the next poll 60000 ms later.
     */
    private void requestOnlineCount() {
        cancelOnlineTimer();

        RequestState requestState = new RequestState(5);
        squareRequest.getSquareOnlineCount(this, requestState);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(logTag, "into onDestroy");
        super.onDestroy();

        // Pending timers are dropped before the close so neither fires after destruction.
        removeUiMessages(REFRESH_ONLINE_UI_MSG);
        removeUiMessages(CLOSE_SOCKET_UI_MSG);

        closeSocket();

        giftQueue.stop();
        danmakuController.setListener(null);
        danmakuController.pause();
        bigHornView.release();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The danmaku click listener set here is cleared again in onDestroy.
        danmakuController.setListener(this);

        setOnClickListener(sendMsgText);
        setOnClickListener(upSwitch);
        setOnClickListener(waveSwitch);
        setOnClickListener(chatTotalLayout);
        setOnClickListener(topMsgItem);
        setOnClickListener(headerTopMsgItem);
        setOnClickListener(tipLayout);
        setOnClickListener(atSwitch);
        setOnClickListener(mSquareEmptyText);
        setOnClickListener(mDuobaoLl);
        setOnClickListener(mHeroLl);
        setOnClickListener(mDragonLl);
        // Consumes every touch so the list and input underneath cannot be used while the loading
        // layout is shown.
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        msgEditText.addTextChangedListener(new TextWatcher() {

            // Stops re-entry when afterTextChanged itself calls setText to truncate.
            private boolean updatingText = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.debug(logTag, "into onTextChanged s=" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.debug(logTag, "into beforeTextChanged s=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updatingText) {
                    return;
                }
                String str = s.toString();
                int len = StringUtils.getSymbolCount(str);
                // Limit is 15 symbols with danmaku on, 50 otherwise. The toast shows when over the
                // limit and the text either grew or exceeds 50. Example: danmaku on, growing from
                // 15 to 16 symbols shows it; deleting from 20 to 18 does not.
                int limit = waveSwitch.isChecked() ? 15 : 50;
                if (len > limit && (len > lastTextLength || len > 50)) {
                    showToast(formatLimitToast(limit));
                }
                // Text over 50 symbols is cut to its first 50 by symbol count and the cursor moved
                // to the end. Danmaku text over 15 is only warned about here; sendMessage rejects
                // it.
                if (len > 50) {
                    String substr = StringUtils.substringBySymbolCount(str, 0, 50);
                    updatingText = true;
                    msgEditText.setText(substr);
                    updatingText = false;
                    msgEditText.setSelection(substr.length());
                }

                // Empty or whitespace-only input shows the + function button in place of the send
                // button.
                if (StringUtils.isEmpty(s.toString().trim())) {

                    mSquareChatFunctionCtv.setVisibility(View.VISIBLE);
                    sendMsgText.setVisibility(View.GONE);

                } else {

                    mSquareChatFunctionCtv.setVisibility(View.GONE);
                    sendMsgText.setVisibility(View.VISIBLE);

                }
                // Keeps the @ switch in step with whether any mention labels remain in the text.
                syncMentionCheck();
                lastTextLength = len;
            }
        });

        // The picker opens with request code 1; onActivityResult inserts the chosen nickname.
        msgEditText.setOnMentionInputListener(new EmojiMentionEditText.MentionInputListener() {
            @Override
            public void onMention() {
                showMentionSelector(1);
            }
        });

        screenHeight = ScreenUtils.getScreenHeight(mActivity);//获取屏幕高度
        int _visibleHeight = ScreenUtils.getDisplayHeight((Context) mActivity) - ScreenUtils.getStatusBarHeight(mActivity);
        visibleHeight = _visibleHeight;

        // This height is what setEmojiLayoutHeight hands to the emoji panel.
        keyboardHeight = ScreenUtils.getNavigationBarHeight((Context) mActivity);
        lastKeyboardHeight = keyboardHeight;//上一次键盘高度

        LogUtils.debug(logTag, "init mKeyboardHeight: " + keyboardHeight);
        setEmojiLayoutHeight();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Hidden while the first row is visible; once scrolled past it, shown only when a
                // top message exists and the list is visible.
                if (firstVisibleItem >= 1) {

                    if (topMsg != null && listView.getVisibility() == View.VISIBLE) {
                        topMsgItem.setVisibility(View.VISIBLE);
                    }
                } else {

                    topMsgItem.setVisibility(View.INVISIBLE);
                }
            }
        });

        giftEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Cleared as the panel starts sliding in, which blocks canFlush until the hold
                // after the animation ends.
                giftAnimFinished = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The gift panel stays on screen 3000 ms after the enter animation ends. Only then
                // is giftAnimFinished set and the next batch requested, so canFlush holds the
                // queue through that pause.
                mGiftAnimLl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGiftAnimLl.setVisibility(View.GONE);
                        mGiftAnimItem1.stopShake();
                        mGiftAnimItem2.stopShake();

                        giftAnimFinished = true;
                        // A GIF still playing when the panel hold ends is stopped; this branch
                        // does not set gifFinished itself.
                        if (giftGifView != null && !gifFinished) {
                            giftGifView.stop();
                        }
                        //获取下一个礼物消息
                        BackgroundTask task = bgTaskManager.createTask(BG_NOTIFY_GIFT_SHOW_QUEUE, SquareFragment.this);
                        bgTaskManager.submit(task);
                    }
                }, 3000L);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The two copies of the top message mirror each other: toggling one applies the same shown
        // state to the other.
        headerTopMsgItem.setOnHideClickListener(new SquareTopMsgItem.OnHideClickListener() {
            @Override
            public void onToggle(boolean isShow) {
                topMsgItem.setHeaderVisible(isShow);
            }
        });

        topMsgItem.setOnHideClickListener(new SquareTopMsgItem.OnHideClickListener() {
            @Override
            public void onToggle(boolean isShow) {
                headerTopMsgItem.setHeaderVisible(isShow);
            }
        });

    }

    private void showMentionSelector(int requestCode) {

        ActivityNavigator.openMention(mActivity, "选择@的人", false, requestCode);

    }

    /**
     * The type is stored before the picker opens because the result arrives later in
     * onActivityResult, where sendGift reads it. Request code 2 is the plain gift picker, 3 the
     * special gift picker.
     */
    private void showGiftSelector(String subTitle, int giftType, int requestCode) {
        specialGiftType = giftType;
        ActivityNavigator.openMentionWithSubtitle(mActivity, "选择收礼的人", subTitle, !SleepApplication.getInstance().getAppConfig().isOpen(), requestCode);

    }

    private String formatLimitToast(int limit) {
        return String.format(checkMsgText, limit);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);

        switch (v.getId()) {

            case R.id.tip_layout:          //重新加载
                reloadFromServer();
                break;

            case R.id.square_duobao_ll: {  //夺宝房间

                ActivityNavigator.openActivity(mActivity, IndianaJonesRoomActivity.class, false);
                Analytics.onEvent(mActivity, "V280_square_clickwincacheticon");
                break;

            }

            case R.id.square_hero_ll: {//英雄房间

                ActivityNavigator.openActivity(mActivity, HeroGameListActivity.class, false);
                Analytics.onEvent(mActivity, "V280_square_clickheroicon");
                break;
            }

            case R.id.square_dragon_ll: {

                ActivityNavigator.openActivity(mActivity, DragonActivity.class, false);
                Analytics.onEvent(mActivity, "V280_square_clickdragonicon");
                break;

            }

            case R.id.square_empty_text: {

                // The empty-view tap retries the first 20 messages of the current filter.
                showLoadingLayout("加载中");
                mSquareEmptyText.setVisibility(View.GONE);
                requestHistory(currentMsgType, State.INIT, 20);
                break;

            }

            case R.id.square_chat_at_switch: {   //@按钮

                // The @ switch appends an @ rather than toggling; its checked state follows the
                // text through syncMentionCheck.
                msgEditText.append("@");
                break;

            }

            case R.id.square_chat_up_switch: {        //置顶按钮

                // Toggles the top option and recomputes the price line, which depends on both
                // switches.
                if (upSwitch.isChecked()) {
                    upSwitch.setChecked(false);
                } else {
                    upSwitch.setChecked(true);
                }

                updateBalanceText();

                break;
            }

            case R.id.square_chat_wave_switch: {

                if (waveSwitch.isChecked()) {           //弹幕按钮
                    waveSwitch.setChecked(false);
                } else {
                    waveSwitch.setChecked(true);
                }

                updateBalanceText();

                break;
            }

            case R.id.square_chat_send_msg: {
                // Guests go through ActivityNavigator.logout instead of sending.
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(mActivity, false);
                } else {
                    sendMessage();
                }
                break;
            }

            case R.id.square_top_msg_layout:
                if (topMsg != null) {
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, topMsg.getAccount_id(), topMsg.getAccount_type(), false);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 设置表情输入布局的高度
     */
    private void setEmojiLayoutHeight() {
        emojiInputLayout.setEmojiInputLayoutHeight(keyboardHeight);
    }

    @Override
    public void OnClickSingle(View view) {
        switch (view.getId()) {

            case R.id.common_right_iv:
                showMsgTypePopup(view);
                break;

            default:
                super.OnClickSingle(view);
                break;
        }

    }

    /**
     * Builds the popup once and reuses it. Its width is the title button's measured width plus 30
     * dp, and it opens at the button's top-left screen position.
     */
    private void showMsgTypePopup(View view) {

        if (typePopupWindow == null) {
            View contentView = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_square_msg_type_select, null);

            typeSelectListView = (ListView) contentView.findViewById(R.id.square_type_select_lv);
            typeSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    SquareTypeAdapter.TypeItem item = (SquareTypeAdapter.TypeItem) parent.getAdapter().getItem(position);

                    switch (item.id) {

                        case 0:
                            Analytics.onEventValue(mActivity, "V220_homepage_clicksystembroadcastfilter",
                                    "all");
                            break;

                        case 1:

                            // Filter 1 needs a logged-in user. Choosing it clears the unread dot,
                            // stores the current time as the last @ list view and zeroes the
                            // config's at count.
                            if (SleepApplication.getInstance().isGuest()) {
                                ActivityNavigator.logout(mActivity, false);
                                typePopupWindow.dismiss();
                                return;
                            }

                            setUnreadPoint(false);
                            saveAtListTime();
                            if (squareConfig != null) {
                                squareConfig.setAt_num(0);
                            }

                            break;

                        case 2:
                            Analytics.onEventValue(mActivity, "V220_homepage_clicksystembroadcastfilter",
                                    "systembroadcast");
                            break;

                        default:
                            break;

                    }

                    // The unread flag is cleared, then the filter applied, which may start a
                    // request, then the item marked selected.
                    typeFilterAdapter.setUnreadFlag(item.id, false);
                    applyTypeFilter(item);
                    typeFilterAdapter.setSelectedId(item.id);
                    typePopupWindow.dismiss();

                }
            });

            typeSelectListView.setAdapter(typeFilterAdapter);

            typePopupWindow = new PopupWindow(contentView, mRightImageView.getMeasuredWidth()
                    + ScreenUtils.dipToPx(mActivity, 30.0F), ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);

            typePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_bg));
            typePopupWindow.setOutsideTouchable(true);
            typePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            typePopupWindow.update();
            typePopupWindow.setTouchable(true);
            typePopupWindow.setFocusable(true);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        typePopupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
                location[0], location[1]);
    }

    /**
     * 切换消息类型，如果所选类型与当前类型不同，需要根据情况刷新列表
     *
     * @param item 选中的类型Item
     */
    private void applyTypeFilter(SquareTypeAdapter.TypeItem item) {
        // Choosing the active filter again does nothing. Switching to all with messages loaded
        // only rebinds msgList; any other case, including all with an empty list, requests the
        // first 20 of that type, and applyHistory switches currentMsgType when the data arrives.
        if (currentMsgType != item.id) {
            mRightImageView.setText(item.text);
            if (item.id == 0 && msgList.size() > 0) {
                currentMsgType = 0;
                msgAdapter.setData(msgList);
                msgAdapter.notifyDataSetChanged();
                scrollToBottom();
            } else {
                showLoadingLayout("加载中");
                requestHistory(item.id, State.INIT, 20);
            }
        }
    }

    /**
     * Type 0 reads the all-history cursor; every other type shares atMinTimestamp.
     */
    private int getMinTimestamp(int type) {
        int timestamp;
        switch (type) {
            case 0:
                timestamp = historyMinTimestamp;
                break;
            default:
                timestamp = atMinTimestamp;
                break;
        }
        return timestamp;
    }

    /**
     * Request code 3. The message type travels in requestState.page and the load state in payload,
     * so handleResponse knows which list to fill; every caller passes 20 as the last argument.
     */
    private void requestHistory(int msgType, State state, int page) {
        RequestState requestState = new RequestState(3);
        requestState.page = msgType;
        requestState.payload = state;
        // An INIT of a non-zero type resets its cursor before getMinTimestamp reads it, so the
        // first page is fetched from the start.
        if (state == State.INIT && msgType != 0) {
            atMinTimestamp = 0;
        }
        squareRequest.getSquareMessageList(msgType, getMinTimestamp(msgType), page, this, requestState);
    }

    /**
     * 更新底部消息提示，此提示会跟随输入框状态产生变动
     */
    private void updateBalanceText() {
        // Without config the line is left as it is. The free count shows only when neither switch
        // is on and the count is non-zero; otherwise a price is shown.
        if (squareConfig != null) {
            boolean selectedNormal = !upSwitch.isChecked() && !waveSwitch.isChecked();
            if (selectedNormal && squareConfig.getAccount_info().getFree_square_message_num() != 0) {
                //没有置顶和弹幕，并且还剩余有效的免费消息条数时，显示免费消息条数提示
                balanceTextView.setText(
                        String.format(
                                freeMsgFormat,
                                squareConfig.getAccount_info().getFree_square_message_num()
                        )
                );
            } else {
                double basePrice = squareConfig.getConfig().getMsg_price();
                double redBeanPrice = squareConfig.getConfig().getMsg_bean_price();
                String txt = "普通";
                if (waveSwitch.isChecked()) {
                    basePrice = squareConfig.getConfig().getBul_price();
                    redBeanPrice = squareConfig.getConfig().getBul_bean_price();
                    txt = "弹幕";
                }

                // With top on, the price is the top price alone, or danmaku plus top when both are
                // on. Example: bul_price 2 and top_price 3 with both switches on give 5. The red
                // bean price is shown when the balance covers it, else the base price.
                if (upSwitch.isChecked()) {
                    if (waveSwitch.isChecked()) {
                        basePrice = (basePrice + squareConfig.getConfig().getTop_price());
                        redBeanPrice = (redBeanPrice + squareConfig.getConfig().getTop_bean_price());
                        txt = "置顶弹幕";
                    } else {
                        basePrice = squareConfig.getConfig().getTop_price();
                        redBeanPrice = squareConfig.getConfig().getTop_bean_price();
                        txt = "置顶";
                    }
                }
                // 红豆足够时使用红豆
                if (squareConfig.getAccount_info().getRed_bean() >= redBeanPrice) {
                    balanceTextView.setText(String.format(redBeanMsgFormat, txt, StringUtils.formatDecimal(redBeanPrice, true)));
                } else {
                    balanceTextView.setText(String.format(feeMsgFormat, txt, StringUtils.formatDecimal(basePrice, true)));
                }
            }

        }

    }


    /**
     * The analytics type is worked out and logged before validation, so sends rejected by the
     * checks below are counted too.
     */
    private void sendMessage() {
        //--  检测本地是否能够发消息
        String inputText = msgEditText.getText().toString().trim();

        int isTop = upSwitch.isChecked() ? 1 : 0;
        int isBullet = waveSwitch.isChecked() ? 1 : 0;

        int msgLen = StringUtils.getSymbolCount(inputText);

        String msgType = "common";
        if (isTop == 1 && isBullet == 1) {
            msgType = "top&barrage";
        } else if (isTop == 1) {
            msgType = "top";
        } else if (isBullet == 1) {
            msgType = "barrage";
        } else if (SquareFragment.this.squareConfig != null && SquareFragment.this.squareConfig.getAccount_info().getFree_square_message_num() > 0) {
            // The free type applies only when neither switch is on and config reports free
            // messages left.
            msgType = "free";
        }

        Analytics.onEventValue(mActivity, "V220_square_sendmessage",
                msgType);

        String atLabelIds = buildMentionString(msgEditText.getMentionList());

        if (!StringUtils.isEmpty(atLabelIds)) {
            Analytics.onEventValue(mActivity, "V220_square_sendmessage",
                    "@");
        }

        // Each check shows a toast and returns: empty input, more than 50 symbols, or danmaku with
        // more than 15.
        if (msgLen == 0) {
            showToast("消息内容不能为空");
            return;
        } else if (msgLen > 50) {
            showToast(formatLimitToast(50));
            return;
        } else if (isBullet == 1 && msgLen > 15) {
            showToast(formatLimitToast(15));
            return;
        }

        // Request code 1. The input is reset right after the request is made, without waiting for
        // the response.
        RequestState requestState = new RequestState(1);

        squareRequest.sendSquareMessage(0, inputText, isTop, isBullet, atLabelIds, this, requestState);

        resetInput();
    }

    /**
     * 拼接@前面的标签加入接口参数中(如:1,2,3)
     *
     * @return 多个@标签id
     */
    private String buildMentionString(List<String> labels) {
        // Joins the account ids of known labels with commas and drops the trailing comma. Example:
        // labels A, B and C with A→1 and C→3 in mentionMap give "1,3"; no known labels give an
        // empty string.
        StringBuilder sb = new StringBuilder("");
        for (String label : labels) {
            if (mentionMap.containsKey(label)) {
                sb.append(mentionMap.get(label)).append(",");
            }
        }
        String errorNickname = "";
        if (sb.length() > 0) {
            errorNickname = sb.substring(0, sb.length() - 1);
        } else {
            errorNickname = sb.toString();
        }

        return errorNickname;
    }

    /**
     * 初始化广场连接及礼物队列的后台任务
     */
    private void initBackgroundTask() {

        // One background worker runs socket connect and close and both gift queue operations,
        // keeping them off the UI thread.
        bgTaskManager = new TaskManager(getClass().getName(), new RunCallback() {

            @Override
            public void run(BackgroundTask task) throws Exception {

                switch (task.what) {

                    // Connect and close exceptions are caught and logged, so the task does not
                    // throw; onSuccess judges the connect by isConnected.
                    case BG_INIT_SOCKET:
                        try {
                            socketClient.connect();
                        } catch (Exception e) {
                            LogUtils.debug(logTag, "BG_INIT_SOCKET failed e=" + e);
                        }
                        break;
                    case BG_CLOSE_SOCKET:
                        try {
                            socketClient.close();
                        } catch (Exception e) {
                            LogUtils.debug(logTag, "BG_CLOSE_SOCKET failed e=" + e);
                        }

                        break;
                    case BG_ADD_TO_GIFT_SHOW_QUEUE: {
                        SquareMsg msg = (SquareMsg) task.obj1;
                        giftQueue.enqueue(msg);
                        break;

                    }
                    case BG_NOTIFY_GIFT_SHOW_QUEUE: {
                        giftQueue.wakeUp();
                        break;
                    }
                    default:
                        break;
                }
            }

        });
    }

    @Override
    public void onSuccess(BackgroundTask task) {

        switch (task.what) {

            case BG_INIT_SOCKET:

                SquareMsg message = (SquareMsg) task.obj1;

                // After a connect attempt the loading layout goes away whatever the result.
                hideLoadingLayout();
                if (socketClient != null && socketClient.isConnected()) {
                    LogUtils.debug(logTag, "BG_INIT_SOCKET success");
                    hideTipLayout();
                    showContent();

                    scrollToBottom();
                    updateTopMsg(squareConfig.getTop_msg());
                    showRightBtn(true);
                    setNeedReInit(false);
                    // Queued only after a successful connect, so the enter-prop animation waits
                    // for the square to be shown.
                    if (message != null) {
                        queueGiftShow(message);
                    }
                } else {
                    // A finished connect task whose client is not connected shows the same error
                    // as a failed task.
                    showSocketFailure();
                }
                break;

            case BG_CLOSE_SOCKET:
                LogUtils.debug(logTag, "BG_CLOSE_SOCKET success");
                break;

            case BG_ADD_TO_GIFT_SHOW_QUEUE:
                LogUtils.debug(logTag, "BG_ADD_TO_GIFT_SHOW_QUEUE success");
                break;
            case BG_NOTIFY_GIFT_SHOW_QUEUE:
                LogUtils.debug(logTag, "BG_NOTIFY_GIFT_SHOW_QUEUE success");
                break;

            case BG_SAVE_SQUARE_SPECIAL_GIFT_MSG: {
                EventMessage eventMessage = new EventMessage(71);
                eventMessage.payload = task.obj1;
                eventMessage.extra = task.obj2;
                EventBusHelper.post(eventMessage);
                LogUtils.debug(logTag, "BG_SAVE_SQUARE_SPECIAL_GIFT_MSG onTaskSuccess");
                break;

            }
            default:
                break;
        }

    }

    /**
     * 显示系统错误
     */
    private void showSocketFailure() {
        // Also clears needReInit, so the next handleShown starts a fresh reload.
        hideContent();
        showSocketError();
        setNeedReInit(false);
    }

    /**
     * A failed connect shows the error tip; failures of the other tasks are only logged.
     */
    @Override
    public void onFailure(BackgroundTask task) {

        switch (task.what) {

            case BG_INIT_SOCKET:
                hideLoadingLayout();
                showSocketFailure();
                LogUtils.debug(logTag, "BG_INIT_SOCKET failed");
                break;

            case BG_CLOSE_SOCKET:
                hideLoadingLayout();
                LogUtils.debug(logTag, "BG_CLOSE_SOCKET failed");
                break;
            case BG_ADD_TO_GIFT_SHOW_QUEUE:
                LogUtils.debug(logTag, "BG_ADD_TO_GIFT_SHOW_QUEUE failed");
                break;
            case BG_NOTIFY_GIFT_SHOW_QUEUE:
                LogUtils.debug(logTag, "BG_NOTIFY_GIFT_SHOW_QUEUE failed");
                break;
            default:
                break;
        }

    }

    /**
     * 显示请求错误
     */
    private void showSocketError() {
        if (tipLayout != null) {
            tipLayout.setVisibility(View.VISIBLE);
        }
        tipText.setText(R.string.init_square_socket_fail);
        tipImage.setImageResource(R.drawable.err);
    }

    /**
     * 隐藏请求错误
     */
    private void hideTipLayout() {
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * 显示消息列表
     */
    private void showContent() {
        chatTotalLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        topMsgItem.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏消息列表
     */
    private void hideContent() {
        chatTotalLayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        topMsgItem.setVisibility(View.INVISIBLE);
    }

    /**
     * Pull-to-refresh loads older messages of the current filter; REFRESH keeps the list and
     * inserts the page at its front.
     */
    @Override
    public void onRefresh() {
        requestHistory(currentMsgType, State.REFRESH, 20);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Dispatches by request code: 1 sent message, 2 config init, 3 history page, 5 online count, 6
     * special gift, 7 game config.
     */
    public void handleResponse(String data, RequestState requestState) {

        switch (requestState.requestCode) {

            // The balances returned with the sent message update both the app-wide values and the
            // cached account info before the message goes through handleNewMsg like a received
            // one.
            case 1: {

                JsonModel<SquareMsg> jsonModel = JsonUtils.parseJson(data, new TypeToken<JsonModel<SquareMsg>>() {
                }.getType());
                SquareMsg msg = jsonModel.data;
                if (msg != null) {
                    SleepApplication.getInstance().updateTimeCapsuleBalance(String.valueOf(msg.getTime_capsule()));
                    SleepApplication.getInstance().updateRedBeanBalance(String.valueOf(msg.getRed_bean()));
                    squareConfig.getAccount_info().setTime_capsule(String.valueOf(msg.getTime_capsule()));
                    squareConfig.getAccount_info().setFree_square_message_num(msg.getFree_square_message_num());
                    squareConfig.getAccount_info().setRed_bean(msg.getRed_bean());
                    updateBalanceText();
                    handleNewMsg(msg);
                }
                break;

            }

            case 2: {

                //解析配置信息，异步启动Socket连接
                JsonModel<SquareConfig> jsonModel = JsonUtils.parseJson(data, new TypeToken<JsonModel<SquareConfig>>() {
                }.getType());
                // The new config replaces the old one and is handed to the socket client, created
                // on the first load and reused after that.
                squareConfig = jsonModel.data;
                updateBalanceText();
                if (socketClient == null) {
                    socketClient = new SquareSocketHandler();
                }
                socketClient.setConfig(squareConfig);

                // The list is cleared before it is refilled so a reload does not duplicate
                // history.
                msgList.clear();

                // historyMinTimestamp moves only when history is present; otherwise it keeps its
                // previous value.
                if (squareConfig.getHistory_msg() != null && squareConfig.getHistory_msg().getMsg_list().size() > 0) {
                    historyMinTimestamp = squareConfig.getHistory_msg().getMin_timestamp();
                    msgList.addAll(squareConfig.getHistory_msg().getMsg_list());
                }

                if (squareConfig.getWelcome_msg() != null) {
                    msgList.add(squareConfig.getWelcome_msg());
                }

                // When config has an enter prop, a message is built from the current user and the
                // prop fields with display type 5000; it is added to the list and also handed to
                // initSocket for its animation.
                SquareConfig.EnterPropBean propBean = squareConfig.getEnter_prop();
                SquareMsg initMsg = null;

                if (propBean != null) {
                    SquareMsg enterProp = new SquareMsg();
                    User user = SleepApplication.getInstance().getCurrentUser();
                    if (user != null) {
                        enterProp.setAccount_id(user.getAccountId());
                        enterProp.setAccount_type(user.getType());
                        enterProp.setNickname(user.getNickname());
                    }
                    enterProp.setProp_logo(propBean.getProp_logo());
                    enterProp.setProp_id(propBean.getProp_id());
                    enterProp.setProp_txt(propBean.getProp_txt());
                    enterProp.setProp_url(propBean.getProp_url());
                    enterProp.setDisplay_type(5000);
                    msgList.add(enterProp);

                    initMsg = enterProp;
                }

                // mSquareEmptyText becomes the list's empty view once config has loaded.
                listView.setEmptyView(mSquareEmptyText);

                msgAdapter.setData(msgList);
                msgAdapter.notifyDataSetChanged();
                // The connect is started only after the list has been filled.
                initSocket(initMsg);
                if (hasAtMessages()) {
                    showUnreadNotice();
                } else {
                    setUnreadPoint(false);
                    typeFilterAdapter.setUnreadFlag(1, false);
                }

                // Server envelopes are merged ahead of any current entries and cut to two.
                updateEnvelopeList(squareConfig.getEnvelope_list());

                break;

            }

            // A history page stops the pull spinner for REFRESH, then applyHistory picks the list
            // by the type carried in requestState.page.
            case 3: {
                hideLoadingLayout();

                int msgType = requestState.page;
                State state = (State) requestState.payload;
                if (state == State.REFRESH) {
                    listView.stopRefresh();
                }
                listView.setRefreshTime(TimeUtils.getCurrentDateTime());

                JsonModel<SquareConfig.HistoryMsgBean> jsonModel = JsonUtils.parseJson(data, new TypeToken<JsonModel<SquareConfig.HistoryMsgBean>>() {
                }.getType());
                SquareConfig.HistoryMsgBean msgHistory = jsonModel.data;
                applyHistory(msgHistory, msgType, state);
                break;
            }
            case 5: {

                try {

                    JSONObject jsonObject = new JSONObject(data);
                    // The count is rounded up, so 12.2 shows 13, and shown through an HTML format
                    // string.
                    int onlineCount = (int) Math.ceil(jsonObject.getDouble("data"));

                    mTitleTextView.setText(Html.fromHtml(String.format(onlineCountText,
                            onlineCount)));
                } catch (Exception e) {
                    LogUtils.error(logTag, "get online count failed e=" + e);
                } finally {
                    // The finally block schedules the next poll in 60000 ms whether parsing
                    // succeeded or not.
                    sendEmptyUiMessageDelayed(REFRESH_ONLINE_UI_MSG, 60000L);
                }

                break;
            }

            // Special gift sent: logs analytics by specialGiftType, handles the message like a
            // received one, saves the new capsule balance and resets the type.
            case 6: {
                hideLoading();

                if (specialGiftType == 2) {

                    Analytics.onEvent(mActivity, "V230_square_sendbirthdaycakessuccess");
                } else if (specialGiftType == 3) {

                    Analytics.onEvent(mActivity, "V230_square_sendexpressfireworkssuccess");
                }

                JsonModel<SquareMsg> jsonModel = JsonUtils.parseJson(data, new TypeToken<JsonModel<SquareMsg>>() {
                }.getType());

                SquareMsg square_msg = jsonModel.data;
                handleNewMsg(square_msg);

                saveTimeCapsuleBalance(String.valueOf(square_msg.getTime_capsule()));

                specialGiftType = -1;

                MessageNetItem netItem = null;
                SquareGiftMessageInfo squareGiftMessageInfo = null;
                // Reads data.gift_message_info and its message_info from the raw JSON to build the
                // conversation item; parse errors are only printed.
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject dataObj = obj.getJSONObject("data");
                    JSONObject giftMsgInfo = dataObj.getJSONObject("gift_message_info");
                    JSONObject msgInfo = giftMsgInfo.getJSONObject("message_info");
                    netItem = MessageConverter.parseNetItem(msgInfo);
                    squareGiftMessageInfo = JsonUtils.parseObject(giftMsgInfo.toString(), SquareGiftMessageInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The item is saved on giftTaskManager; its onSuccess posts event 71 with the item
                // and the square message.
                BackgroundTask task = giftTaskManager.createTask(BG_SAVE_SQUARE_SPECIAL_GIFT_MSG, this);

                task.obj1 = buildGiftTask(squareGiftMessageInfo, netItem);
                task.obj2 = square_msg;

                giftTaskManager.submit(task);

                break;

            }
            //获取游戏配置数据
            case 7: {

                FindConfigResponse configResponse = JsonUtils.parseObject(data, FindConfigResponse.class);

                // Each flag is true only when its field equals 1; updateGameEntries reads them on
                // the next resume and treats a missing flag as true.
                PreferenceUtils.putBoolean(SleepApplication.getInstance(), PrefKeys.showDuobao, configResponse.getData().getDuobao_show() == 1);
                PreferenceUtils.putBoolean(SleepApplication.getInstance(), PrefKeys.showDragon, configResponse.getData().getDragon_show() == 1);
                PreferenceUtils.putBoolean(SleepApplication.getInstance(), PrefKeys.showHero, configResponse.getData().getHero_show() == 1);

                initFunctionGrid();
                break;
            }

            default:
                break;
        }
    }

    /**
     * 保存本地时间胶囊值
     *
     * @param timeCapsule 时间胶囊值
     */
    private void saveTimeCapsuleBalance(String timeCapsule) {
        // Exceptions from the balance update are logged and not rethrown.
        try {
            SleepApplication.getInstance().updateTimeCapsuleBalance(timeCapsule);
        } catch (Exception ex) {
            LogUtils.debug(logTag, "subLeftTimeCapsule meet exception e=" + ex);
        }
    }

    /**
     * Wraps one message item into a MessageSetItem owned by the current account, naming the other
     * party from the gift info, with zero count and mark count. account_id arrives as a string and
     * goes through Integer.valueOf, which throws on non-numeric text.
     */
    private MessageSetItem buildGiftTask(SquareGiftMessageInfo squareGiftMessageInfo, MessageNetItem messageNetItem) {

        MessageSetItem item = new MessageSetItem();
        item.setAccount_id(Integer.valueOf(squareGiftMessageInfo.getAccount_id()));
        item.setNickname(squareGiftMessageInfo.getNickname());
        item.setLogo_thumb_image_addr(squareGiftMessageInfo.getLogo_thumb_image_addr());
        item.setMy_id(SleepApplication.getInstance().getAccountId());
        item.setMarkCount(0);
        item.setCount(0);

        List<MessageNetItem> messageList = new ArrayList<>();

        messageList.add(messageNetItem);
        item.setMessage_list(messageList);
        return item;

    }

    /**
     * The adapter is created on the first call and bound to envelopeList itself, so later changes
     * show after notifyDataSetChanged.
     */
    private void updateEnvelopeList(List<SquareConfig.EnvelopeListBean> list) {
        if (envelopeAdapter == null) {
            envelopeAdapter = new TopEnvelopAdapter(mActivity, envelopeList);
            envelopeAdapter.setItemClickListener(this);
            mTopEnvelopLv.setAdapter(envelopeAdapter);
        }
        if (list != null && list.size() > 0) {
            // The copy is needed because envelopeList is cleared before the merged list is added
            // back.
            List<SquareConfig.EnvelopeListBean> data = (List<SquareConfig.EnvelopeListBean>) envelopeList.clone();
            data.addAll(0, list);
            envelopeList.clear();
            int len = data.size();
            // New entries go in front and only the first two stay. Example: current [A, B] plus
            // new [C] gives [C, A].
            if (len > 2) {
                envelopeList.addAll(data.subList(0, 2));
            } else {
                envelopeList.addAll(data);
            }
            envelopeAdapter.notifyDataSetChanged();
            mTopEnvelopLv.setVisibility(View.VISIBLE);
        } else {
            // A null or empty list clears and hides the strip, which is why dispatchByType passes
            // a one-element list for a single envelope.
            envelopeList.clear();
            envelopeAdapter.notifyDataSetChanged();
            mTopEnvelopLv.setVisibility(View.GONE);
        }
    }

    private boolean hasAtMessages() {
        return squareConfig != null && squareConfig.getAt_num() > 0;
    }

    private void setUnreadPoint(boolean show) {
        if (show) {
            mUnreadMsgPoint.setVisibility(View.VISIBLE);
        } else {
            mUnreadMsgPoint.setVisibility(View.GONE);
        }

    }

    private void resetInput() {

        // Zeroed before setText so the afterTextChanged that follows starts counting from an empty
        // input.
        lastTextLength = 0;
        msgEditText.setText("");
        upSwitch.setChecked(false);
        waveSwitch.setChecked(false);
        atSwitch.setChecked(false);
        mentionMap.clear();

        updateBalanceText();
    }

    /**
     * Type 0 fills msgList and its cursor, any other type atMsgList and the shared cursor;
     * currentMsgType switches here, when the data arrives.
     */
    private void applyHistory(SquareConfig.HistoryMsgBean msgHistory, int msgType, State state) {
        if (msgType == 0) {
            historyMinTimestamp = msgHistory.getMin_timestamp();
            appendMsgs(msgList, msgHistory, state);
        } else {
            atMinTimestamp = msgHistory.getMin_timestamp();
            appendMsgs(atMsgList, msgHistory, state);
        }

        currentMsgType = msgType;
    }

    /**
     * Stores the current Unix time in seconds as a string; reloadFromServer sends it with the init
     * request.
     */
    private void saveAtListTime() {
        PreferenceUtils.putString(SleepApplication.getInstance(),
                "square_at_message_list_time",
                String.valueOf(System.currentTimeMillis() / 1000L));
    }

    private String loadAtListTime() {
        // Returns null when nothing has been saved.
        String time = PreferenceUtils.getString(SleepApplication.getInstance(),
                "square_at_message_list_time",
                null);
        return time;
    }

    /**
     * 向消息列表中插入新的消息，并更新消息列表View
     *
     * @param list       消息列表
     * @param msgHistory 历史消息
     * @param state      当前加载状态
     */
    private void appendMsgs(List<SquareMsg> list, SquareConfig.HistoryMsgBean msgHistory, State state) {
        // INIT replaces the list; REFRESH inserts the older page at the front.
        if (state == State.INIT) {
            list.clear();
        }
        int count = 0;
        if (msgHistory.getMsg_list() != null && msgHistory.getMsg_list().size() > 0) {

            count = msgHistory.getMsg_list().size();
            list.addAll(0, msgHistory.getMsg_list());

        }

        msgAdapter.setData(list);
        msgAdapter.notifyDataSetChanged();

        // An empty list shows the floating top item; a non-empty INIT hides it until the scroll
        // listener shows it again.
        if (list.size() == 0) {
            topMsgItem.setVisibility(View.VISIBLE);
        } else if (state == State.INIT) {
            topMsgItem.setVisibility(View.INVISIBLE);
        }

        // INIT scrolls to the bottom. REFRESH selects position count, the number of inserted rows,
        // to keep the view near where it was; 20 inserted messages select position 20.
        if (state == State.INIT) {
            scrollToBottom();

        } else {
            listView.setSelection(count);
        }
    }

    /**
     * 更新顶部通知消息
     *
     * @param msg 消息内容
     */
    private void updateTopMsg(SquareMsg msg) {
        // A null message clears both copies and detaches the header, once, while a message is
        // pinned.
        if (msg == null) {
            if (topMsg != null) {
                topMsg = null;
                topMsgItem.setVisibility(View.INVISIBLE);
                listView.removeHeaderView(headerTopMsgItem);
                topMsgItem.clearMsg();
                headerTopMsgItem.clearMsg();

            }

        } else {
            // The header copy is attached only when going from no pinned message to one, so it is
            // never added twice.
            if (topMsg == null) {
                listView.addHeaderView(headerTopMsgItem, null, false);
            }
            if (topMsg == null || topMsg.getMsg_id() != msg.getMsg_id()) {
                topMsg = msg;
                topMsgItem.setSquareMsg(topMsg);
                headerTopMsgItem.setSquareMsg(topMsg);
            }
        }
    }

    /**
     * Responses are handled as strings.
     */
    @Override
    public void onHttpSuccess(Object data, RequestState requestState) {
        handleResponse((String) data, requestState);
    }

    /**
     * By request code: 1 and 6 show the dialog from showNotEnoughTimeCapsule for error 10013 and
     * the shared error display otherwise; 2 shows the socket error tip; 3 shows the error and
     * stops refresh; 5 keeps polling after 60000 ms.
     */
    @Override
    public void onHttpFail(int errorCode, String msg, RequestState requestState) {

        switch (requestState.requestCode) {

            case 1:
                hideLoadingLayout();
                if (10013 == errorCode) {
                    showNotEnoughTimeCapsule();
                } else {
                    ErrorHandler.showError(errorCode, msg);
                }
                break;
            case 2:
                hideLoadingLayout();
                showSocketFailure();
                break;
            case 3: {
                hideLoadingLayout();
                ErrorHandler.showError(errorCode, msg);
                State state = (State) requestState.payload;
                int msgType = requestState.page;
                if (state == State.INIT) {
                    specialGiftType = msgType;
                }
                if (state == State.REFRESH) {
                    listView.stopRefresh();
                }
                break;
            }
            case 5:
                sendEmptyUiMessageDelayed(REFRESH_ONLINE_UI_MSG, 60000L);
                break;
            case 6: {
                hideLoading();
                if (10013 == errorCode) {
                    showNotEnoughTimeCapsule();
                } else {
                    ErrorHandler.showError(errorCode, msg);
                }
                specialGiftType = -1;
                break;
            }
            default:
                break;

        }

    }

    /**
     * 设置广场是否正在初始化
     *
     * @param _needReInit 是否正在初始化
     */
    private void setNeedReInit(boolean _needReInit) {
        needReInit = _needReInit;
    }

    /**
     * The dialog is built once and reused; confirm closes it and opens the purse screen, cancel
     * only closes it.
     */
    private void showNotEnoughTimeCapsule() {
        if (confirmDialog == null) {
            confirmDialog = DialogHelper.createAlertDialog(mActivity, "提示",
                    "您的时间胶囊不足，请充值", null,
                    null, new DialogHelper.OnDialogClickListener() {
                        @Override
                        public void onComfirmClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.cancel();
                            }
                            ActivityNavigator.openMyPurse(mActivity, false);

                        }

                        @Override
                        public void onCancelClick(View v) {
                            if (confirmDialog != null) {
                                confirmDialog.cancel();
                            }
                        }
                    });
            DialogHelper.setButtonTexts(confirmDialog, "马上充值", "残忍拒绝");
        }

        confirmDialog.show();
    }


    @Subscribe
    public void onEventMainThread(final EventMessage event) {

        switch (event.type) {
            // Event 7 restarts the whole square: pending close and poll timers are dropped, state
            // reset, config reloaded and the function grid rebuilt.
            case 7: {
                //重新加载广场数据
                removeUiMessages(CLOSE_SOCKET_UI_MSG);
                removeUiMessages(REFRESH_ONLINE_UI_MSG);
                resetAndReload();
                initFunctionGrid();

                break;
            }
            // Events 35 and 41 feed the horn banner, one horn at a time or a whole list.
            case 35: {
                BigHorn bigHorn = (BigHorn) event.payload;
                bigHornView.addHorn(bigHorn);
                break;
            }
            case 41: {
                List<BigHorn> list = (List<BigHorn>) event.payload;
                bigHornView.setHorns(list);
                break;
            }

            // Event 53 carries a SquareMsg; it is posted to the UI thread again before handling.
            case 53: {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SquareMsg msg = (SquareMsg) event.payload;
                        handleNewMsg(msg);
                    }
                });

                break;
            }

            // Event 54 carries the new free message count in arg1 and updates the price line.
            case 54: {
                if (squareConfig != null) {
                    squareConfig.getAccount_info().setFree_square_message_num(event.arg1);
                    updateBalanceText();
                }
                break;
            }

            case 58: {

                Analytics.onEvent(mActivity, "V230_square_sendredpacketsuccess");

                SquareMsg msg = (SquareMsg) event.payload;
                handleNewMsg(msg);

                break;
            }

            case 56: {

                SquareMsg msg = (SquareMsg) event.payload;
                handleNewMsg(msg);

                break;
            }

            case 57: {

                Analytics.onEvent(mActivity, "V230_square_sendgiftsuccess");

                // Event 57 carries its message in extra rather than payload, unlike 53, 56 and 58.
                SquareMsg msg = (SquareMsg) event.extra;
                handleNewMsg(msg);

                break;
            }

            default:
                break;

        }
    }

    /**
     * 处理动态接收到的消息
     *
     * @param msg 接收到的消息
     */
    private void handleNewMsg(final SquareMsg msg) {

        // Messages that @ the user raise the unread notice first. Everything except the display
        // type 6000 case below goes through ADD_MSG_UI_MSG, so it is appended on the UI handler.
        if (msg != null) {

            if (isAtMe(msg)) {
                //@我时显示未读消息
                showUnreadNotice();
            }

            // A display type 6000 message removes its envelope from the strip first.
            if (msg.getDisplay_type() == 6000) {
                //领取红包消息，从顶部红包列表中移除
                removeEnvelope(msg);

                // For guests, or when the message was neither sent by nor addressed to the current
                // user, it is dispatched on the strip's view queue and not added to the list.
                if (SleepApplication.getInstance().isGuest() || !SleepApplication.getInstance().isGuest()
                        && (msg.getAccount_id() != SleepApplication.getInstance().getCurrentUser().getAccount_id()
                        && (msg.getTo_account_id() != SleepApplication.getInstance().getCurrentUser().getAccount_id()))) {

                    mTopEnvelopLv.post(new Runnable() {
                        @Override
                        public void run() {

                            dispatchByType(msg);
                        }
                    });
                    return;
                }

            }

            // Routing through the UI handler means list changes happen in handleUiMessage.
            Message message = obtainUiMessage();
            message.obj = msg;
            message.what = ADD_MSG_UI_MSG;
            sendUiMessage(message);

        }
    }

    /**
     * 显示未读消息
     */
    private void showUnreadNotice() {
        // Stores the current time, then sets the dot and the unread flag of filter 1 by posting to
        // the dot view.
        saveAtListTime();
        mUnreadMsgPoint.post(new Runnable() {
            @Override
            public void run() {

                setUnreadPoint(true);
                typeFilterAdapter.setUnreadFlag(1, true);
            }
        });

    }

    /**
     * 判断此消息是否@了当前用户
     *
     * @param msg 广场消息
     * @return 标识此消息是否@了当前用户
     */
    private boolean isAtMe(SquareMsg msg) {
        // Guests never match. The at list must be non-null, and is_at must be 1 or the list
        // non-empty; then the user's account id as a string must appear in it. Example: at_list
        // ["12","34"] with account 34 gives true; is_at 1 with an empty list gives false.
        if (!SleepApplication.getInstance().isGuest() && msg.getAt_list() != null && (msg.getIs_at() == 1 ||
                msg.getAt_list().size() > 0)) {
            for (String account_id : msg.getAt_list()) {

                if (account_id.equals(String.valueOf(SleepApplication.getInstance().getCurrentUser().getAccount_id()))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 处理动态消息
     *
     * @param message 接收到的后续消息
     */
    @Override
    public void handleUiMessage(Message message) {
        // Runs on the UI handler for every message posted with sendUiMessage or the delayed
        // helpers.
        super.handleUiMessage(message);

        switch (message.what) {

            case ADD_MSG_UI_MSG: {
                //--处理来自Socket的消息
                clearNotifications();
                // Refreshes the shown times before adding the new message.
                SquareMsg msg = (SquareMsg) message.obj;

                // While the fragment is hidden, display type 4000 or an @ of the user posts event
                // 67.
                if ((msg.getDisplay_type() == 4000 || isAtMe(msg)) && isHidden()) {
                    EventBusHelper.postType(67);
                }

                // Type side effects run before the message joins the list.
                dispatchByType(msg);
                //将新消息加入list
                msgList.add(msg);
                // msgList receives every message, so switching back to all shows it. With a filter
                // active, atMsgList gets the user's own non-system messages, and under filter 1
                // also messages that @ the user.
                if (currentMsgType != 0) {  //不是ALL类型时，需要过滤显示内容
                    if (msg.getIs_system() == 0 && !SleepApplication.getInstance().isGuest() &&
                            msg.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {

                        atMsgList.add(msg);
                    } else if (currentMsgType == 1 && isAtMe(msg)) {
                        atMsgList.add(msg);
                    }
                    msgAdapter.setData(atMsgList);

                } else {
                    msgAdapter.setData(msgList);
                }

                msgAdapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);

                // Only the user's own messages force a scroll to the bottom.
                if (!SleepApplication.getInstance().isGuest() && msg.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
                    scrollToBottom();
                }

                break;
            }

            // Reached 5 minutes after onStop unless removed first; stops polling and closes the
            // socket.
            case CLOSE_SOCKET_UI_MSG:
                //关闭Socket客户端
                cancelOnlineTimer();
                closeSocket();
                LogUtils.debug(logTag, "into CLOSE_SOCKET_UI_MSG");
                break;

            case REFRESH_ONLINE_UI_MSG:
                requestOnlineCount();
                break;

            case SHOW_GIFT_PERSON_UI_MSG:
                showSendGiftDialog((User) message.obj);
                break;

            // Shows one or two messages of the batch in the two panel items, hiding the second
            // when only one arrived. The slide-in animation's listener then holds the panel and
            // wakes the queue.
            case SHOW_GIFT_ITEM_UI_MSG:
                List<SquareMsg> deques = (List<SquareMsg>) message.obj;
                int len = Math.min(2, deques.size());

                if (len == 1) {
                    mGiftAnimItem1.setVisibility(View.VISIBLE);
                    mGiftAnimItem1.setGiftSquareMsgInfo(deques.get(0));
                    mGiftAnimItem1.startShake();

                    mGiftAnimItem2.setVisibility(View.GONE);

                } else if (len == 2) {
                    mGiftAnimItem1.setVisibility(View.VISIBLE);
                    mGiftAnimItem1.setGiftSquareMsgInfo(deques.get(0));
                    mGiftAnimItem1.startShake();

                    mGiftAnimItem2.setVisibility(View.VISIBLE);
                    mGiftAnimItem2.setGiftSquareMsgInfo(deques.get(1));
                    mGiftAnimItem2.startShake();
                }

                mGiftAnimLl.setVisibility(View.VISIBLE);
                mGiftAnimLl.startAnimation(giftEnterAnim);
                break;

            // A single GIF-worthy message from onBatchReady plays here instead of the panel.
            case PLAY_GIFT_GIF_UI_MSG:
                SquareMsg squareMsg = (SquareMsg) message.obj;
                playGiftGif(squareMsg);
                break;

            default:
                break;
        }

    }

    private void cancelOnlineTimer() {
        squareRequest.cancelByIndex(5);
        removeUiMessages(REFRESH_ONLINE_UI_MSG);
    }

    /**
     * 显示和播放礼物动画
     */
    private void playGiftGif(final SquareMsg msg) {

        LogUtils.debug(logTag, "播放礼物动画");
        // The stub is inflated on first use and the view kept for later GIFs.
        if (giftGifView == null) {
            giftGifView = (GifImageView) mGiftGifViewStub.inflate().findViewById(R.id.gift_iv);
        }

        gifAnimListener = new AnimationListener() {
            @Override
            public void onGifAnimationStart() {
                showGiftItem();

            }

            @Override
            public void onGifAnimationRepert(int numPlays) {

            }

            @Override
            public void onGifAnimationEnd() {
                giftGifView.setVisibility(View.GONE);
                gifFinished = true;


            }

            @Override
            public void onGifAnimationCancelled() {

            }

            @Override
            public void onGifAnimationLoadFailed() {

                // A failed load still shows the panel and releases gifFinished, so the queue is
                // not held by a missing GIF.
                showGiftItem();
                gifFinished = true;
            }

            private void showGiftItem() {
                // Messages other than display type 5000 also show the sender panel with the enter
                // animation, which sets giftAnimFinished through its own listener.
                if (msg.getDisplay_type() != 5000) {
                    mGiftAnimItem2.setVisibility(View.GONE);
                    mGiftAnimItem1.setVisibility(View.VISIBLE);
                    mGiftAnimItem1.setGiftSquareMsgInfo(msg);

                    mGiftAnimLl.setVisibility(View.VISIBLE);
                    mGiftAnimLl.startAnimation(giftEnterAnim);
                }
            }

        };


        // Cleared before loading, so canFlush blocks until onGifAnimationEnd or
        // onGifAnimationLoadFailed sets it again.
        gifFinished = false;
        // Display type 5000 plays its prop_url once; other gifts play gift_gif_addr gift_gif_times
        // times.
        if (msg.getDisplay_type() == 5000) {
            // 进场礼物
            ImageUtils.loadGif(msg.getProp_url(), giftGifView, gifAnimListener, 1);
        } else {
            // 有礼物gif
            Log.e("z", "" + msg.getGift_gif_times());
            ImageUtils.loadGif(msg.getGift_gif_addr(), giftGifView, gifAnimListener, msg.getGift_gif_times());
        }

    }

    /**
     * Routes by display type: 10 pins, 100 adds to danmaku, 110 does both, 2010 and 3010 animate
     * and pin, 4000 adds an envelope, 5000 animates, 6000 removes an envelope. Other types do
     * nothing here.
     */
    private void dispatchByType(SquareMsg msg) {
        switch (msg.getDisplay_type()) {
            case 10: {

                updateTopMsg(msg);
                break;
            }
            case 100: {

                danmakuController.addSquareMsg(msg);
                break;
            }
            case 110: {

                updateTopMsg(msg);
                danmakuController.addSquareMsg(msg);
                break;
            }
            // Display type 1000 animates only when gift_display_type is above 1, and rains when
            // gift_is_rain is 1 and a micro image address is set; both can apply to one message.
            case 1000: {

                //普通显示礼物消息不需要显示动画
                if (msg.getGift_display_type() > 1) {

                    queueGiftShow(msg);
                }

                if (msg.getGift_is_rain() == 1 && !StringUtils.isEmpty(msg.getGift_micro_addr())) {

                    queueRainGift(msg);

                }

                break;
            }
            case 2010:
            case 3010: {
                queueGiftShow(msg);
                updateTopMsg(msg);
                break;
            }
            case 4000: {

                // The strip entry is built from the message's image, id, account type, gender,
                // envelope status and money type.
                SquareConfig.EnvelopeListBean bean = new SquareConfig.EnvelopeListBean(msg.getImage_url(), msg.getMsg_id(), String.valueOf(msg.getAccount_type()), msg.getGender(),
                        msg.getEnvelope_status(), msg.getMoney_type());

                ArrayList<SquareConfig.EnvelopeListBean> datas = new ArrayList<>();
                datas.add(bean);

                updateEnvelopeList(datas);
                break;

            }
            case 5000: {
                queueGiftShow(msg);
                break;
            }

            case 6000: {

                removeEnvelope(msg);

                break;
            }

            default:
                break;
        }

    }

    /**
     * 将礼物消息插入排序队列中等待显示
     *
     * @param msg 礼物消息
     */
    private void queueGiftShow(SquareMsg msg) {
        // Enqueued on the background worker, so enqueue and wake-up both run on bgTaskManager.
        BackgroundTask backgroundTask = bgTaskManager.createTask(BG_ADD_TO_GIFT_SHOW_QUEUE, this);
        backgroundTask.obj1 = msg;
        bgTaskManager.submit(backgroundTask);
    }

    /**
     * 将飘落礼物消息插入等待队列
     *
     * @param msg 礼物消息
     */
    private void queueRainGift(SquareMsg msg) {

        // One rain runs at a time: when idle it starts now, otherwise the message waits.
        if (pendingMsgs == null) {
            pendingMsgs = new ArrayList<>();
        }
        if (!flakeShowing) {//不在飘落时直接显示并把标志设为true
            flakeShowing = true;
            showNextFlake(msg);
        } else {
            // With 10 already waiting the oldest is dropped, so 10 waiting plus one new leaves the
            // newest 10.
            if (pendingMsgs.size() < 10) {//等待10个消息以内，直接加入等待队列
                pendingMsgs.add(msg);
            } else {//超过10个消息则移除第一个，防止消息阻塞
                pendingMsgs.remove(0);
                pendingMsgs.add(msg);
            }
        }

    }

    /**
     * Removes the previous flake view before loading the next gift image.
     */
    private void showNextFlake(SquareMsg msg) {
        rootLayout.removeView(flakeView);
        ImageLoader.getInstance().loadImage(msg.getGift_micro_addr(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // A failed image load moves on to the next waiting message, or clears the running
                // flag when none waits.
                if (pendingMsgs != null && pendingMsgs.size() > 0) {
                    showNextFlake(pendingMsgs.remove(0));
                } else {
                    flakeShowing = false;
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                showFlake(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    private void showFlake(Bitmap bitmap) {

        // The bitmap is scaled to a square whose side is the attire_bg_width dimension.
        int flakeSize = getResources().getDimensionPixelOffset(R.dimen.attire_bg_width);

        // Nothing is added while the activity is finishing.
        if (!mActivity.isFinishing()) {
            flakeView = new FlakeView(mActivity, Bitmap.createScaledBitmap(bitmap, flakeSize, flakeSize, true));
            flakeView.setOnFlakeListener(new FlakeView.FlakeListener() {

                @Override
                public void onFlakeFinished() {
                    // A finished rain removes its view and starts the next waiting message, or
                    // clears the running flag.
                    rootLayout.removeView(flakeView);
                    if (pendingMsgs != null && pendingMsgs.size() > 0) { //队列中还有消息时，取出下一个显示

                        flakeShowing = true;

                        SquareMsg pendingMsg = pendingMsgs.remove(0);

                        showNextFlake(pendingMsg);

                    } else {
                        flakeShowing = false;
                    }

                }
            });

            flakeView.setLayerType(View.LAYER_TYPE_NONE, null);

            rootLayout.addView(flakeView);
        }
    }


    /**
     * 从顶部红包列表中移除已领取的红包
     */
    private void removeEnvelope(SquareMsg msg) {
        for (SquareConfig.EnvelopeListBean bean : envelopeList) {
            // Only entries with the same msg_id are removed, and not when the message's
            // envelope_status is 1.
            if (msg.getMsg_id().equals(bean.getMsg_id()) && msg.getEnvelope_status() != 1) {
                envelopeList.remove(bean);
                mTopEnvelopLv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (envelopeAdapter != null) {
                            envelopeAdapter.notifyDataSetChanged();
                        }

                        if (envelopeList.size() == 0) {
                            mTopEnvelopLv.setVisibility(View.GONE);
                        }
                    }
                });
                // Leaving the loop right after remove keeps the for-each iterator from running
                // over the changed list.
                break;
            }

        }

    }

    /**
     * An avatar tap opens the profile gallery; both envelope taps open the receive page by msg_id,
     * or logout for guests.
     */
    @Override
    public void onItemClick(View parent, Object data) {

        switch (parent.getId()) {

            case R.id.square_msg_face_iv: {
                SquareMsg msg = (SquareMsg) data;
                ActivityNavigator.openGalleryByAccountAndType(mActivity, msg.getAccount_id(), msg.getAccount_type(), false);
                break;
            }

            case R.id.square_msg_envelop_content_rl: {

                Analytics.onEvent(mActivity, "V230_square_clickrobredpacket");

                SquareMsg msg = (SquareMsg) data;
                LogUtils.debug(logTag, "Envelope_status=" + msg.getEnvelope_status() + ",type=" + msg.getDisplay_type());

                openWebPage(((SquareMsg) data).getMsg_id());

                break;
            }

            case R.id.square_top_envelop_rl: {

                Analytics.onEvent(mActivity, "V230_square_clickrobredpacket");
                SquareConfig.EnvelopeListBean envelopBean = (SquareConfig.EnvelopeListBean) data;
                openWebPage(envelopBean.getMsg_id());

                break;
            }

            default:
                break;
        }
    }

    /**
     * Only avatar long presses are consumed.
     */
    @Override
    public boolean onItemLongClick(View parent, Object data) {
        boolean retVal = false;
        switch (parent.getId()) {
            case R.id.square_msg_face_iv:
                Analytics.onEvent(mActivity, "V230_square_pressportraitappearshortcut");
                showMsgActionMenu((SquareMsg) data);
                retVal = true;
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * 显示用户头像菜单
     */
    private void showMsgActionMenu(final SquareMsg msg) {

        // No menu appears for the user's own messages.
        if (SleepApplication.getInstance().isGuest() ||
                msg.getAccount_id() != SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
            ArrayAdapter<String> adapter;
            AdapterView.OnItemClickListener listener;
            // The four-item menu appears when app config is open, or when the message's account
            // type is 1 and the viewer is a guest or of type 0; otherwise only the @ item. The
            // gift items send guests to logout.
            if (SleepApplication.getInstance().getAppConfig().isOpen() || (msg.getAccount_type() == 1
                    && (SleepApplication.getInstance().isGuest() || SleepApplication.getInstance().getCurrentUser().getType() == 0))) {
                String[] actionItems = new String[]{"送礼", "@Ta", "表白烟花", "生日蛋糕"};
                adapter = new ArrayAdapter<String>(
                        mActivity, R.layout.item_list_textview, actionItems);
                listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        dismissActionDialog();
                        switch (position) {
                            case 0: {
                                if (SleepApplication.getInstance().isGuest()) {
                                    ActivityNavigator.logout(mActivity, false);
                                    return;
                                }
                                User user = new User();
                                user.setNickname(msg.getNickname());
                                user.setAccount_id(msg.getAccount_id());
                                showSendGiftDialog(user);
                                break;
                            }

                            case 1: {

                                insertMention(msg.getNickname(), msg.getAccount_id());
                                break;
                            }
                            case 2: {
                                if (SleepApplication.getInstance().isGuest()) {
                                    ActivityNavigator.logout(mActivity, false);
                                    return;
                                }
                                // The fireworks and cake items send directly to the message's
                                // sender with type 3 or 2, skipping the picker.
                                specialGiftType = 3;
                                sendGift(specialGiftType, msg.getAccount_id());
                                break;
                            }
                            case 3: {
                                if (SleepApplication.getInstance().isGuest()) {
                                    ActivityNavigator.logout(mActivity, false);
                                    return;
                                }
                                specialGiftType = 2;
                                sendGift(specialGiftType, msg.getAccount_id());
                                break;
                            }

                            default:
                                break;
                        }
                    }
                };
            } else {
                String[] actionItems = new String[]{"@Ta"};
                adapter = new ArrayAdapter<String>(
                        mActivity, R.layout.item_list_textview, actionItems);
                listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        dismissActionDialog();
                        switch (position) {

                            case 0: {
                                insertMention(msg.getNickname(), msg.getAccount_id());
                                break;
                            }
                            default:
                                break;

                        }
                    }
                };
            }

            // A new dialog is created on each long press.
            actionDialog = DialogHelper.createListDialog(mActivity,
                    adapter, listener);

            if (actionDialog != null && !actionDialog.isShowing()) {
                actionDialog.show();
            }
        }

    }

    private void dismissActionDialog() {
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.cancel();
        }
    }

    private void openWebPage(String msg_id) {
        if (SleepApplication.getInstance().isGuest()) {
            ActivityNavigator.logout(mActivity, false);
        } else {
            ActivityNavigator.openReceiveEnvelopeFromChat(getActivity(), msg_id);
        }

    }

    @Override
    public void onEmojiSelected(Emojicon emojicon) {
        EmojiUtils.insertEmoji(msgEditText, emojicon);
    }

    @Override
    public void onDelete() {

        // A synthetic DEL key lets the edit text run its own backspace handling.
        KeyEvent keyEvent = new KeyEvent(0, 0, 0,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        msgEditText.dispatchKeyEvent(keyEvent);

    }

    @Override
    public void onAdvanceEmojiSelected(AdvanceEmojiicon emojiicon) {

    }

    /**
     * A danmaku tap opens the sender's profile gallery.
     */
    @Override
    public void onMsgClick(SquareMsg msg) {
        ActivityNavigator.openGalleryByAccountAndType(mActivity, msg.getAccount_id(), msg.getAccount_type(), false);
        Analytics.onEvent(mActivity, "V220_homepage_clickbarrage");
    }

    /**
     * 移动ListView到底部
     */
    private void scrollToBottom() {
        // Deferred by 10 ms through the view's queue so it runs after the current data change.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getBottom());
            }
        }, 10L);
    }

    /**
     * Sets the text first, then shows the layout; both helpers do nothing before the layout is
     * found.
     */
    private void showLoadingLayout(String text) {
        if (loadingLayout != null) {
            TextView loadingTextView = (TextView) loadingLayout.findViewById(R.id.loading_show_text_one);
            loadingTextView.setText(text);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 聊天功能按钮点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are matched by label text, so these strings must match initFunctionGrid.
        MessageFunctionAdapter.FunctionItem item = ((MessageFunctionAdapter) parent.getAdapter()).getItem(position);
        if (SleepApplication.getInstance().isGuest()) {
            ActivityNavigator.logout(mActivity, false);
        } else if ("送礼".equals(item.text)) {
            // The plain gift picker uses request code 2 with no stored type.
            showGiftSelector(null, -1, 2);
            Analytics.onEvent(mActivity, "V230_square_clicksendgift");
        } else if ("红包".equals(item.text)) {
            Analytics.onEvent(mActivity, "V230_square_clicksendredpacket");
            ActivityNavigator.openSendEnvelopDefault(getActivity());
        } else if ("表白烟花".equals(item.text)) {
            // Special gifts use request code 3, a subtitle with the price from config, and type 3
            // or 2 stored for the result.
            showGiftSelector("送ta " + StringUtils.formatDecimal(squareConfig.getConfig().getConfess_price(), true)
                    + "时间胶囊表白烟花", 3, 3);
            Analytics.onEvent(mActivity, "V230_square_clickexpressfireworks");
        } else if ("生日蛋糕".equals(item.text)) {
            showGiftSelector("送ta " + StringUtils.formatDecimal(squareConfig.getConfig().getBirth_price(), true)
                    + "时间胶囊生日蛋糕", 2, 3);
            Analytics.onEvent(mActivity, "V230_square_clickbirthdaycake");
        } else if ("夺宝房".equals(item.text)) {
            ActivityNavigator.openActivity(mActivity, IndianaJonesRoomActivity.class, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A pending special gift type is saved under special_gift_type; -1 is not written.
        if (specialGiftType != -1) {
            outState.putInt("special_gift_type", specialGiftType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        switch (requestCode) {
            case 1: {
                // Cancelling the mention picker re-syncs the @ switch.
                if (resultCode != Activity.RESULT_OK || i == null) {
                    syncMentionCheck();
                    return;
                }
                String mentionNickname = i.getStringExtra("extras_mention_nickname");
                int accountId = i.getIntExtra("extras_mention_account_id", -1);

                if (accountId != -1 && !TextUtils.isEmpty(mentionNickname)) {
                    // Only the nickname and a space are inserted here, with no @, unlike
                    // insertMention; the id is recorded for buildMentionString.
                    msgEditText.getText().insert(msgEditText.getSelectionStart(), mentionNickname);
                    msgEditText.getText().insert(msgEditText.getSelectionStart(), " ");
                    mentionMap.put(mentionNickname, accountId);
                }
                LogUtils.debug(logTag, "nickname=" + mentionNickname + ",account_id=" + accountId);
                break;
            }
            // The gift recipient is shown through SHOW_GIFT_PERSON_UI_MSG, which opens the
            // send-gift dialog on the UI handler.
            case 2: {
                if (resultCode == Activity.RESULT_OK && i != null) {
                    String nickname = i.getStringExtra("extras_mention_nickname");
                    int account_id = i.getIntExtra("extras_mention_account_id", -1);
                    LogUtils.debug(logTag, "REQUEST_CODE_GET_GIFT_PERSON nickname=" + nickname + ",account_id=" + account_id);
                    if (!StringUtils.isEmpty(nickname) && account_id != -1) {
                        User user = new User();
                        user.setAccount_id(account_id);
                        user.setNickname(nickname);

                        Message message = new Message();
                        message.obj = user;
                        message.what = SHOW_GIFT_PERSON_UI_MSG;
                        sendUiMessage(message);
                    }
                }
                break;
            }

            case 3: {
                if (resultCode == Activity.RESULT_OK && i != null) {
                    String nickname = i.getStringExtra("extras_mention_nickname");
                    int account_id = i.getIntExtra("extras_mention_account_id", -1);

                    // The special gift is sent only when a type was stored before the picker
                    // opened.
                    if (!StringUtils.isEmpty(nickname) && account_id != -1 && specialGiftType != -1) {
                        sendGift(specialGiftType, account_id);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * 根据当前输入包含的@标签来设置@开关的状态
     */
    private void syncMentionCheck() {
        // 有@标签就选中开关，否则取消选中
        if (msgEditText.getMentionList().size() == 0) {
            // The @ switch is unchecked when no mention labels remain and checked otherwise.
            atSwitch.setChecked(false);
        } else {
            atSwitch.setChecked(true);
        }
    }


    /**
     * 插入@label
     */
    private void insertMention(String label, int accountId) {
        // Inserts "@label " at the cursor, checks the @ switch and records the id; an empty label
        // or id -1 is ignored.
        if (!StringUtils.isEmpty(label) && accountId != -1) {
            int index = msgEditText.getSelectionStart();
            msgEditText.getText()
                    .insert(index, "@" + label + " ");

            if (!atSwitch.isChecked()) {
                atSwitch.setChecked(true);
            }
            mentionMap.put(label, accountId);
        }
    }

    private void sendGift(int giftType, int accountId) {

        showLoading("正在发送", false);
        RequestState requestState = new RequestState(6);

        // Request code 6 with the configured price as payload for type 2 or 3, or null without
        // config.
        if (giftType == 2) {
            requestState.payload = squareConfig != null ? squareConfig.getConfig().getBirth_price() : null;

        } else if (giftType == 3) {
            requestState.payload = squareConfig != null ? squareConfig.getConfig().getConfess_price() : null;
        }
        squareRequest.sendSquareCoins(giftType, accountId, this, requestState);

    }

    /**
     * 展示赠送礼物的对话框
     *
     * @param user 接收人
     */
    private void showSendGiftDialog(User user) {
        // Any existing gift dialog is removed in the same transaction before a new one is shown
        // under the same tag, so one is on screen.
        FragmentManager fm = getChildFragmentManager();
        SendGiftDialogFragment sendGiftDialogFragment = (SendGiftDialogFragment) fm.findFragmentByTag("SEND_GIFT_FRAGMENT_TAG");
        FragmentTransaction ft = fm.beginTransaction();
        if (sendGiftDialogFragment != null) {
            ft.remove(sendGiftDialogFragment);
        }
        ft.addToBackStack(null);
        sendGiftDialogFragment = SendGiftDialogFragment.newInstance(user, 4, -1);
        sendGiftDialogFragment.show(ft, "SEND_GIFT_FRAGMENT_TAG");
    }


    /**
     * True for two separate cases, since && binds tighter than ||: a display type 5000 message
     * with a prop_url, or a message with a gif address that is type 2010 or 3010 or has
     * gift_display_type 1 or more.
     */
    @Override
    public boolean shouldStopBatch(SquareMsg msg) {
        return msg.getDisplay_type() == 5000 && !StringUtils.isEmpty(msg.getProp_url()) ||
                !StringUtils.isEmpty(msg.getGift_gif_addr())
                        && (msg.getDisplay_type() == 2010 || msg.getDisplay_type() == 3010
                        || msg.getGift_display_type() >= 1);
    }

    @Override
    public void onBatchReady(List<SquareMsg> deque) {
        LogUtils.debug(logTag, "into newGiftItemNeedShow size = " + deque.size());


        // A batch of one GIF-worthy message plays its GIF; anything else fills the panel. Both
        // paths are posted as UI messages rather than touching views here.
        if (deque != null && deque.size() == 1 && shouldStopBatch(deque.get(0))) {

            Message message = obtainUiMessage();
            message.obj = deque.get(0);
            message.what = PLAY_GIFT_GIF_UI_MSG;
            sendUiMessage(message);
        } else {
            Message message = obtainUiMessage();
            message.obj = deque;
            message.what = SHOW_GIFT_ITEM_UI_MSG;
            sendUiMessage(message);
        }

    }

    /**
     * The queue may hand out a batch only when the panel hold and the GIF have both finished.
     */
    @Override
    public boolean canFlush() {
        return giftAnimFinished && gifFinished;
    }

    private void updateGameEntries() {

        // Flags missing from preferences count as shown.
        boolean showDuobao = PreferenceUtils.getBoolean(SleepApplication.getInstance(), PrefKeys.showDuobao, true);
        boolean showHero = PreferenceUtils.getBoolean(SleepApplication.getInstance(), PrefKeys.showHero, true);
        boolean showDragon = PreferenceUtils.getBoolean(SleepApplication.getInstance(), PrefKeys.showDragon, true);

        // The whole row hides when all three are off. A divider after an entry shows only when a
        // later entry is visible. Example: duobao and dragon on, hero off gives duobao with its
        // divider, then dragon.
        if (!showDuobao && !showHero && !showDragon) {
            mGameLl.setVisibility(View.GONE);
        } else {

            mGameLl.setVisibility(View.VISIBLE);

            if (showDuobao) {

                mDuobaoLl.setVisibility(View.VISIBLE);
                if (showHero || showDragon) {
                    mDuobaoLineView.setVisibility(View.VISIBLE);

                } else {
                    mDuobaoLineView.setVisibility(View.GONE);
                }
            } else {
                mDuobaoLl.setVisibility(View.GONE);
                mDuobaoLineView.setVisibility(View.GONE);
            }

            if (showHero) {

                mHeroLl.setVisibility(View.VISIBLE);
                if (showDragon) {
                    mHeroLineView.setVisibility(View.VISIBLE);
                } else {
                    mHeroLineView.setVisibility(View.GONE);
                }
            } else {
                mHeroLl.setVisibility(View.GONE);
                mHeroLineView.setVisibility(View.GONE);
            }

            if (showDragon) {
                mDragonLl.setVisibility(View.VISIBLE);
            } else {
                mDragonLl.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The title's left button finishes the hosting activity.
     */
    @Override
    protected void onTabLeftClick(View v) {
        super.onTabLeftClick(v);

        mActivity.finish();
    }
}

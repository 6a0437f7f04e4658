/*
 * Drives a one-to-one chat screen with the partner `User` read from the activity intent's "data"
 * extra. Setup loads the latest local history through a `GET_FROM_DB` background task and requests
 * the partner profile (request 774). That request then asks for the first network history page
 * (771), which is saved and re-read from the database. Outgoing messages are appended to the
 * shared `messages` list at once, handed to `messageSender`, and persisted as a message set, while
 * event-bus events append incoming messages, gifts, flower counts and horn banners. The soft
 * keyboard, emoji panel and function grid are coordinated through `keyboardHeight`,
 * `lastKeyboardHeight` and `emojiShowing`, which the global layout listener, click handler and
 * touch handler all read and write.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.PrefKeys;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.friend.dialog.AddFriendDialog;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.db.dao.UserRepository;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageEmojiBody;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.MessageMoneyBody;
import com.kk.sleep.model.MessageMoneyPictureBody;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessagePictureBody;
import com.kk.sleep.model.MessageRewardPassBody;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageSpyInviteBody;
import com.kk.sleep.model.MessageTextBody;
import com.kk.sleep.model.User;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.UuidUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.NoScrollGridView;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.emojicon.EmojiInputLayout;
import com.kk.sleep.view.emojicon.EmojiSelectListener;
import com.kk.sleep.view.emojicon.emojilib.EmojiUtils;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;
import com.kk.sleep.view.flower.FlowerLayout;
import com.kk.sleep.view.flower.OnFlowerClickListener;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;
import com.kk.sleep.view.gift.GiftAnimations;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.kk.sleep.view.prop.SendPropDialogFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the callback for almost everything it starts: HTTP replies, `TaskManager` results,
 * adapter clicks, pull-to-refresh, emoji picks, flower taps and menu item clicks all land back in
 * this one object, so each callback switches on a request code, task code, view id or label to
 * tell the sources apart.
 */
public class ChatFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, TaskCallback, ItemClickListener, HttpRequestHelper.ResultCallback, ResultCallback, XListView.XListViewListener, EmojiSelectListener, OnFlowerClickListener {

    /**
     * Pull-to-refresh at the top loads older pages through `onRefresh`. Refresh stays disabled
     * until the first network history request (771) has ended, whether it succeeded or failed.
     */
    private XListView messageList;

    private NoScrollGridView functionGrid;

    private LinearLayout userLl;

    private CheckedTextView showFunctionCtv;

    private TextView callTv;

    private TextView inputTv;

    private CheckedTextView switchChatCtv;

    private EditText inputEt;

    private TextView sendTv; //发送

    private LinearLayout callLl;  //通话布局

    private EmojiInputLayout emojiInputLayout;

    /**
     * Local message store used only from the `TaskManager` run callback, for saving message sets,
     * reading the latest page, flipping stale send states and reading the gold total.
     */
    private MessageRepository messageDao;

    /**
     * Backing list shared with `chatAdapter`, kept oldest first. Every mutation in this class is
     * followed by `notifyDataSetChanged`, and `onRefresh` relies on index 0 being the oldest
     * loaded message.
     */
    private List<MessageDBItem> messages;

    /**
     * Starts as the intent extra, and is replaced by the server profile when the 774 reply parses.
     * Later reads such as call checks, `in_other_black` and `msg_cost` therefore see the fresher
     * copy.
     */
    private User otherUser;

    private ChatAdapter chatAdapter;

    /**
     * Receives every outgoing item through `saveMessage` or `saveMessageForUser`. Send outcomes
     * come back as event-bus messages handled in `onEventMainThread`.
     */
    private MessageManager messageSender;

    /**
     * Created in `initBackgroundTask` only when a partner exists. Each task's `what` code selects
     * a branch both in the run callback and in `onSuccess`, and results travel between them in
     * `obj1`.
     */
    private TaskManager backgroundTask;

    private UserRequests chatHttpService;

    private TextView getGoinTv;  //获得金币

    private TextView getFlowerTv;   //获得花

    private ImageView liveIv;

    private TextView openEmojiTv; //表情

    private FlowerLayout flowerLayout;//送花

    private ImageView giftAnimIv;

    private LinearLayout giftAnimLl;

    private ViewStub giftViewStub;

    private ViewStub comboViewStub;

    /**
     * Null until the first gif gift arrives, when `playGiftAnim` inflates `giftViewStub` once and
     * keeps the view for reuse.
     */
    private GifImageView giftGifIv;

    /**
     * Inflated only on the very first open of any chat, as decided by the `chatFirst` preference
     * in `findView`.
     */
    private View guideView;//引导显示

    private AnimationListener giftAnimListener;

    private TextView comboCountTv;

    /**
     * Inflated from `comboViewStub` on the first flower combo. Its visibility (GONE or VISIBLE)
     * tells `onFlowerCombo` and `onFlowerClick` whether the pop-in or pop-out animation is due.
     */
    private View comboView;

    private BigHornView commonHornView;

    private LinearLayout msgListLl;

    private MenuDialog moreMenuDialog;

    /**
     * Counts calls to `addCallTip`, meaning sent-message replies and type-17 events. Only the
     * fifth call produces a tip.
     */
    private int callTipCount = 0;

    int spareCount = 0;

    int spareHeight = 0;

    /**
     * Screen height minus status bar. The layout listener subtracts the visible frame's bottom
     * from it to estimate how much of the window the keyboard covers.
     */
    int windowHeight = 0;

    /**
     * Read once from the application in `initData`. It decides the menu items, the function grid,
     * flower sending, gold display and which analytics event names are used.
     */
    private String chatMode;

    /**
     * Prefix for camera output. `pickImage` appends the current millisecond time and ".jpg", so
     * each pick gets a distinct file name.
     */
    private static final String pictureTempFile = StoragePaths.CACHE_DIR + "picture_temp_file";

    protected BalanceRequest httpRequestHelper;

    /**
     * Built lazily on the first send error that needs it, then reused. Only its two texts are
     * refreshed per request code.
     */
    private MenuDialog noBalanceDialog;

    private TextView noBalanceTipTv;

    private TextView noBalanceContentTv;

    /**
     * Threshold in pixels: a covered height at or below it is treated as "keyboard closed", and
     * above it as a keyboard height worth recording.
     */
    private int minKeyboardHeight = 0;

    /**
     * Most recent keyboard height measured by the layout listener. When it differs from
     * `keyboardHeight`, the saved height is stale and the emoji panel cannot safely be sized from
     * it.
     */
    private int lastKeyboardHeight = 0;

    /**
     * Keyboard height persisted through `ScreenUtils`, used to size the emoji panel and the
     * function grid so either can stand in for the keyboard without the layout jumping.
     */
    int keyboardHeight = 0;

    /**
     * True while the emoji panel is meant to be up instead of the keyboard. The emoji button
     * toggles on it, and any path that hides the panel must reset it to false.
     */
    private boolean emojiShowing = false;

    /**
     * Every HTTP reply from both request helpers is treated as a raw JSON string and routed by
     * request code.
     */
    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        handleHttpResult((String) result, state);
    }

    /**
     * Takes no arguments; the partner is read later from the host activity's intent, so that extra
     * must be set before `initData` runs.
     */
    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        return v;
    }

    /**
     * Binds views and shows the one-time guide overlay. Call controls start disabled here and are
     * only enabled after the partner profile arrives.
     */
    @Override
    protected void findView(View v) {
        super.findView(v);
        messageList = (XListView) v.findViewById(R.id.msg_list);
        functionGrid = (NoScrollGridView) v.findViewById(R.id.msg_chat_funtion_gv);
        userLl = (LinearLayout) v.findViewById(R.id.msg_chat_user_ll);
        showFunctionCtv = (CheckedTextView) v.findViewById(R.id.msg_chat_user_show_function);
        callTv = (TextView) v.findViewById(R.id.msg_chat_user_call);
        inputTv = (TextView) v.findViewById(R.id.msg_chat_user_edt);
        switchChatCtv = (CheckedTextView) v.findViewById(R.id.msg_chat_switch_chat);
        inputEt = (EditText) v.findViewById(R.id.msg_chat_user_edt);
        callLl = (LinearLayout) v.findViewById(R.id.msg_chat_user_call_ll);
        // Both call views stay disabled until the 774 handler finds that the partner shows
        // recording and has a non-empty SIP username.
        callLl.setEnabled(false);
        callTv.setEnabled(false);
        sendTv = (TextView) v.findViewById(R.id.msg_chat_user_send_tv);
        getGoinTv = (TextView) v.findViewById(R.id.msg_chat_get_goin_tv);
        getFlowerTv = (TextView) v.findViewById(R.id.msg_chat_get_flower_tv);
        openEmojiTv = (TextView) v.findViewById(R.id.msg_chat_user_open_emoji);
        emojiInputLayout = (EmojiInputLayout) v.findViewById(R.id.chat_emoji_input_layout);
        msgListLl = (LinearLayout) v.findViewById(R.id.msg_list_ll);
        flowerLayout = (FlowerLayout) v.findViewById(R.id.flower_layout);
        //礼物动画
        giftAnimLl = (LinearLayout) v.findViewById(R.id.chat_send_gift_anim_ll);
        giftAnimIv = (ImageView) v.findViewById(R.id.chat_send_gift_anim_iv);
        comboViewStub = (ViewStub) v.findViewById(R.id.combo_viewstub);
        giftViewStub = (ViewStub) v.findViewById(R.id.gift_viewstub);
        commonHornView = (BigHornView) v.findViewById(R.id.common_horn_view);
        liveIv = (ImageView) v.findViewById(R.id.msg_chat_live_iv);
        // The preference defaults to true and is written false right after inflation, so the guide
        // appears once per install, no matter which chat is opened.
        if (PreferenceUtils.getBoolean(getActivity(), PrefKeys.chatFirst, true)) {
            ViewStub viewStub = (ViewStub) v.findViewById(R.id.chat_viewstub);
            guideView = viewStub.inflate();
            ((ImageView) guideView.findViewById(R.id.chat_guide_know_iv)).setOnClickListener(this);
            PreferenceUtils.putBoolean(getActivity(), PrefKeys.chatFirst, false);
        }
    }

    /**
     * Builds the adapter, function menu and input modes, then starts both data paths: the local
     * database load and the partner profile request, which in turn triggers the network history.
     */
    @Override
    protected void initData() {
        super.initData();
        EventBusHelper.register(this);
        messageSender = new MessageManager();
        chatMode = SleepApplication.getInstance().getMode();
        messageDao = MessageRepository.getInstance();
        chatHttpService = (UserRequests) getVolleyFactory().create(5);
        httpRequestHelper = (BalanceRequest) getVolleyFactory().create(1);
        otherUser = (User) mActivity.getIntent().getSerializableExtra("data");
        // Every piece of setup lives in the else branch, so with no partner extra the adapter,
        // task manager and requests are never created and the activity is finished.
        if (otherUser == null) {
            showToast("用户信息不完整");
            mActivity.finish();
        } else {
            setTitleContent(otherUser.getNickname());
            initBackgroundTask();
            messages = new ArrayList<MessageDBItem>();
            chatAdapter = new ChatAdapter(mActivity, messages);
            chatAdapter.setListener(ChatFragment.this);
            chatAdapter.setSelfUser(SleepApplication.getInstance().getCurrentUser());
            chatAdapter.setPartnerUser(otherUser);
            chatAdapter.setItemClickListener((ItemClickListener) ChatFragment.this);
            // Header hint texts for the loading, pulling and ready-to-release states; the
            // timestamp row is hidden.
            messageList.getXListViewHeader().setHintLoading("正在加载");
            messageList.getXListViewHeader().setHintNormal("下拉可以加载更多");
            messageList.getXListViewHeader().setHintReady("释放加载更多数据");
            messageList.getXListViewHeader().setTimeVisiable(View.GONE);
            messageList.setAdapter(chatAdapter);
            // Both pulls start disabled; the 771 success and failure branches turn pull-to-refresh
            // on.
            messageList.setPullLoadEnable(false);
            messageList.setPullRefreshEnable(false);
            // Labels and icons are parallel arrays, so index i of one must match index i of the
            // other. `onItemClick` dispatches on the label text, so a renamed label needs the same
            // change there.
            String[] functions = null;
            int[] functionIcons = new int[]{R.drawable.true_say_icon, R.drawable.red_p_icon};
            AppConfigBean configBean = SleepApplication.getInstance().getAppConfig();
            // When the app config is closed, the flower counter is hidden and the menu depends on
            // `chatMode`. When it is open, the counter shows the current user's flowers and the
            // full five-item menu is used.
            if (!configBean.isOpen()) {
                getFlowerTv.setVisibility(View.GONE);
                if ("mode_user".equals(chatMode)) {
                    functions = new String[]{"礼物", "图片", "红包", "真心话", "道具商城"};
                    functionIcons = new int[]{R.drawable.gift_icon, R.drawable.normal_pic_icon, R.drawable.red_p_icon, R.drawable.true_say_icon, R.drawable.chat_shop_icon};
                } else {
                    functions = new String[]{"图片", "真心话", "礼物", "道具商城"};
                    functionIcons = new int[]{R.drawable.normal_pic_icon, R.drawable.true_say_icon, R.drawable.gift_icon, R.drawable.chat_shop_icon};
                }
            } else {
                getFlowerTv.setVisibility(View.VISIBLE);
                getFlowerTv.setText("" + SleepApplication.getInstance().getCurrentUser().getFlower_num());
                functions = new String[]{"礼物", "图片", "红包", "真心话", "道具商城"};
                functionIcons = new int[]{R.drawable.gift_icon, R.drawable.normal_pic_icon, R.drawable.red_p_icon, R.drawable.true_say_icon, R.drawable.chat_shop_icon};
            }
            // The grid adapter gets the final arrays of whichever branch ran above.
            functionGrid.setAdapter(new FunctionMenuAdapter(mActivity, functions, functionIcons));
            functionGrid.setOnItemClickListener(this);
            setTabRightBtnDrawable(R.drawable.more_selector);
            // The local page is loaded first so something shows at once. The network history (771)
            // only arrives after the profile request finishes, and then reloads the same database
            // page.
            backgroundTask.submit(backgroundTask.createTask(GET_FROM_DB, this));
            requestCoinIncome();
            // Profile request 774. Both its success and failure paths go on to request the first
            // history page, so the history is fetched only once.
            httpRequestHelper.getUserInfo(otherUser.getAccount_id(), this, new RequestState(774));
            // Checked means the text input is showing rather than the call bar; `OnClicked` keeps
            // this state in step with which view is visible.
            switchChatCtv.setChecked(true);
            // The switch to the call bar is shown only if calls are allowed. When it is hidden,
            // the input gets a 10dp left margin so it does not butt against the edge, and
            // `requestLayout` applies the changed params.
            if (configBean.isOpen()) {
                flowerLayout.setEnableSendFlower(true);
                if (configBean.isCallOpen()) {
                    switchChatCtv.setVisibility(View.VISIBLE);
                } else {
                    switchChatCtv.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputTv.getLayoutParams();
                    params.leftMargin = ScreenUtils.dp2px(mActivity, 10.0F);
                    userLl.requestLayout();
                }
            } else {
                if ("mode_user".equals(chatMode)) {
                    flowerLayout.setEnableSendFlower(true);
                    switchChatCtv.setVisibility(View.VISIBLE);
                } else if ("mode_sleep".equals(chatMode)) {
                    flowerLayout.setEnableSendFlower(false);
                    switchChatCtv.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputTv.getLayoutParams();
                    params.leftMargin = ScreenUtils.dp2px(mActivity, 10.0F);
                    userLl.requestLayout();
                    flowerLayout.setFlowerNum(SleepApplication.getInstance().getCurrentUser().getFlower_num());
                }
            }
            // Registers this fragment as the `EmojiSelectListener`, so picks land in
            // `onEmojiSelected`, `onDelete` and `onAdvanceEmojiSelected`.
            emojiInputLayout.attachEditCallBack(this, getChildFragmentManager(), false);
            // The current user's headwear bitmap is loaded here; the partner's is loaded only once
            // the 774 profile arrives.
            loadSelfHeadwear();
        }
    }

    /**
     * Wires click handlers, the input watcher, keyboard height tracking and the input-tap rule.
     * The height fields are filled here, so they are only meaningful after this runs.
     */
    @Override
    protected void setListener() {
        super.setListener();
        messageList.setXListViewListener(this);
        //点击事件
        setOnClickListener(showFunctionCtv);
        setOnClickListener(sendTv);
        setOnClickListener(switchChatCtv);
        setOnClickListener(callLl);
        setOnClickListener(getGoinTv);
        setOnClickListener(getFlowerTv);
        setOnClickListener(liveIv);
        setOnClickListener(openEmojiTv);
        flowerLayout.setOnFlowerClickListener(ChatFragment.this);
        // Swaps the plus button for the send button when the trimmed text is non-empty, and caps
        // input at 50 symbols as counted by `StringUtils`.
        inputEt.addTextChangedListener(new TextWatcher() {

            // Set around the programmatic `setText` below, because that call fires
            // `afterTextChanged` again. Without the flag the truncated text would be checked a
            // second time inside its own callback.
            private boolean updating = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the send button never shows for a blank
                // message typed here.
                if (!updating) {
                    if (StringUtils.isEmpty(s.toString().trim())) {
                        showFunctionCtv.setVisibility(View.VISIBLE);
                        sendTv.setVisibility(View.GONE);
                    } else {
                        showFunctionCtv.setVisibility(View.GONE);
                        sendTv.setVisibility(View.VISIBLE);
                    }
                    String text = s.toString();
                    if (text != null) {
                        // Example: pasting text of 60 symbols shows the limit toast, keeps symbols
                        // 0 to 49, writes them back with the guard set, then moves the cursor to
                        // the end, since `setText` leaves it at the start.
                        if (StringUtils.getSymbolCount(text) > 50) {
                            showToast(R.string.chat_word_limit);
                            String newText = StringUtils.substringBySymbolCount(text, 0, 50);// 截取到限制长度
                            updating = true;
                            inputEt.setText(newText);// 重新设置文本
                            updating = false;
                            inputEt.setSelection(inputEt.getText().length());// 移动光标到最后
                        }
                    }
                }
            }
        });
        // Seeds the height fields from stored metrics. `lastKeyboardHeight` starts equal to
        // `keyboardHeight`, so the emoji button takes its "heights match" branch until a layout
        // pass measures something different.
        minKeyboardHeight = ScreenUtils.getMinKeyboardHeight(mActivity);
        windowHeight = ScreenUtils.getScreenHeight(mActivity) - ScreenUtils.getStatusBarHeight(mActivity);
        keyboardHeight = ScreenUtils.getKeyboardHeight(mActivity);
        lastKeyboardHeight = keyboardHeight;
        LogUtils.d("ChatFragment", "init mKeyboardHeight: " + keyboardHeight);
        // The emoji panel is sized to the saved keyboard height, so switching between the panel
        // and the keyboard keeps the input bar at the same place.
        emojiInputLayout.setEmojiInputLayoutHeight(keyboardHeight);
        // Runs on every global layout of the window. It measures how much height is hidden below
        // the visible frame, and records a new keyboard height or decides the keyboard has closed.
        mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // `tmpValue` is the covered height. Example: `windowHeight` 1800 with visible
                // bottom 1000 gives 800; a bottom of 1800 gives 0.
                int visibleHeight = r.bottom;
                int tmpValue = windowHeight - visibleHeight;
                // At or below the threshold, the keyboard is treated as closed, so the list goes
                // back to full height. A non-zero value that differs from the last reading is
                // recorded, unless it exactly equals the navigation bar height, which is only the
                // nav bar and not a keyboard.
                if (windowHeight - visibleHeight <= minKeyboardHeight) {
                    resetListHeight();
                    // A non-zero covered height that changed while the panel shows means the panel
                    // no longer matches the screen, so resize mode returns and the panel is
                    // dropped.
                    if (tmpValue != 0 && tmpValue != lastKeyboardHeight) {
                        // Only logged; `lastKeyboardHeight` is left as it was, because a
                        // nav-bar-sized gap is not a keyboard.
                        if (ScreenUtils.hasNavigationBar() && ScreenUtils.getNavigationBarHeight(mActivity) == tmpValue) {
                            LogUtils.d("ChatFragment", "NavigationBar=" + ScreenUtils.getNavigationBarHeight(mActivity) + ",tmpValue=" + tmpValue);
                        } else {
                            lastKeyboardHeight = tmpValue;
                            if (emojiInputLayout.isShown()) {
                                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                emojiInputLayout.setVisibility(View.GONE);
                                emojiShowing = false;
                            }
                        }
                    }
                } else {
                    // Keyboard open. The nav bar height is taken off first. Example: 800 covered
                    // with a 120 nav bar records 680. If that differs from the saved height, it
                    // becomes the new saved height, and the window returns to resize mode with the
                    // emoji panel hidden.
                    lastKeyboardHeight = tmpValue;
                    if (ScreenUtils.hasNavigationBar()) {
                        lastKeyboardHeight = lastKeyboardHeight - ScreenUtils.getNavigationBarHeight(mActivity);
                    }
                    // Only a real change is persisted, so repeated layouts with the keyboard up do
                    // not rewrite the stored height.
                    if (keyboardHeight != lastKeyboardHeight) {
                        LogUtils.d("ChatFragment", "in onGlobalLayout mKeyboardHeight from " + keyboardHeight + " changed to: " + lastKeyboardHeight + "android.os.Build.BRAND=" + Build.BRAND);
                        keyboardHeight = lastKeyboardHeight;
                        ScreenUtils.saveKeyboardHeight(mActivity, keyboardHeight);
                        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        if (emojiInputLayout.isShown()) {
                            emojiInputLayout.setVisibility(View.GONE);
                            emojiShowing = false;
                        }
                    }
                }
            }
        });
        // Tapping the input while the panel is up and the measured height differs from the saved
        // one drops the panel and uses resize mode, so the keyboard comes up over a correctly
        // sized layout.
        inputEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (emojiInputLayout.isShown() && lastKeyboardHeight != keyboardHeight) {// 表情面板正在显示，此时键盘高度变化
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    emojiInputLayout.setVisibility(View.GONE);
                    emojiShowing = false;
                }
            }
        });
    }

    /**
     * The menu dialog is built on the first tap and reused. Its items are fixed by `chatMode`,
     * which was read once in `initData`.
     */
    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
        // In sleep mode the list has two items and lacks the report entry; otherwise it has three.
        if (moreMenuDialog == null) {
            ArrayAdapter<String> adapter = null;
            if ("mode_sleep".equals(chatMode)) {
                adapter = new ArrayAdapter<String>(mActivity, R.layout.item_list_textview, new String[]{
                        "查看个人主页", "拉黑",
                });
            } else {
                adapter = new ArrayAdapter<String>(mActivity, R.layout.item_list_textview, new String[]
                        {
                                "查看个人主页", "拉黑", "举报"
                        });
            }
            moreMenuDialog = DialogHelper.createListDialogWithCancel(mActivity, adapter, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatches on the displayed text, so these strings must match the ones
                    // passed to the adapter above.
                    String text = (String) parent.getAdapter().getItem(position);
                    if ("拉黑".equals(text)) {
                        // Blacklist request 773. The loading shown next is hidden by the 773
                        // branches of `handleHttpResult` and `onHttpFail`.
                        httpRequestHelper.addToBlacklist(Integer.valueOf(SleepApplication.getInstance().getAccountId()), Integer
                                .valueOf(otherUser.getAccount_id()), ChatFragment.this, new RequestState(773));
                        showLoading("提交中..", true);
                        if (isSleepMode()) {
                            Analytics.onEvent(mActivity, "V110_sleepchat__clickmore_defriend");
                        } else {
                            Analytics.onEvent(mActivity, "V110_userchat__clickmore_defriend");
                        }
                    } else if ("举报".equals(text)) {
                        ActivityNavigator.openReportUser(mActivity, (Serializable) otherUser, false);
                        Analytics.onEvent(mActivity, "V110_userchat__clickmore_report");
                    } else if ("查看个人主页".equals(text)) {
                        ActivityNavigator.openGalleryByAccountAndType(mActivity, otherUser.getAccount_id(), otherUser.getType(), false);
                    }
                    // The dialog is dismissed after any item, including ones with no matching
                    // branch.
                    moreMenuDialog.dismiss();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    moreMenuDialog.dismiss();
                    if (isSleepMode()) {
                        Analytics.onEvent(mActivity, "V110_sleepchat__clickmore_cancel");
                    } else {
                        Analytics.onEvent(mActivity, "V110_userchat__clickmore_cancel");
                    }
                }
            });
        }
        moreMenuDialog.show();
        if (isSleepMode()) {
            Analytics.onEvent(mActivity, "V110_sleepchat__clickmore");
        } else {
            Analytics.onEvent(mActivity, "V110_userchat__clickmore");
        }
    }

    /**
     * Only sleep mode shows gold. The `GET_GOLD` task reads the stored total for this pair, and
     * `onSuccess` writes it to `getGoinTv`. It is re-run after each send reply and on events that
     * may change the total.
     */
    private void requestCoinIncome() {
        if ("mode_sleep".equals(chatMode)) {
            backgroundTask.submit(backgroundTask.createTask(GET_GOLD, this));
        }
    }

    /**
     * True only for the exact "mode_sleep" value; every other mode, including null, counts as user
     * mode for analytics names.
     */
    private boolean isSleepMode() {
        return "mode_sleep".equals(chatMode);
    }

    /**
     * Single click handler for the view ids registered in `setListener`, the guide button and the
     * no-balance dialog buttons.
     */
    @Override
    public void OnClicked(View view) {
        super.OnClicked(view);
        switch (view.getId()) {
            case R.id.chat_guide_know_iv:
                if (guideView != null) {
                    guideView.setVisibility(View.GONE);
                }
                break;
            case R.id.no_balanche_cancel_tv://无余额取消
                noBalanceDialog.dismiss();
                Analytics.onEvent(mActivity, "V110_userchat__notenoughmoney_clickcancel");
                // The tag is the request code stored when the no-balance dialog was first built.
                // 770 adds the extra flower-failure event.
                if ((Integer) view.getTag() == 770) {
                    Analytics.onEvent(mActivity, "V130_chat_giftflower_failed_cancel_click");
                }
                break;
            case R.id.no_balanche_ok_tv://无余额充值
                noBalanceDialog.dismiss();
                ActivityNavigator.openMyPurse(mActivity, false);
                Analytics.onEvent(mActivity, "V110_userchat__notenoughmoney_clickrecharge");
                if ((Integer) view.getTag() == 770) {
                    Analytics.onEvent(mActivity, "V130_chat_giftflower_failed_charge_click");
                }
                break;
            case R.id.msg_chat_get_flower_tv://获得花的提示
                DialogHelper.showPromptResource(mActivity, view, R.string.str_chat_flower_prompt);
                break;
            case R.id.msg_chat_get_goin_tv://获得金币的提示
                DialogHelper.showPromptResource(mActivity, view, R.string.str_chat_get_goin_prompt);
                break;
            case R.id.msg_chat_live_iv:
                // `LiveRoomActivity.isActive` prevents entering a room while one is already open.
                if (!LiveRoomActivity.isActive) {
                    //如果在房间里面的话不进行进入的房间操作
                    RoomEnterGuard.getInstance().enterRoom(otherUser.getRoom_id(), otherUser.getAccountId(), mActivity);
                }
                break;
            // Toggles between the text input and the call bar. Text mode requests focus and forces
            // the keyboard up; call mode hides the keyboard and emoji panel and restores full list
            // height.
            case R.id.msg_chat_switch_chat:
                // `isShown` reflects visibility up the view tree, so the call bar is judged by
                // what is on screen.
                if (callLl.isShown()) {
                    callLl.setVisibility(View.GONE);
                    inputTv.setVisibility(View.VISIBLE);
                    switchChatCtv.setChecked(true);
                    inputTv.requestFocus();
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(1, 0);
                } else {
                    // Hiding the keyboard uses the focused view's token, so some view must hold
                    // focus here.
                    callLl.setVisibility(View.VISIBLE);
                    inputTv.setVisibility(View.GONE);
                    switchChatCtv.setChecked(false);
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiInputLayout.setVisibility(View.GONE);
                    resetListHeight();
                }
                Analytics.onEvent(mActivity, "V110_userchat__clickkeyboardicon");
                break;
            case R.id.msg_chat_user_call_ll: //点击拨打电话
                // Calls go ahead only when `in_other_black` is 0; any other value shows the
                // blocked toast.
                if (otherUser.getIn_other_black() == 0) {
                    ActivityNavigator.callUserWithChecks(mActivity, otherUser, false);
                } else {
                    showToast(R.string.in_other_black);
                }
                Analytics.onEvent(mActivity, "V110_userchat__clickcall");
                break;
            // Opening emoji always forces text mode, closes the function grid, focuses the input
            // and puts the cursor at the end before deciding between the panel and the keyboard.
            case R.id.msg_chat_user_open_emoji://打开或者关闭表情布局
                if (callLl.isShown()) {
                    callLl.setVisibility(View.GONE);
                }
                if (!inputTv.isShown()) {
                    inputTv.setVisibility(View.VISIBLE);
                }
                if (!switchChatCtv.isChecked()) {
                    switchChatCtv.setChecked(true);
                }
                if (functionGrid.isShown()) {
                    functionGrid.setVisibility(View.GONE);
                }
                if (!inputEt.isFocused()) {
                    inputEt.requestFocus();
                }
                // Puts the cursor after the last character, so an emoji chosen next is inserted at
                // the end of the text.
                inputEt.setSelection(inputEt.getText().length());
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Equal heights mean the panel can take the keyboard's exact space. Pan mode plus
                // `lockListHeight` then keeps the list from resizing while one replaces the other.
                // The else branch uses resize mode instead, since the saved height is
                // untrustworthy.
                if (keyboardHeight == lastKeyboardHeight) {
                    emojiInputLayout.setEmojiInputLayoutHeight(keyboardHeight);
                    if (emojiShowing) {// 表情面板正在显示，此时应该显示软件盘
                        // 1. 设置软键盘的弹出模式
                        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        // 2. 锁定聊天列表高度
                        lockListHeight();
                        // 3. 保持表情面板显示
                        if (!emojiInputLayout.isShown()) {
                            emojiInputLayout.setVisibility(View.VISIBLE);
                        }
                        emojiShowing = false;
                        // 4. 显示软键盘
                        imm.toggleSoftInput(1, 0);
                        LogUtils.d("ChatFragment", "hide mEmojiInputLayout,show softinput");
                    } else {// 表情面板没有显示，此时应该显示表情面板
                        // 1. 设置软键盘的弹出模式
                        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        // With the keyboard up, the list is locked before the panel appears and
                        // the keyboard hides, so the swap happens without a resize. With it down,
                        // the panel simply appears.
                        if (ScreenUtils.isSoftInputShowing(mActivity)) {
                            lockListHeight();
                            // 2. 显示表情面板
                            if (!emojiInputLayout.isShown()) {
                                emojiInputLayout.setVisibility(View.VISIBLE);
                            }
                            emojiShowing = true;
                            // 3. 隐藏软键盘
                            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                        } else {
                            if (!emojiInputLayout.isShown()) {
                                emojiInputLayout.setVisibility(View.VISIBLE);
                            }
                            emojiShowing = true;
                        }
                        // The 10 ms delay lets the new panel take its space before scrolling to
                        // the last message.
                        messageList.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                messageList.setSelection(messageList.getBottom());
                            }
                        }, 10);
                        LogUtils.d("ChatFragment", "show mEmojiInputLayout,hide softinput");
                    }
                } else {
                    // Falls back to at least `minKeyboardHeight`. Example: a saved height of 0
                    // with a 300 threshold gives a 300-pixel panel.
                    emojiInputLayout.setEmojiInputLayoutHeight(Math.max(keyboardHeight, minKeyboardHeight));
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    resetListHeight();
                    // The panel was up, so it is closed and the keyboard is shown only if not
                    // already showing, because toggling a visible keyboard would hide it.
                    if (emojiShowing) {// 表情面板正在显示，此时应该关闭表情面板,并显示键盘
                        if (emojiInputLayout.isShown()) {
                            emojiInputLayout.setVisibility(View.GONE);
                        }
                        if (!ScreenUtils.isSoftInputShowing(mActivity)) {
                            imm.toggleSoftInput(1, 0);
                        }
                        emojiShowing = false;
                    } else {// 表情面板没有显示，此时应该显示表情面板
                        // The panel was not up, so the keyboard hides if showing, and the panel
                        // then shows in resize mode.
                        if (ScreenUtils.isSoftInputShowing(mActivity)) {
                            // 隐藏软键盘
                            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                        }
                        if (!emojiInputLayout.isShown()) {
                            emojiInputLayout.setVisibility(View.VISIBLE);
                        }
                        emojiShowing = true;
                    }
                }
                break;
            // Sends the raw text; `sendText` trims it and clears the input.
            case R.id.msg_chat_user_send_tv:
                sendText(inputEt.getText().toString());
                if (isSleepMode()) {
                    Analytics.onEvent(mActivity, "V110_sleepchat__clicksend");
                } else {
                    Analytics.onEvent(mActivity, "V110_userchat_clicksend");
                }
                break;
            // Toggles the function grid. When shown, it takes the saved keyboard height, so it
            // occupies the keyboard's space. A height of 0, meaning nothing has been measured,
            // leaves the layout height alone.
            case R.id.msg_chat_user_show_function://显示功能布局
                if (functionGrid.isShown()) {
                    functionGrid.setVisibility(View.GONE);
                } else {
                    functionGrid.setVisibility(View.VISIBLE);
                    if (keyboardHeight != 0) {
                        ViewGroup.LayoutParams params = functionGrid.getLayoutParams();
                        params.height = keyboardHeight;
                        functionGrid.setMinimumHeight(keyboardHeight);
                        functionGrid.setLayoutParams(params);
                    }
                }
                if (emojiInputLayout.isShown()) {
                    emojiInputLayout.setVisibility(View.GONE);
                }
                InputMethodManager inputMgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden whether the grid opened or closed, and the emoji panel is
                // always closed, since only one of the three can hold the bottom area.
                inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                messageList.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        messageList.setSelection(messageList.getBottom());
                    }
                }, 10);
                if (isSleepMode()) {
                    Analytics.onEvent(mActivity, "V110_sleepchat__clickplus");
                } else {
                    Analytics.onEvent(mActivity, "V110_userchat_clickplus");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pins the current pixel height into both the list's and its container's layout params, so the
     * list stays the same size while the keyboard and panel swap. The fields are changed in place
     * and take effect on the next layout pass.
     */
    private void lockListHeight() {
        int height = messageList.getHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageList.getLayoutParams();
        lp.height = height;
        RelativeLayout.LayoutParams refreshLp = (RelativeLayout.LayoutParams) msgListLl.getLayoutParams();
        refreshLp.height = height;
    }

    /**
     * Undoes `lockListHeight` by putting both params back to MATCH_PARENT; called whenever the
     * layout goes back to resize behaviour.
     */
    public void resetListHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageList.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams refreshLp = (RelativeLayout.LayoutParams) msgListLl.getLayoutParams();
        refreshLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
    }

    /**
     * Posts a money-picture message (type 9, `Is_look` 0) with the photo path and amount, then
     * sends `envelopeMsg` as a separate text message.
     */
    public void sendRedPacketPicture(float gold, String envelopeMsg, String filePath) {
        LogUtils.i("dev01", "开始发送红包图 value = " + gold + " ,msg = " + envelopeMsg + " ,path = " + filePath);
        MessageDBItem item = new MessageDBItem();
        item.setFrom_account_id(SleepApplication.getInstance().getAccountId());
        item.setTo_account_id(otherUser.getAccount_id());
        MessageMoneyPictureBody body = new MessageMoneyPictureBody();
        body.setAddress(filePath);
        // 0 marks the picture as not yet opened; `indexOfPicture` leaves received unopened ones
        // out of the viewer, but sent ones are always included.
        body.setIs_look(0);
        body.setImg_time_capsule(gold);
        item.setBody(body);
        // Dated 2 seconds earlier than now so that sorting by time keeps the picture before its
        // caption. Example: now = 1000 s puts the picture at 998 and the caption from `sendText`
        // at 1000.
        item.setCreated_at((int) (System.currentTimeMillis() / 1000) - 2);
        item.setSend(true);
        item.setSend_status(1);
        item.setType(9);
        item.setUuid(UuidUtils.generateUuid());
        // Optimistic append: the row shows with send status 1 at once, and the result comes back
        // later through the event bus.
        messages.add(item);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
        saveMessage(item);
        try {
            MessageSetItem messageSet = buildMessageSet();
            messageSet.addMessage(MessageConverter.dbItemToNetItem(item));
            BackgroundTask task = backgroundTask.createTask(SAVE_TO_DB, this);
            task.obj1 = messageSet;
            backgroundTask.submit(task);
        } catch (Exception e) {
            LogUtils.e("ChatFragment", "insert database error");
        }
        // The caption goes through the normal text path, with its own uuid and database save.
        sendText(envelopeMsg);
    }

    /**
     * Posts one local picture as type 8 using the same steps as other sends: append, notify,
     * scroll, hand to `messageSender`, then persist a one-message set via `SAVE_TO_DB`. A failed
     * conversion is only logged, and the row stays on screen.
     */
    private void sendPicture(String filePath) {
        MessageDBItem item = new MessageDBItem();
        item.setFrom_account_id(SleepApplication.getInstance().getAccountId());
        item.setTo_account_id(otherUser.getAccount_id());
        MessagePictureBody body = new MessagePictureBody();
        body.setAddress(filePath);
        item.setBody(body);
        item.setCreated_at((int) (System.currentTimeMillis() / 1000));
        item.setSend(true);
        item.setSend_status(1);
        item.setType(8);
        item.setUuid(UuidUtils.generateUuid());
        messages.add(item);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
        saveMessage(item);
        try {
            MessageSetItem messageSet = buildMessageSet();
            messageSet.addMessage(MessageConverter.dbItemToNetItem(item));
            BackgroundTask task = backgroundTask.createTask(SAVE_TO_DB, this);
            task.obj1 = messageSet;
            backgroundTask.submit(task);
        } catch (Exception e) {
            LogUtils.e("ChatFragment", "insert database error");
        }
    }

    /**
     * Builds a type 0 text message with a fresh uuid and send status 1, shows it, clears the input
     * and queues it for sending and storage. Also used for truth-question answers and red-packet
     * captions.
     */
    private void sendText(String inputText) {
        // Trimmed before storing, so leading and trailing spaces are never sent.
        inputText = inputText.trim();
        MessageDBItem item = new MessageDBItem();
        item.setFrom_account_id(SleepApplication.getInstance().getAccountId());
        item.setTo_account_id(otherUser.getAccount_id());
        MessageTextBody body = new MessageTextBody();
        body.setMessage(inputText);
        item.setBody(body);
        item.setCreated_at((int) (System.currentTimeMillis() / 1000));
        item.setSend(true);
        item.setSend_status(1);
        item.setType(0);
        item.setUuid(UuidUtils.generateUuid());
        // Appended at the end without sorting; its current timestamp normally keeps it last in
        // time order.
        messages.add(item);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
        // Clearing the input fires the watcher, which swaps the send button back to the plus
        // button.
        inputEt.setText("");
        saveMessage(item);
        try {
            MessageSetItem messageSet = buildMessageSet();
            messageSet.addMessage(MessageConverter.dbItemToNetItem(item));
            BackgroundTask task = backgroundTask.createTask(SAVE_TO_DB, this);
            task.obj1 = messageSet;
            backgroundTask.submit(task);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ChatFragment", "insert database error");
        }

    }

    /**
     * Flower gifts (type 6) carry only the count; no uuid, timestamp or status is set. Unlike
     * other sends, the item is not appended or stored here; the list changes only when later
     * events report the gift.
     */
    private void sendGift(int giftCount) {
        MessageDBItem item = new MessageDBItem();
        item.setFrom_account_id(SleepApplication.getInstance().getAccountId());
        item.setTo_account_id(otherUser.getAccount_id());
        MessageGiftBody body = new MessageGiftBody();
        body.setGift_num(giftCount);
        item.setBody(body);
        item.setType(6);
        // Passes the partner object along, while every other send passes null through
        // `saveMessage`.
        saveMessageForUser(item, otherUser);
    }

    /**
     * 消息重发
     */
    private void resendMessage(int position, MessageDBItem item) {
        // Resets the failed item to sending, moves it from its old position to the end of the list
        // and re-queues it. Only that one row is written back through `ReSEND_TO_DB`, not a whole
        // message set.
        item.setSend_status(1);
        messages.remove(position);
        messages.add(item);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
        saveMessage(item);
        try {
            BackgroundTask task = backgroundTask.createTask(ReSEND_TO_DB, this);
            task.obj1 = MessageConverter.dbItemToNetItem(item);
            backgroundTask.submit(task);
        } catch (Exception e) {
            LogUtils.e("ChatFragment", "insert database error");
        }
    }

    /**
     * Always returns true; the actual send and its outcome are handled by `MessageManager` with no
     * partner object.
     */
    private boolean saveMessage(MessageDBItem item) {
        messageSender.addMessageTask(item, null);
        return true;
    }

    /**
     * Same as `saveMessage`, but hands the partner `User` to `MessageManager` as well.
     */
    private boolean saveMessageForUser(MessageDBItem item, User user) {
        messageSender.addMessageTask(item, user);
        return true;
    }

    /**
     * Loads an older page from the network, using the oldest loaded message's `created_at` as the
     * cursor and a page size of 20. With nothing loaded, there is no cursor, so the spinner is
     * just stopped after 300 ms.
     */
    @Override
    public void onRefresh() {
        if (messages == null || messages.size() == 0) {
            messageList.postDelayed(new Runnable() {

                @Override
                public void run() {
                    messageList.stopRefresh();
                }
            }, 300);
            return;
        }
        // Relies on `messages` being oldest first, which `GET_FROM_DB` guarantees by sorting and
        // `GET_MORE_FROM_DB` keeps by prepending a sorted page.
        int created_at = messages.get(0).getCreated_at();
        // Reply 772 is parsed without saving in `GET_MORE_FROM_DB`, then prepended in `onSuccess`.
        chatHttpService.getAccountMessageHistory(otherUser.getAccount_id(), created_at, 20, ChatFragment.this, new RequestState
                (772));
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Function grid clicks are matched by label text against the arrays built in `initData`.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FunctionMenuAdapter adapter = (FunctionMenuAdapter) parent.getAdapter();
        FunctionMenuAdapter.FunctionItem functionItem = (FunctionMenuAdapter.FunctionItem) adapter.getItem(position);
        String text = functionItem.text;
        // The gift dialog is shown through the child fragment manager, so it is tied to this
        // fragment's lifecycle.
        if ("礼物".equals(text)) {
            FragmentManager fm = getChildFragmentManager();
            SendGiftDialogFragment.newInstance(otherUser, 1, -1).showDialog(fm, "sendGift");
        } else if ("图片".equals(text)) {
            if ("mode_user".equals(SleepApplication.getInstance().getMode())) {
                Analytics.onEvent(mActivity, "V140_userchat_clickpictureicon");
            } else {
                Analytics.onEvent(mActivity, "V140_sleepchat_clickpictureicon");

            }
            // Pictures go through the one-time content warning before the picker opens.
            checkPornWarning(text);
        } else if ("真心话".equals(text)) {
            // Request 770: the loading shown here is hidden in both reply paths, and a successful
            // reply is stored and appended through `SAVE_SEND_RESULT_TO_DB`.
            showLoading("发送中...", false);
            chatHttpService.sendMessage(SleepApplication.getInstance().getAccountId(), otherUser.getAccount_id(),
                    1, null, 0f, this, new RequestState(770));
            if (isSleepMode()) {
                Analytics.onEvent(mActivity, "V110_sleepchat__clickplus_clicktruth");
            } else {
                Analytics.onEvent(mActivity, "V110_userchat__clickplus_clicktruth");
            }
        } else if ("红包".equals(text)) {
            ActivityNavigator.openSendEnvelope(mActivity, otherUser, false);
            Analytics.onEvent(mActivity, "V110_userchat__clickmoneybutton");
        } else if ("道具商城".equals(text)) {
            // Guards the prop dialog on a partner being present.
            if (otherUser != null) {
                showPropDialog(otherUser);
            }
        } else if ("红包图".equals(text)) {
            Analytics.onEvent(mActivity, "V140_sleepchat_clickredpacketpictureicon");
            checkPornWarning(text);
        }
    }

    /**
     * Opens the prop shop dialog for the given user as a child fragment and logs the page-click
     * event by its string resource name.
     */
    private void showPropDialog(User user) {
        FragmentManager fm = getChildFragmentManager();
        SendPropDialogFragment propDialogFragment = SendPropDialogFragment.newInstance(user, 1, -1);
        propDialogFragment.show(fm, "sendProp");
        //道具商城
        Analytics.onEvent(mActivity, getResources().getString(R.string.V290_chat_propsPage_click));
    }

    /**
     * The first pick after install shows a warning with only a confirm button. Confirming writes
     * the preference false and opens the picker; cancelling leaves the flag true, so the warning
     * returns next time.
     */
    private void checkPornWarning(final String text) {
        // Defaults to true, so a missing preference means the warning is still due.
        if (PreferenceUtils.getBoolean(mActivity, "need_porn_warning", true)) {
            final MenuDialog dialog = DialogHelper.createResourceAlert(mActivity, R.string.base_alert_title, R
                    .string.porn_warinig_str, null, null);
            DialogHelper.hideCancelButton(dialog);
            DialogHelper.setButtonTexts(dialog, "我知道了", null);
            DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    // The flag is cleared before the picker opens, so a later back-out from the
                    // picker does not bring the warning back.
                    PreferenceUtils.putBoolean(mActivity, "need_porn_warning", false);
                    dialog.cancel();
                    pickImage(text);
                }

                @Override
                public void onCancelClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            pickImage(text);
        }
    }

    /**
     * Opens the photo picker with result codes 1281 or 1282, which `onActivityResult` matches. Any
     * other label opens nothing.
     */
    private void pickImage(String text) {
        if ("图片".equals(text)) {
            // Camera output is written under `pictureTempFile` with a millisecond suffix.
            ActivityNavigator.startPhotoSelect(mActivity, true, true, false, 9, 0, pictureTempFile +
                    System.currentTimeMillis() + ".jpg", null, "确定", 1281);
        } else if ("红包图".equals(text)) {
            ActivityNavigator.startPhotoSelect(mActivity, true, true, false, 1, 0, pictureTempFile +
                    System.currentTimeMillis() + ".jpg", null, "下一步", 1282);
        }
    }

    /**
     * Task codes for `TaskManager`. Each value picks one branch in the run callback and one in
     * `onSuccess`, so a new task needs both branches.
     */
    protected static final int SAVE_TO_DB = 517;

    protected static final int SAVE_RESULT_TO_DB = 514;

    protected static final int GET_MORE_FROM_DB = 516;

    protected static final int GET_FROM_DB = 513;

    protected static final int SAVE_SEND_RESULT_TO_DB = 518;  //保存发送消息的结果

    protected static final int ReSEND_TO_DB = 519;  //保存重发的消息

    protected static final int GET_GOLD = 520;  //拿到金币

    /**
     * Dispatches on the request code chosen where each call was made: 770 sendMessage, 771
     * first history page, 772 older page, 773 blacklist, 774 partner profile. Parsing and database
     * writes go to backgroundTask, and their view updates happen in onSuccess.
     */
    public void handleHttpResult(String result, RequestState state) {
        switch (state.requestCode) {
            case 770:
                hideLoading();
                // The raw reply is parsed and saved by the task, and the appended item appears in
                // `onSuccess`, which keeps JSON and database work inside the task.
                BackgroundTask task3 = backgroundTask.createTask(SAVE_SEND_RESULT_TO_DB, this);
                task3.obj1 = result;
                backgroundTask.submit(task3);
                break;
            case 771:
                LogUtils.d("ChatFragment", "the chat data is  = " + result);
                BackgroundTask task = backgroundTask.createTask(SAVE_RESULT_TO_DB, this);
                task.obj1 = result;
                backgroundTask.submit(task);
                // The first page has now been attempted, so pulling for older pages is allowed;
                // `onRefresh` uses the oldest loaded message as the cursor.
                messageList.setPullRefreshEnable(true);
                break;
            case 772:
                BackgroundTask task2 = backgroundTask.createTask(GET_MORE_FROM_DB, this);
                task2.obj1 = result;
                backgroundTask.submit(task2);
                // The spinner stops as soon as the reply arrives; `onSuccess` stops it again after
                // the page is prepended.
                messageList.stopRefresh();
                break;
            case 773:
                hideLoading();
                showToast("拉黑成功");
                break;
            case 774:
                // Replaces otherUser with the server profile, then sets up the call controls, the
                // flower count and the live icon. It ends by asking for the first history page
                // (771, cursor 0, 20 items), so the network history is requested only after this
                // profile request ends; onHttpFail asks for it too.
                User.UserModel userModel = HttpRequestHelper.parseJson(result, User.UserModel.class);
                // A null or empty parse keeps the intent's user, so the code below still works
                // from whatever partner data is held.
                if (userModel != null && userModel.data != null) {
                    otherUser = userModel.data;
                }
                // Logs the partner's `show_gift` flag when control buttons are present, or an
                // empty string when they are not.
                LogUtils.d("ChatFragment", "other user :showGift = " + (otherUser.getCtrl_btns() == null ? "" : ("" + otherUser.getCtrl_btns().show_gift)));
                loadOtherHeadwear(otherUser);
                if (userModel != null && userModel.data != null) {
                    String sip_username = userModel.data.getSip_username();
                    AppConfigBean configBean = SleepApplication.getInstance().getAppConfig();
                    if (configBean.isOpen()) {
                        flowerLayout.setFlowerNum(userModel.data.getFlower_num());
                    } else {
                        if ("mode_user".equals(chatMode)) {
                            flowerLayout.setFlowerNum(userModel.data.getFlower_num());
                        }
                    }
                    int userType = userModel.data.getType();
                    // A `msg_cost` of 0 or below marks messages as free. Type-17 events turn this
                    // back off only when a message reports a positive cost.
                    if (otherUser.getMsg_cost() <= 0) {
                        freeMessage = true;
                    }
                    // Without control buttons, or with `show_record` not equal to 1, only text
                    // chat is offered: the switch and call bar hide, the input shows, call views
                    // stay disabled and the input gets the 10dp margin.
                    if (otherUser.getCtrl_btns() == null || otherUser.getCtrl_btns().show_record != 1) {
                        //隐藏通话相关控件，只能用文字交流
                        if (switchChatCtv.isShown()) {
                            switchChatCtv.setVisibility(View.GONE);
                        }
                        if (callLl.isShown()) {
                            callLl.setVisibility(View.GONE);
                        }
                        if (!inputTv.isShown()) {
                            inputTv.setVisibility(View.VISIBLE);
                        }
                        callTv.setEnabled(false);
                        callLl.setEnabled(false);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputTv.getLayoutParams();
                        params.leftMargin = ScreenUtils.dp2px(mActivity, 10.0F);
                        userLl.requestLayout();
                    } else {
                        // Calling is enabled only when a SIP username exists; otherwise the
                        // controls stay disabled from `findView`.
                        if (!StringUtils.isEmpty(sip_username)) {
                            callLl.setEnabled(true);
                            callTv.setEnabled(true);
                        }
                    }
                    // `userType` 0 also marks messages as free. Any other type shows the live icon
                    // only when `is_live` is 1.
                    if (userType == 0) {
                        freeMessage = true;
                    } else {
                        if (otherUser.getIs_live() == 1) {
                            liveIv.setVisibility(View.VISIBLE);
                        } else {
                            //没有开启直播则不显示图标
                            liveIv.setVisibility(View.GONE);
                        }
                    }
                }
                // Set only on the success path, so the call bubble in the list keeps showing the
                // no-info toast after a failed profile request.
                userInfoLoaded = true;
                chatHttpService.getAccountMessageHistory(otherUser.getAccount_id(), 0, 20, ChatFragment.this, new RequestState
                        (771));
                break;
            default:
                break;
        }
    }

    /**
     * Each failure branch mirrors a success branch: it hides loading, re-enables refresh, stops
     * the spinner, or still requests the first history page.
     */
    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        switch (state.requestCode) {
            case 770:
                hideLoading();
                requestNetError(errorCode);
                if (isSleepMode()) {
                    Analytics.onEvent(mActivity, "V110_sleepchat__sendmessagefail");
                } else {
                    Analytics.onEvent(mActivity, "V110_userchat_sendmessagefail");
                }
                break;
            // Refresh is enabled even when the first page failed, so the user can still pull from
            // the local data.
            case 771:
                messageList.setPullRefreshEnable(true);
                break;
            case 772:
                messageList.stopRefresh();
                break;
            case 773:
                hideLoading();
                ErrorHandler.showError(errorCode);
                break;
            // With the profile failed, history is requested for the intent's partner anyway, so
            // the chat still fills.
            case 774:
                chatHttpService.getAccountMessageHistory(otherUser.getAccount_id(), 0, 20, ChatFragment.this, new RequestState
                        (771));
                break;
            default:
                break;
        }
    }

    /**
     * Loads the partner's headwear icon only to hand its bitmap to the adapter. A throwaway
     * `ImageView` is the target, and only `onLoadingComplete` matters. An empty URL is passed when
     * the partner has no attire or headwear.
     */
    private void loadOtherHeadwear(User user) {
        String headwearUrl = "";
        if (user != null) {
            if (user.getAttire_info() != null && user.getAttire_info().getHeadwear() != null) {
                headwearUrl = user.getAttire_info().getHeadwear().getIcon_url();
            }
        }
        // On completion the adapter gets the bitmap as the received-side decoration and redraws.
        ImageLoader.getInstance().displayImage(headwearUrl, new ImageView(mActivity), new ImageLoadingListener() {


            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                chatAdapter.setReceiveBitmap(loadedImage);
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Same as `loadOtherHeadwear`, but for the current user, and the bitmap is given to the
     * adapter as the sent-side decoration.
     */
    private void loadSelfHeadwear() {
        String headwearUrl = "";
        User user = SleepApplication.getInstance().getCurrentUser();
        if (user != null) {
            if (user.getAttire_info() != null && user.getAttire_info().getHeadwear() != null) {
                headwearUrl = user.getAttire_info().getHeadwear().getIcon_url();
            }

        }
        ImageLoader.getInstance().displayImage(headwearUrl, new ImageView(mActivity), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                chatAdapter.setSendBitmap(loadedImage);
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Creates the task manager under this class's name with one run callback. Each branch does its
     * parsing or database work and, where a result is needed, swaps `msg.obj1` for it before
     * `onSuccess` reads it.
     */
    private void initBackgroundTask() {
        backgroundTask = new TaskManager(getClass().getName(), new RunCallback() {

            @Override
            public void run(BackgroundTask msg) throws Exception {
                // A thrown exception from JSON or the database leaves `onSuccess` unused for that
                // task; `onFailure` here is empty.
                switch (msg.what) {
                    case SAVE_TO_DB:
                        MessageSetItem messageSet = (MessageSetItem) msg.obj1;
                        messageDao.saveMessageSet(messageSet);
                        break;
                    case SAVE_SEND_RESULT_TO_DB:
                        // Parses the send reply, stores it as a one-message set and keeps the
                        // converted item in `obj1` for `onSuccess` to append.
                        MessageNetItem item = MessageConverter.parseMessageInfoFromData((String) msg.obj1);
                        MessageDBItem localItem = MessageConverter.netItemToDbItem(item);
                        MessageSetItem localMessageSet = buildMessageSet();
                        localMessageSet.addMessage(item);
                        messageDao.saveMessageSet(localMessageSet);
                        // `obj1` changes from the raw reply string to a `MessageDBItem`;
                        // `onSuccess` casts it to that type.
                        msg.obj1 = localItem;
                        // A positive `get_gold_coin` is added to the stored total for this pair,
                        // which the next `GET_GOLD` read picks up.
                        float isGotCoinGold = item.getGet_gold_coin();
                        if (isGotCoinGold > 0) {
                            messageDao.addGold(SleepApplication.getInstance().getAccountId(), otherUser.getAccount_id(), isGotCoinGold);
                        }
                        // Both balances from the reply are written to the user repository and to
                        // the application's in-memory copy.
                        UserRepository userRepository = UserRepository.getInstance();
                        userRepository.updateTimeCapsuleBalance(item.getTime_capsule_balance());
                        userRepository.updateGoldCoinBalance(item.getGold_coin_balance());
                        SleepApplication.getInstance().updateTimeCapsuleBalance(item.getTime_capsule_balance() + "");
                        SleepApplication.getInstance().updateGoldCoinBalance(item.getGold_coin_balance() + "");
                        break;
                    // Stores the first network page (771) as one message set with both counts set
                    // to 0. `onSuccess` then reloads the screen from the database.
                    case SAVE_RESULT_TO_DB:
                        String jsonString = (String) msg.obj1;
                        JSONObject json = new JSONObject(jsonString);
                        json = json.getJSONObject("data");
                        JSONArray resultArr = json.getJSONArray("message_list");
                        MessageSetItem set = MessageConverter.fillMessageSet(buildMessageSet(), resultArr);
                        // Both counters are forced to 0 while the page is stored, so a page the
                        // user is already viewing is not counted as new.
                        set.setCount(0);
                        set.setMarkCount(0);
                        messageDao.saveMessageSet(set);
                        break;
                    // Older pages (772) are only converted, not saved, so the database keeps just
                    // the latest messages written by other paths.
                    case GET_MORE_FROM_DB:
                        jsonString = (String) msg.obj1;
                        json = new JSONObject(jsonString);
                        json = json.getJSONObject("data");
                        resultArr = json.getJSONArray("message_list");
                        set = MessageConverter.fillMessageSet(buildMessageSet(), resultArr);
                        List<MessageNetItem> netItems = set.getMessage_list();
                        List<MessageDBItem> items = new ArrayList<MessageDBItem>();
                        for (MessageNetItem netItem : netItems) {
                            items.add(MessageConverter.netItemToDbItem(netItem));
                        }
                        // `obj1` becomes a list of `MessageDBItem` in server order; `onSuccess`
                        // sorts it.
                        msg.obj1 = items;
                        break;
                    // Reads the latest 20 messages for this pair. Any still at status 1 are set to
                    // 2 and written back, since nothing is still sending when the screen reloads.
                    case GET_FROM_DB:
                        List<MessageDBItem> result = messageDao.getChatMessages(SleepApplication.getInstance().getAccountId(), otherUser
                                .getAccount_id(), 0, 20);
                        for (MessageDBItem dbItem : result) {
                            // 仍处于发送中的消息标记为发送失败
                            if (dbItem.getSend_status() == 1) {
                                // Each changed row is written back individually through a net-item
                                // conversion.
                                dbItem.setSend_status(2);
                                messageDao.saveMessage(MessageConverter.dbItemToNetItem(dbItem));
                            }
                        }
                        // The list goes back to `onSuccess`, which replaces the screen contents
                        // with it.
                        msg.obj1 = result;
                        break;
                    case ReSEND_TO_DB:
                        MessageNetItem netItem = (MessageNetItem) msg.obj1;
                        messageDao.saveMessage(netItem);
                        break;
                    // Gold for the current user with this partner, as a `Float` in `obj1`.
                    case GET_GOLD:
                        float gold = messageDao.getGoldNum(SleepApplication.getInstance().getAccountId(),
                                otherUser.getAccount_id());
                        msg.obj1 = gold;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Applies task results on the screen; `TaskManager` calls this after the matching run branch
     * completes.
     */
    @Override
    public void onSuccess(BackgroundTask msg) {
        switch (msg.what) {
            case SAVE_SEND_RESULT_TO_DB:
                MessageDBItem item = (MessageDBItem) msg.obj1;
                messages.add(item);
                // Each confirmed send counts toward the call tip and refreshes the gold total.
                addCallTip();
                requestCoinIncome();
                chatAdapter.notifyDataSetChanged();
                break;
            case SAVE_RESULT_TO_DB:
                backgroundTask.submit(backgroundTask.createTask(GET_FROM_DB, this));
                break;
            case GET_MORE_FROM_DB:
                List<MessageDBItem> items = (List<MessageDBItem>) msg.obj1;
                // Sorts the older page by `created_at`, ascending, with equal times compared as 0.
                // Example: 30, 10, 20 becomes 10, 20, 30, so the prepend below keeps the list
                // oldest first.
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByTime((MessageDBItem) lhs, (MessageDBItem) rhs);
                    }

                    public int compareByTime(MessageDBItem lhs, MessageDBItem rhs) {
                        return (lhs.getCreated_at() < rhs.getCreated_at()) ? -1 : (lhs.getCreated_at() == rhs
                                .getCreated_at() ? 0 : 1);
                    }
                });
                messageList.stopRefresh();
                // The older page is prepended.
                messages.addAll(0, items);
                chatAdapter.notifyDataSetChanged();
                // Selection jumps to position `items.size()`, so with 20 older items the view
                // lands near the row that was at the top before, instead of at the start.
                messageList.setSelection(items.size());
                break;
            case GET_FROM_DB:
                // Replaces the whole list with the database page, so a reload after the network
                // page has no duplicates.
                messages.clear();
                messages.addAll((List<MessageDBItem>) msg.obj1);
                // The random-match tip is added before sorting and carries the current time, so it
                // sorts to the end.
                addRandomTip();
                // Sorting happens in the adapter because the database page and the tip are not
                // guaranteed to be in order.
                chatAdapter.sortByTime();
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(messageList.getBottom());
                break;
            case GET_GOLD:
                // Only requested in sleep mode, so the counter appears only there.
                float gold = (Float) msg.obj1;
                getGoinTv.setVisibility(View.VISIBLE);
                getGoinTv.setText("+" + formatCoin(gold) + "哄币");
                break;
            default:
                break;
        }
    }

    /**
     * Fixed two decimals with at least one integer digit. Example: 3.5 gives "3.50", 0 gives
     * "0.00", 1234.567 gives "1234.57".
     */
    private String formatCoin(Float gold) {
        DecimalFormat df = new DecimalFormat("###0.00");
        return df.format(gold);
    }

    @Override
    public void onFailure(BackgroundTask msg) {
    }

    /**
     * The flower view is resumed and stopped together with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        flowerLayout.resume();
    }

    /**
     * Stops the flower view when the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        flowerLayout.stop();
    }

    /**
     * Unregisters from the event bus, cancels a pending gif load and releases the horn and flower
     * views. The gif cancel only runs if a gift gif was ever shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (giftGifIv != null) {
            ImageLoader.getInstance().cancelDisplayTask(giftGifIv);
        }
        commonHornView.release();
        flowerLayout.release();
    }

    /**
     * Handles bus events by `type`. Each case casts `payload` to the type its sender uses: a
     * message set for most cases, a list of sets for 18, and horn objects for 35 and 41.
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            // The payload is a `MessageNetItem`. A positive `msg_cost` ends free messaging;
            // nothing here turns it back on.
            case 17:
                addCallTip();
                requestCoinIncome();
                // Free-message status only goes from true to false in this branch.
                if (freeMessage) {
                    if (((MessageNetItem) event.payload).getMsg_cost() > 0) {
                        freeMessage = false;
                    }
                }
                chatAdapter.notifyDataSetChanged();
                break;
            // Incoming message sets. Only sets whose `account_id` matches the partner are
            // appended. Gift items (types 6, 14 and 16) then either add flowers (`gift_type` 100)
            // or play their gif when an address is present.
            case 18:
                List<MessageSetItem> list = (List<MessageSetItem>) event.payload;
                for (MessageSetItem messageSet : list) {
                    // Sets for other conversations in the same batch are skipped.
                    if (messageSet != null && messageSet.getAccount_id() == otherUser.getAccount_id()) {
                        List<MessageNetItem> messages = messageSet.getMessage_list();
                        this.messages.addAll(MessageConverter.netItemsToDbItems(messages));
                        chatAdapter.notifyDataSetChanged();
                        try {
                            for (MessageNetItem messageNetItem : messages) {
                                // A conversion failure exits this loop without error, so later
                                // items in the set get no animation, though they are already on
                                // screen.
                                if (messageNetItem.getType() == 6 || messageNetItem.getType() == 14 || messageNetItem.getType() == 16) {
                                    MessageGiftBody body = (MessageGiftBody) MessageConverter.netItemToDbItem(messageNetItem).getBody();
                                    // Flower gifts add `gift_num` flowers to the flower view
                                    // instead of playing a gif.
                                    if (body.getGift_type() == 100) {//鲜花
                                        int i = body.getGift_num();
                                        flowerLayout.addFlowers(i);
                                    } else {
                                        if (!StringUtils.isEmpty(body.getGift_gif_addr())) {
                                            playGiftAnim(body.getGift_gif_addr(), body.getGift_gif_times());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                LogUtils.d("ChatFragment", "get newMessageSetItem new list size=" + list.size());
                break;
            // Send failure. `arg1` is the error code, `arg2` the request code and `extra` the
            // description; for 770 the payload is a count, and one failure event is logged per
            // unit. Example: a payload of 3 logs three events.
            case 20:
                chatAdapter.notifyDataSetChanged();
                int errorCode = event.arg1;
                int requestCode = event.arg2;
                String desc = (String) event.extra;
                if (requestCode == 770) {
                    // Only the 770 case casts the payload to an `Integer`.
                    int num = (Integer) event.payload;
                    for (int i = 0; i < num; i++) {
                        Analytics.onEvent(mActivity, "V130_chat_giftflower_failed_click");
                    }
                }
                onSendError(errorCode, desc, requestCode);
                if (isSleepMode()) {
                    Analytics.onEvent(mActivity, "V110_sleepchat__sendmessagefail");
                } else {
                    Analytics.onEvent(mActivity, "V110_userchat_sendmessagefail");
                }
                break;
            // Both event types append the first message of the set without filtering by partner.
            case 21:
            case 36:
                MessageSetItem messageSet = (MessageSetItem) event.payload;
                // Only index 0 is used, so each of these events is expected to carry one message.
                MessageNetItem netItem = messageSet.getMessage_list().get(0);
                try {
                    MessageDBItem item = MessageConverter.netItemToDbItem(netItem);
                    messages.add(item);
                    chatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A flower-send result. A positive flower count updates the view, gold is re-read,
            // each flower in a gift of `gift_type` 100 logs one success event, and the item is
            // appended.
            case 22:
                messageSet = (MessageSetItem) event.payload;
                netItem = messageSet.getMessage_list().get(0);
                // Zero or negative counts leave the displayed count unchanged.
                if (netItem != null && netItem.getFlowerNum() > 0) {
                    flowerLayout.setFlowerNum(netItem.getFlowerNum());
                }
                requestCoinIncome(); //需重新计算
                try {
                    MessageDBItem item = MessageConverter.netItemToDbItem(netItem);
                    if (item.getType() == 6 || item.getType() == 14 || item.getType() == 16) {
                        MessageGiftBody body = (MessageGiftBody) item.getBody();
                        // Example: a gift of 5 flowers logs the success event five times.
                        if (body.getGift_type() == 100) {//每送出一朵鲜花统计一次
                            int i = body.getGift_num();
                            for (int j = 0; j < i; j++) {
                                Analytics.onEvent(mActivity, "V130_chat_giftflower_succeed_click");
                            }
                        }
                    }
                    messages.add(item);
                    chatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A gift message is shown with its animation through `showGiftMessage`, after the
            // function grid closes.
            case 33:
                messageSet = (MessageSetItem) event.payload;
                netItem = messageSet.getMessage_list().get(0);
                if (functionGrid.isShown()) {
                    functionGrid.setVisibility(View.GONE);
                }
                try {
                    MessageDBItem item = MessageConverter.netItemToDbItem(netItem);
                    showGiftMessage(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("ChatFragment", "get gift success msg");
                break;
            // With the config open, the count goes to the text counter shown in `initData`;
            // otherwise the flower view gets it.
            case 34:
                //更新玫瑰数量通知
                if (SleepApplication.getInstance().getAppConfig().isOpen()) {
                    getFlowerTv.setText("" + event.arg1); //更新玫瑰数量
                } else {
                    flowerLayout.setFlowerNum(event.arg1);
                }
                break;
            // One big-horn banner is added to the horn view.
            case 35: //大喇叭
                LogUtils.d("ChatFragment", "big_laba");
                BigHorn bigHorn = (BigHorn) event.payload;
                commonHornView.addHorn(bigHorn);
                break;
            case 38:
                messageSet = (MessageSetItem) event.payload;
                netItem = messageSet.getMessage_list().get(0);
                if (functionGrid.isShown()) {
                    functionGrid.setVisibility(View.GONE);
                }
                try {
                    MessageDBItem item = MessageConverter.netItemToDbItem(netItem);
                    messages.add(item);
                    chatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.d("ChatFragment", "get gift success msg");
                break;
            // Replaces the horn view's banners with the given list.
            case 41:
                List<BigHorn> bigHornList = (List<BigHorn>) event.payload;
                commonHornView.setHorns(bigHornList);
                break;
            // Gift messages shown only when the partner is the sender or recipient; other
            // conversations are ignored.
            case 57:
            case 86:
                messageSet = (MessageSetItem) event.payload;
                // Like the other single-message events, only the first message of the set is read.
                netItem = messageSet.getMessage_list().get(0);
                //只处理与当前聊天对象相关的消息
                if (netItem.getTo_account_id() == otherUser.getAccount_id() || netItem.getFrom_account_id() == otherUser.getAccount_id()) {
                    if (functionGrid.isShown()) {
                        functionGrid.setVisibility(View.GONE);
                    }
                    try {
                        MessageDBItem item = MessageConverter.netItemToDbItem(netItem);
                        showGiftMessage(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.d("ChatFragment", "get gift success msg");
                break;
            default:
                break;
        }
    }

    /**
     * Plays a gift gif `playCount` times. The stub is inflated and the listener created on the
     * first call only; later calls reuse both, and the view is hidden when the animation ends.
     */
    private void playGiftAnim(String giftGifAddr, int playCount) {
        LogUtils.d("ChatFragment", "播放礼物动画");
        // A null `giftGifIv` means the stub has never been inflated, and a `ViewStub` can be
        // inflated only once.
        if (giftGifIv == null) {
            View view = giftViewStub.inflate();
            giftGifIv = (GifImageView) view.findViewById(R.id.gift_iv);
            giftAnimListener = new AnimationListener() {
                @Override
                public void onGifAnimationStart() {
                }

                @Override
                public void onGifAnimationLoadFailed() {
                }

                @Override
                public void onGifAnimationRepert(int repertTimes) {
                }

                @Override
                public void onGifAnimationEnd() {
                    giftGifIv.setVisibility(View.GONE);
                }

                @Override
                public void onGifAnimationCancelled() {
                }
            };
        }
        // Loading and playback are left to `ImageUtils`; the shared listener hides the view when
        // the animation ends.
        ImageUtils.loadGif(giftGifAddr, giftGifIv, giftAnimListener, playCount);
    }

    /**
     * Appends a gift message and plays its effect: a gif when one is given, otherwise a 1000 ms
     * animation of the icon, otherwise no effect and the overlay hidden.
     */
    private void showGiftMessage(MessageDBItem item) {
        MessageGiftBody body = (MessageGiftBody) item.getBody();
        final String gift_icon_addr = body.getGift_icon_addr();
        String gift_gif_addr = body.getGift_gif_addr();
        messages.add(item);
        chatAdapter.notifyDataSetChanged();
        messageList.postDelayed(new Runnable() {

            @Override
            public void run() {
                messageList.setSelection(messageList.getBottom());
            }
        }, 10);
        // The gif takes priority; the icon animation is used only when the gif address is empty.
        if (!StringUtils.isEmpty(gift_gif_addr)) {
            playGiftAnim(gift_gif_addr, body.getGift_gif_times());
        } else {
            if (!StringUtils.isEmpty(gift_icon_addr)) {
                giftAnimLl.setVisibility(View.VISIBLE);
                // The animation is built now but started only in `onLoadingComplete`, so it never
                // runs over an empty image.
                final AnimationSet anim = GiftAnimations.createAnimation(mActivity, 1000);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        giftAnimLl.setVisibility(View.GONE);
                    }
                });
                ImageLoader.getInstance().displayImage(gift_icon_addr, giftAnimIv, DisplayImageOptionsHolder
                        .getGiftIconOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (!giftAnimIv.isShown()) {
                            giftAnimIv.setVisibility(View.VISIBLE);
                        }
                        // The overlay hides again in the animation's end callback, so each gift
                        // icon shows briefly.
                        giftAnimLl.startAnimation(anim);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                // With neither address present, a leftover overlay from an earlier gift is hidden.
                if (giftAnimLl.isShown()) {
                    giftAnimLl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds a suggestion to try a call. The counter rises on every call, and only the fifth adds
     * the tip, so it appears at most once per screen and only in user mode. The tip is type 99,
     * shown locally and never sent or saved.
     */
    private void addCallTip() {
        LogUtils.d("ChatFragment", "callTip");
        callTipCount++;
        // Checked with `==`, so calls after the fifth never add it again.
        if (callTipCount == 5) {
            if ("mode_user".equals(SleepApplication.getInstance().getMode())) {
                MessageDBItem item = new MessageDBItem();
                // Local-only row with no sender, recipient or uuid.
                item.setType(99);
                item.setCreated_at((int) (System.currentTimeMillis() / 1000));
                MessageTextBody body = new MessageTextBody();
                body.setMessage("打字累了吧，试试电话聊天吧~");
                item.setBody(body);
                messages.add(item);
                Analytics.onEvent(mActivity, "V110_userchat_remindcallmessage");
            }
        }
    }

    /**
     * Adds a local greeting row when the activity was opened with "isFromRandom" true. It runs on
     * every `GET_FROM_DB` success, right after the list is cleared, so it is re-added each reload
     * rather than stacked.
     */
    private void addRandomTip() {
        // The intent flag defaults to false, so normal opens add nothing.
        if (mActivity.getIntent().getBooleanExtra("isFromRandom", false)) {
            MessageDBItem item = new MessageDBItem();
            item.setType(99);
            item.setCreated_at((int) (System.currentTimeMillis() / 1000));
            MessageTextBody body = new MessageTextBody();
            body.setMessage("茫茫人海，让我一下就找到了你~");
            item.setBody(body);
            messages.add(item);
        }
    }

    /**
     * Maps a send error code to a toast or dialog: no balance, blocked, role-mismatch and
     * stranger-chat codes each have their own handling. Other codes go to `ErrorHandler`. Every
     * path returns true.
     */
    public boolean onSendError(int errorCode, String desc, int requestCode) {
        if (errorCode == 10013) {//这是余额不足
            Analytics.onEvent(mActivity, "V110_userchat__notenoughmoney");
            showNoBalanceDialog(requestCode);
            return true;
        } else if (errorCode == 10026) {
            showToast("你已被对方拉黑，不能发送消息");
            return true;
        } else if (errorCode == 10032) {
            showToast("认证用户与认证用户不可以文字聊天哦~");
            return true;
        } else if (errorCode == 10033) {
            showToast("普通用户之间不可以聊天哦~");
            return true;
        } else if (errorCode == 10114) {
            showAddFriendDialog(ErrorHandler.parseErrorMessage(desc));
            return true;
        } else if (errorCode == 10078) {
            //参数错误
            if (requestCode == 771) {
                // For this code, only request 771 opens a confirm dialog; other request codes
                // return with nothing shown.
                DialogHelper.createConfirmDialog(mActivity).show();
            }
            return true;
        }
        // Any code not listed above goes to `ErrorHandler` with its description.
        ErrorHandler.showErrorMessage(errorCode, desc);
        return true;
    }

    /**
     * Shows the no-balance dialog with texts chosen by request code. It is created once and only
     * its two texts are updated on later calls.
     */
    private void showNoBalanceDialog(int requestCode) {
        // The button tags receive the request code of the first call, and `OnClicked` reads that
        // tag for its extra analytics.
        if (noBalanceDialog == null) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_no_balance_from_gallery, null);
            TextView cancleTv = (TextView) v.findViewById(R.id.no_balanche_cancel_tv);
            TextView okTv = (TextView) v.findViewById(R.id.no_balanche_ok_tv);
            noBalanceTipTv = (TextView) v.findViewById(R.id.no_balance_tip_tv);
            noBalanceContentTv = (TextView) v.findViewById(R.id.no_balance_tv);
            noBalanceDialog = MenuDialog.makeNewDialog(mActivity, v, new int[]{Gravity.CENTER}, null);
            // Tags hold an `Integer`, which `OnClicked` unboxes to compare with 770.
            cancleTv.setTag(requestCode);
            cancleTv.setOnClickListener(this);
            okTv.setTag(requestCode);
            okTv.setOnClickListener(this);
        }
        // Texts are set on every call, so a second failure from another request code shows
        // matching wording.
        if (noBalanceTipTv != null) {
            noBalanceTipTv.setText(getNoBalanceTipRes(requestCode));
        }
        if (noBalanceContentTv != null) {
            noBalanceContentTv.setText(getNoBalanceContentRes(requestCode));
        }
        if (!noBalanceDialog.isShowing()) {
            noBalanceDialog.show();
        }
    }

    /**
     * 769 and 770 have their own tip strings; any other code falls back to the generic no-balance
     * string.
     */
    private int getNoBalanceTipRes(int requestCode) {
        int returnRes = R.string.no_balance;
        switch (requestCode) {
            case 769:
                //文本聊天的余额不足提示
                returnRes = R.string.no_balance_text_tip;
                break;
            case 770:
                //送礼物的文本提示
                returnRes = R.string.no_balance_flower_tip;
                break;
        }
        return returnRes;
    }

    /**
     * Same code-to-string mapping as `getNoBalanceTipRes`, for the dialog's body text.
     */
    private int getNoBalanceContentRes(int requestCode) {
        int returnRes = R.string.no_balance;
        switch (requestCode) {
            case 769:
                //文本聊天的余额不足提示
                returnRes = R.string.no_balance_text_content;
                break;
            case 770:
                //送礼物的文本提示
                returnRes = R.string.no_balance_flower_content;
                break;
        }
        return returnRes;
    }

    /**
     * Only `ACTION_DOWN` is examined. The keyboard hides for touches outside the focused input,
     * the function grid for touches above it, and the emoji panel for touches outside it, the
     * input and its button.
     */
    public void handleTouch(MotionEvent event) {
        // `getCurrentFocus` may be null; `isTouchOutsideEdit` returns false for null, so the token
        // is never read then.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getActivity().getCurrentFocus();
            if (isTouchOutsideEdit(v, event)) {
                LogUtils.d("ChatFragment", "should hide soft input");
                if (v.getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // `isTouchOutsideFunction` returns true only while the grid is shown, so this rarely
            // hides a grid that is already gone.
            if (isTouchOutsideFunction(event)) {
                LogUtils.d("ChatFragment", "should hide function view");
                functionGrid.setVisibility(View.GONE);
            }
            // Always called. Apart from its result, `isTouchOutsideEmoji` sets the window's soft
            // input mode, so it runs on every down event.
            if (isTouchOutsideEmoji(event)) {
                LogUtils.d("ChatFragment", "should hide emoji input");
                emojiInputLayout.setVisibility(View.GONE);
                emojiShowing = false;
            }
        }
    }

    /**
     * Returns true only for touches outside the panel, the emoji button row and the input strip.
     * It also sets the soft input mode: pan when tapping the input while the panel shows, and
     * resize otherwise (except on the emoji button, which keeps the mode).
     */
    private boolean isTouchOutsideEmoji(MotionEvent event) {
        boolean isOutsideEmoji = false;
        int[] leftTop = {0, 0};
        float x = event.getX();
        float y = event.getY();
        // A touch inside the visible panel returns false at once, without changing the soft input
        // mode.
        if (emojiInputLayout != null && emojiInputLayout.isShown()) {
            emojiInputLayout.getLocationInWindow(leftTop);
            int emojiHeight = emojiInputLayout.getHeight();
            int emojiWidth = emojiInputLayout.getWidth();
            int emojiLeft = leftTop[0];
            int emojiTop = leftTop[1];
            if (x > emojiLeft && x < emojiWidth + emojiLeft && y > emojiTop && y < emojiTop + emojiHeight) {
                return isOutsideEmoji;
            }
        }
        // `leftTop` is reused for each view's window position, so each read replaces the previous
        // view's numbers.
        openEmojiTv.getLocationInWindow(leftTop);
        int height = openEmojiTv.getHeight();
        int width = ScreenUtils.getScreenWidth(mActivity);
        int left = leftTop[0];
        int openEmojiTop = leftTop[1];
        // The button band runs from its left edge to the screen's right edge, at its height. Such
        // touches leave the mode alone, because the emoji button's own handler sets it.
        if (x > left && x < width && y > openEmojiTop && y < openEmojiTop + height) {
            // 点击了表情按钮，不需要调整软键盘弹出模式
        } else {
            // Only `inputTop` and the height are used from the input; the horizontal range is
            // taken from the neighbouring views.
            inputEt.getLocationInWindow(leftTop);
            int inputHeight = inputEt.getHeight();
            int inputWidth = inputEt.getWidth();
            int inputTop = leftTop[1];
            switchChatCtv.getLocationInWindow(leftTop);
            int chatIconWidth = switchChatCtv.getWidth();
            int chatIconRight = leftTop[0] + chatIconWidth;
            // The input strip lies between the switch icon's right edge and the emoji button's
            // left edge. Example: switch right at 120, emoji left at 900, so x = 500 inside the
            // input's height counts as tapping the input.
            if (x > chatIconRight && x < left && y > inputTop && y < inputTop + inputHeight) {
                // 点击了输入框
                emojiShowing = false;
                if (emojiInputLayout.isShown()) {
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            } else {
                // Any other touch counts as outside; resize mode returns so the next keyboard
                // resizes the layout normally.
                isOutsideEmoji = true;
                // 当前是弹出键盘和表情之外的操作
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        return isOutsideEmoji;
    }

    /**
     * True only when the focused view is an `EditText` and the touch lies above or below its row.
     * The row counts across the full screen width, so side buttons on the same line keep the
     * keyboard up.
     */
    private boolean isTouchOutsideEdit(View view, MotionEvent event) {
        boolean isOutSideEdit = false;
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            // The right edge is the screen width, not the view's, which widens the "inside" band
            // to the whole row.
            int right = ScreenUtils.getScreenWidth(mActivity);
            if (event.getX() > 0 && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                LogUtils.d("ChatFragment", "false");
            } else {
                LogUtils.d("ChatFragment", "true");
                isOutSideEdit = true;
            }
        }
        return isOutSideEdit;
    }

    /**
     * True only when the grid is visible and the touch lands above the grid's top but not on the
     * plus button. Tapping the plus button is left to its own toggle.
     */
    private boolean isTouchOutsideFunction(MotionEvent event) {
        boolean isOutsideFunction = true;
        // A hidden grid, or a touch inside or below its top, returns false.
        if (functionGrid != null && functionGrid.isShown()) {
            int[] leftTop = {0, 0};
            functionGrid.getLocationInWindow(leftTop);
            int[] pengLeft = {0, 0};
            showFunctionCtv.getLocationInWindow(pengLeft);
            int height = showFunctionCtv.getHeight();
            int width = showFunctionCtv.getWidth();
            int functionTop = leftTop[1];
            int pengTop = pengLeft[1];
            int pengLeftX = pengLeft[0];
            float y = event.getY();
            float x = event.getX();
            // 点在功能布局上方且不在加号按钮上
            if (y < functionTop && !(y > pengTop && y < pengTop + height && x > pengLeftX && x < pengLeftX + width)) {
                return isOutsideFunction;
            }
        }
        // Reached for a hidden grid or a touch at or below its top.
        return false;
    }

    /**
     * On back, posts event type 9 with the partner's account id in `arg2` and `arg1` set to 0,
     * then logs the return event.
     */
    @Override
    protected void onTabLeftClick(View v) {
        super.onTabLeftClick(v);
        // The event is posted before the host handles back any further, so subscribers get the
        // partner id while this chat is closing.
        EventMessage event = new EventMessage(9);
        event.arg1 = 0;
        event.arg2 = otherUser.getAccount_id();
        EventBusHelper.post(event);
        if (isSleepMode()) {
            Analytics.onEvent(mActivity, "V110_sleepchat__clickreturn");
        } else {
            Analytics.onEvent(mActivity, "V110_userchat__clickreturn");
        }
    }

    /**
     * Builds a message-set header for this conversation from the partner's id, avatar, nickname
     * and gender plus the current user's id, with both counters at 0. Callers add the message
     * rows.
     */
    private MessageSetItem buildMessageSet() {
        MessageSetItem messageSet = new MessageSetItem();
        messageSet.setAccount_id(otherUser.getAccount_id());
        messageSet.setLogo_thumb_image_addr(otherUser.getLogo_thumb_image_addr());
        messageSet.setMy_id(SleepApplication.getInstance().getAccountId());
        messageSet.setNickname(otherUser.getNickname());
        messageSet.setGender(otherUser.getGender());
        messageSet.setMarkCount(0);
        messageSet.setCount(0);
        return messageSet;
    }

    /**
     * Receives the chosen truth-question answer and sends it as an ordinary text message.
     */
    @Override
    public void onResult(String text) {
        sendText(text);
        if (isSleepMode()) {
            Analytics.onEvent(mActivity, "V110_sleepchat__clickplus_clicktruth_clickanswer");
        } else {
            Analytics.onEvent(mActivity, "V110_userchat__clickplus_clicktruth_clickanswer");
        }
    }

    /**
     * Set only after a successful 774 reply; until then, the call bubble in the list shows the
     * no-info toast instead of calling.
     */
    private boolean userInfoLoaded = false;

    /**
     * Set true by the 774 handler when the cost is 0 or below or the type is 0; set false by
     * type-17 events that report a positive cost.
     */
    private boolean freeMessage = false;

    /**
     * Adapter row clicks. `data` differs by view id: an account id for avatars, the row's
     * `MessageDBItem` for bubbles. The error icon's tag holds the row position.
     */
    @Override
    public void onItemClick(View view, Object data) {
        switch (view.getId()) {
            // The two checks are separate, so an id equal to both would open both pages; each side
            // opens its own gallery with its type.
            case R.id.chat_face:
                int accountId = (Integer) data;
                if (accountId == SleepApplication.getInstance().getAccountId()) {
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, (Integer) data, SleepApplication.getInstance().getCurrentUser()
                            .getType(), false);
                }
                if (accountId == otherUser.getAccount_id()) {
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, (Integer) data, otherUser.getType(), false);
                    Analytics.onEvent(mActivity, "V110_userchat_clickheadphoto");
                }
                break;
            // The call bubble uses the same `in_other_black` check as the call bar, once the
            // profile has loaded.
            case R.id.chat_send_text_tv:
                if (userInfoLoaded) {
                    if (otherUser.getIn_other_black() == 0) {
                        ActivityNavigator.callUserWithChecks(mActivity, otherUser, false);
                    } else {
                        showToast(R.string.in_other_black);
                    }
                } else {
                    showToast(R.string.no_get_user_info);
                }
                break;
            // The tag is the list position, which `resendMessage` removes before appending the
            // item again.
            case R.id.chat_error_iv:
                MessageDBItem item = (MessageDBItem) data;
                resendMessage((Integer) view.getTag(), item);
                break;
            // Opens the envelope by id when the body is present; the analytics event is logged
            // either way.
            case R.id.chat_open_money_tv:
                MessageDBItem dbItem = (MessageDBItem) data;
                MessageMoneyBody moneyBody = ((MessageMoneyBody) dbItem.getBody());
                if (moneyBody != null) {
                    ActivityNavigator.openShowEnvelope(mActivity, moneyBody.getEnvelope_id(), false);
                }
                if (isSleepMode()) {
                    Analytics.onEvent(mActivity, "V110_sleepchat__clickreceivedmoneymessage");
                } else {
                    Analytics.onEvent(mActivity, "V110_userchat__clicksleepreceivedmoneymessage");
                }
                break;
            // Opens the viewer on all viewable chat pictures, starting at this one;
            // `indexOfPicture` rebuilds `picturePaths` before it is passed along.
            case R.id.chat_send_picture_lock:
            case R.id.chat_send_picture_iv:
                int index = indexOfPicture(((MessagePictureBody) ((MessageDBItem) data).getBody())
                        .getAvailableAddress(false));
                ActivityNavigator.openImageDetailWithOptions(mActivity, (ArrayList<String>) picturePaths, index, "查看图片",
                        false, true);
                break;
            // An unopened money picture goes to the host activity's open dialog with its message
            // id and amount. Opened ones, and plain pictures, open in the viewer.
            case R.id.chat_receive_picture_iv:
            case R.id.chat_receive_picture_lock:
                if (((MessageDBItem) data).getBody() instanceof MessageMoneyPictureBody
                        && ((MessageMoneyPictureBody) ((MessageDBItem) data).getBody()).getIs_look() == 0) {
                    ((ChatActivity) mActivity).showOpenMoneyPicture(otherUser,
                            ((MessageDBItem) data).getMessage_id(),
                            ((MessageMoneyPictureBody) ((MessageDBItem) data).getBody()).getImg_time_capsule());
                    Analytics.onEvent(mActivity, "V140_userchat_userclicknoopenredpacketpicture");
                    break;
                }
                //跳转到看图
                Analytics.onEvent(mActivity, "V140_userchat_userclickopenredpacketpicture");
                int index2 = indexOfPicture(((MessagePictureBody) ((MessageDBItem) data).getBody())
                        .getAvailableAddress(false));
                ActivityNavigator.openImageDetailWithOptions(mActivity, (ArrayList<String>) picturePaths, index2, "查看图片",
                        false, true);
                break;
            // Analytics depends on direction: the received-money event when the current user is
            // the recipient, and the check-money event otherwise. The envelope then opens in both
            // cases.
            case R.id.money_rl:
                MessageDBItem moneyItem = (MessageDBItem) data;
                MessageMoneyBody moneyBody2 = (MessageMoneyBody) moneyItem.getBody();
                if (moneyItem.getTo_account_id() == SleepApplication.getInstance().getAccountId()) {
                    //主播端在收到的红包气泡上统计
                    Analytics.onEvent(mActivity, "V110_sleepchat__clickreceivemoney");
                } else {
                    Analytics.onEvent(mActivity, "V110_userchat__clickcheckmoney");
                }
                ActivityNavigator.openShowEnvelope(mActivity, moneyBody2.getEnvelope_id(), false);
                break;
            // Both reward-pass bubbles open the same reward task detail.
            case R.id.send_pass_rl:
            case R.id.receive_pass_rl:
                Analytics.onEvent(mActivity, "V180_Chat_Chatmessage_enterOfferarewardInformation_click");
                MessageRewardPassBody rewardPassBody = (MessageRewardPassBody) ((MessageDBItem) data).getBody();
                ActivityNavigator.openDetailReward(mActivity, rewardPassBody.getReward_task_id());
                break;
            case R.id.receive_prop_rl:
                ActivityNavigator.openPropMarket(mActivity, true, false);
                break;
            // A spy-game invite opens the match screen for the room in the message.
            case R.id.chat_cl:
                MessageSpyInviteBody body = (MessageSpyInviteBody) ((MessageDBItem) data).getBody();
                SpyMatchActivity.startWithRoom(getActivity(), body.getRoom_id());
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilt by each `indexOfPicture` call and handed to the viewer, so it always reflects the
     * current list order.
     */
    private List<String> picturePaths;

    /**
     * Lists every viewable picture in chat order and returns the position of `path`. Type 8
     * pictures are always included, type 9 money pictures only when opened or sent by the current
     * user. A path that is not found gives 0.
     */
    private int indexOfPicture(String path) {
        if (picturePaths == null) {
            picturePaths = new ArrayList<String>();
        }
        picturePaths.clear();
        int index = 0;
        for (MessageDBItem item : messages) {
            // Example: rows picture A, text, picture B. Clicking B gives paths [A, B] and index 1.
            if (item.getType() == 8) {
                String address = ((MessagePictureBody) item.getBody()).getAvailableAddress(false);
                picturePaths.add(address);
                if (path.equals(address)) {
                    index = picturePaths.size() - 1;
                }
            } else if (item.getType() == 9) {
                MessageMoneyPictureBody moneyPictureBody = (MessageMoneyPictureBody) item.getBody();
                // Opened (`Is_look` 1) or sent pictures are viewable.
                if (moneyPictureBody.getIs_look() == 1 || item.isSend()) {//发出来的或者看了的才能传递过去
                    String address = moneyPictureBody.getAvailableAddress(false);
                    picturePaths.add(address);
                    if (path.equals(address)) {
                        index = picturePaths.size() - 1;
                    }
                }
            }
        }
        // If the same address appears twice, the later position wins, since each match overwrites
        // `index`.
        return index;
    }

    /**
     * Inserts the emoji at the input's cursor.
     */
    @Override
    public void onEmojiSelected(Emojicon emoji) {
        EmojiUtils.insertEmoji(inputEt, emoji);
    }

    /**
     * Mimics a soft-keyboard delete on the input, so one character or emoji span before the cursor
     * is removed as the keyboard would.
     */
    @Override
    public void onDelete() {
        // Only a down event is sent; `EditText` acts on key down for deletion.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        inputEt.dispatchKeyEvent(event);
    }

    /**
     * Animated emojis are not inserted into the text; each one is sent at once as its own message.
     */
    @Override
    public void onAdvanceEmojiSelected(AdvanceEmojiicon emoji) {
        sendEmoji(emoji.getEmojiTag());
    }

    /**
     * 发送动态图表情
     */
    private void sendEmoji(String emojiTag) {
        // Builds a type 7 message holding the emoji tag, and goes through the same append, send
        // and `SAVE_TO_DB` steps as text and pictures.
        MessageDBItem item = new MessageDBItem();
        item.setFrom_account_id(SleepApplication.getInstance().getAccountId());
        item.setTo_account_id(otherUser.getAccount_id());
        MessageEmojiBody body = new MessageEmojiBody();
        body.setMessage(emojiTag);
        item.setBody(body);
        item.setCreated_at((int) (System.currentTimeMillis() / 1000));
        item.setSend(true);
        item.setSend_status(1);
        item.setType(7);
        item.setUuid(UuidUtils.generateUuid());
        messages.add(item);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
        saveMessage(item);
        try {
            MessageSetItem messageSet = buildMessageSet();
            messageSet.addMessage(MessageConverter.dbItemToNetItem(item));
            BackgroundTask task = backgroundTask.createTask(SAVE_TO_DB, this);
            task.obj1 = messageSet;
            backgroundTask.submit(task);
        } catch (Exception e) {
            LogUtils.e("ChatFragment", "insert database error");
        }
    }

    /**
     * Hides the emoji panel and the keyboard. Returns true only when the panel was showing, so a
     * caller can tell whether there was something of this screen's own to close; hiding the
     * keyboard does not affect the result.
     */
    public boolean hideEmojiAndKeyboard() {
        boolean result = false;
        if (emojiInputLayout.isShown()) {
            emojiInputLayout.setVisibility(View.GONE);
            resetListHeight();
            emojiShowing = false;
            result = true;
        }
        // The token is null when the input is not attached to a window, so the hide call is
        // skipped then.
        if (inputEt.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return result;
    }

    /**
     * Sends `giftCnt` flowers through `sendGift` and pops the combo counter away if it is up. The
     * flower-icon event is logged only in sleep mode.
     */
    @Override
    public void onFlowerClick(int giftCnt) {
        sendGift(giftCnt);
        if (comboView != null && comboView.getVisibility() == View.VISIBLE) {
            hideComboView();
        }
        if (SleepApplication.getInstance().getMode().equals("mode_sleep")) {
            Analytics.onEvent(mActivity, "V270_chat_sleepclickflowericon");
        }
    }

    /**
     * Shows or updates the combo counter. The view is inflated on the first combo and pops in only
     * when it was GONE, so repeated combos just change and pulse the number.
     */
    @Override
    public void onFlowerCombo(int count) {
        if (comboView == null) {
            comboView = comboViewStub.inflate();
            comboCountTv = (TextView) comboView.findViewById(R.id.combo_count_tv);
        }
        // `hideComboView` sets GONE at the end of its animation, which lets the next combo replay
        // this pop-in.
        if (comboView.getVisibility() == View.GONE) {
            comboView.setVisibility(View.VISIBLE);
            showComboView();
        }
        // The count replaces the text each time rather than adding to it.
        comboCountTv.setText("" + count);
        startComboTextAnim();
    }

    /**
     * Scales the combo view from 0 to 1 on both axes over 100 ms.
     */
    public void showComboView() {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(comboView, "scaleY", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(comboView, "scaleX", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(100);
        set.start();
    }

    /**
     * Pulses the number from 0 up to 3 times size and back to 1 over 100 ms.
     */
    private void startComboTextAnim() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(comboCountTv, "scaleX", 0f, 3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(comboCountTv, "scaleY", 0f, 3f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(100);
        set.start();
    }

    /**
     * Shrinks the combo view to 0 over 100 ms, then sets it GONE in the end callback, only if it
     * is still visible.
     */
    private void hideComboView() {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(comboView, "scaleY", 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(comboView, "scaleX", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(100);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // Setting GONE here rather than before the animation keeps the view visible while it
            // shrinks.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (comboView != null && comboView.getVisibility() == View.VISIBLE) {
                    comboView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Opens the viewer on one picture, then reloads the conversation from the database.
     */
    public void viewPicture(final String path) {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        ActivityNavigator.openImageDetail(mActivity, paths, 0, "查看图片", false);
        // The reload goes through `GET_FROM_DB`, which also marks any message still at status 1 as
        // failed.
        backgroundTask.submit(backgroundTask.createTask(GET_FROM_DB, this));
    }

    /**
     * 1281 sends each chosen path as its own picture in selection order. 1282 hands only the first
     * path to the host activity's money-picture flow. A null intent or empty list does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> result = null;
        switch (requestCode) {
            case 1281:
                result = null;
                String path = null;
                if (data != null) {
                    result = data.getStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                }
                // Example: three selected photos produce three picture messages with three uuids,
                // appended in the order returned.
                if (result != null && result.size() != 0) {
                    for (int i = 0; i < result.size(); i++) {
                        path = result.get(i);
                        sendPicture(path);
                    }
                }
                break;
            case 1282:
                result = null;
                if (data != null) {
                    result = data.getStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                }
                // Only the first path is used even if the picker returned more.
                if (result != null && result.size() != 0) {
                    ((ChatActivity) mActivity).showSendMoneyPicture(result.get(0));
                }
                break;
        }
    }

    /**
     * Shown for the friend-required error. The server's message is used when present, otherwise a
     * default text. Confirming opens a friend request for the partner.
     */
    private void showAddFriendDialog(String desc) {
        // Also covers a null description, since `TextUtils.isEmpty` is true for null.
        if (TextUtils.isEmpty(desc)) {
            desc = "该用户已设置关闭陌生人搭讪，快加好友申请聊天吧~";
        }
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.withTitle("温馨提示").withMessage(desc).withButtons("取消", "加好友").setCallback(new
                ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                dialog.dismiss();
                AddFriendDialog addFriendDialog = new AddFriendDialog(getActivity(), otherUser.getAccount_id());
                addFriendDialog.show();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

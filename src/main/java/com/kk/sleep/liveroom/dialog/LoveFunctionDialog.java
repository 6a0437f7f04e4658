/*
 * Shows a seat user's card in the love room. The constructor inflates the card, binds its views
 * and starts a user-info request, and the card's content is set only once that request succeeds.
 * Every network call carries a RequestState: its requestCode picks the branch in handleResult, and
 * its page field carries the state that was asked for. Each result handler can therefore update
 * the cached user and refresh the matching control without asking the server again. Manager, album
 * and gift buttons are built in code and added to one row, and pending requests are cancelled when
 * the window detaches.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.chatroom.view.AlbumDialog;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;
import com.kk.sleep.model.AlbumList;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.gift.SendGiftDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the result callback for every request it sends, passing itself both to the request
 * factory and to each individual call.
 */
public class LoveFunctionDialog extends Dialog implements HttpRequestHelper.ResultCallback {
    private static final String TAG = "LoveFunctionDialog";

    private TextView albumButton;
    private TextView kickButton;
    private TextView giftButton;
    private TextView heartButton;
    private TextView lightButton;
    private TextView holdHandsButton;
    private TextView banMicButton;
    private FragmentActivity activity;

    private LoveRoomSeatListResponse.DataBean seatData;

    private boolean showGiftButton;

    private int roomId;
    private int accountId;
    private int seatId;
    private int step;
    private int dialogType;
    private boolean isManager;
    /**
     * Copied from the seat's is_touched and set to 1 after a successful 204 response.
     */
    private int isTouched;
    private boolean canConfession;
    private int lightOff;
    private int iconPadding;

    /**
     * Field initializers run before the constructor body, so these request objects already exist
     * when the constructor calls loadUserInfo; all come from one factory built with this dialog as
     * its callback.
     */
    private RequestFactory httpHelper = new RequestFactory(this);
    private AccompanimentRequests chatRoomApi = (AccompanimentRequests) httpHelper.create(14);
    private BalanceRequest followApi = (BalanceRequest) httpHelper.create(1);
    private LiveRoomRequests loveRoomApi = (LiveRoomRequests) httpHelper.create(20);

    private User user;

    private SendGiftDialogFragment giftDialog;

    private AlbumDialog albumDialog;

    private List<AlbumList.AlbumItem> albumList;

    private View dialogView;

    private MenuDialog loadingDialog;

    private boolean hasRevealedLover;

    private boolean isLover;

    @Override
    public void onHttpSuccess(Object o, RequestState requestState) {
        // The response is handed on as its raw string; only the user-info branch parses it.
        handleResult((String) o, requestState);
    }


    /**
     * Shorthand with canConfession 0; every shorter constructor ends in the six-argument one.
     */
    public LoveFunctionDialog(Context context, int type, LoveRoomSeatListResponse.DataBean data) {
        this(context, type, 0, data);
    }

    public LoveFunctionDialog(Context context, int type, boolean lover, boolean hasRevealedLover, LoveRoomSeatListResponse.DataBean data) {
        this(context, type, 0, lover, hasRevealedLover, data);
    }

    /**
     * Defaults both lover flags to false.
     */
    public LoveFunctionDialog(Context context, int type, int canConfession, LoveRoomSeatListResponse.DataBean data) {
        this(context, type, canConfession, false, false, data);
    }

    /**
     * Full constructor that every shorter form delegates to.
     */
    public LoveFunctionDialog(Context context, int type, int canConfession, boolean lover, boolean hasRevealedLover, LoveRoomSeatListResponse.DataBean data) {
        super(context, R.style.menudialogStyle);
        // A FragmentActivity is required because sendGift shows the gift dialog through
        // getSupportFragmentManager; any other context fails here, before any view is built or
        // request sent.
        if (!(context instanceof FragmentActivity)) {
            throw new IllegalStateException("context must be instance of FragmentActivity");
        }
        activity = (FragmentActivity) context;
        seatData = data;
        accountId = data.account_id;
        roomId = data.room_id;
        seatId = data.seat_id;
        isTouched = data.is_touched;
        // Only a can_confession of exactly 1 enables confession; 0 or any other value leaves it
        // false.
        this.canConfession = data.can_confession == 1;
        lightOff = canConfession;
        this.hasRevealedLover = hasRevealedLover;
        isLover = lover;
        Log.d(TAG, "mHasRevealedLover: " + this.hasRevealedLover);
        // Must run before content is added; setContentView is reached only later, from bindUser,
        // so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are bound before the request starts so that bindUser can fill them when the
        // response arrives.
        initView(type);
        loadUserInfo(roomId, accountId);
    }

    @Override
    public void show() {
        super.show();
        // The impression event is logged only after the window has been shown.
        Analytics.onEvent(activity, R.string.V310_loveroom_seatusercard);
    }

    @Override
    public void onDetachedFromWindow() {
        // Closes the loading and album dialogs this card owns and asks all three request objects
        // to cancel their calls, since their handlers write to this card's views.
        super.onDetachedFromWindow();
        hideLoading();
        dismissAlbumDialog();
        chatRoomApi.cancelAll();
        followApi.cancelAll();
        loveRoomApi.cancelAll();
    }

    /**
     * Dispatches on the requestCode set when the call was made: 200 follow, 201 user info, 202
     * mic, 203 kick, 204 heart, 205 light, 206 hold hands, 207 silence. Other codes only close the
     * loading dialog.
     */
    public void handleResult(String result, RequestState requestState) {
        // Every response, whatever branch follows, first closes the loading dialog that the
        // matching request opened.
        hideLoading();

        switch (requestState.requestCode) {
            case 200: // 关注
                onFollowResult(requestState);
                break;
            case 201: // 获取用户信息
                bindUser(result);
                break;
            case 202: // 禁麦
                onForbidMicResult(requestState);
                break;
            case 203:// 抱她下座
                // A kick changes no local state; the card just shows a toast and closes.
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case 204: // 心动
                isTouched = 1;
                refreshHeartButton();
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case 205: // 灭灯
                lightOff = 1;
                refreshLightButton();
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case 206: // 牵手
                canConfession = false;
                refreshHandHoldButton();
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case 207: // 禁言
                onSilenceResult(requestState);
                break;
        }
    }


    @Override
    public void onHttpFail(int errorNo, String errorMsg, RequestState requestState) {
        hideLoading();
        ErrorHandler.handleError(errorNo, errorMsg);

        // Without user info the content view was never set, so a failed 201 request closes the
        // otherwise empty dialog; other failures leave the card open with its last state.
        if (requestState.requestCode == 201) {
            dismiss();
        }
    }

    public void setStep(int step) {
        LogUtils.log(TAG, "setStep() called with: step = [" + step + "]");
        this.step = step;
    }

    /* ==================== Setup View ==================== */
    public void setGiftButtonShown(boolean show) {
        // Adding places the gift button first in the row; removing does nothing if no gift button
        // was ever added.
        showGiftButton = show;
        if (showGiftButton) {
            addGiftButton();
        } else {
            removeGiftButton();
        }
    }

    /**
     * Builds the card's fixed parts from the dialog type; it must run before bindUser, which
     * writes to the views bound here.
     */
    private void initView(int type) {
        dialogType = type;

        // Computed first because each button added below uses it as the gap between icon and text.
        iconPadding = ScreenUtils.dpToPx(getContext(), 8f);

        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_love_room_function_card, null);
        // Bind locates LoveFunctionDialog_ViewBinding for this class and fills the @BindView
        // fields from the inflated card.
        ButterKnife.bind(this, dialogView);

        // Type 102 adds the manager buttons at once; for other types bindUser adds them later, and
        // only if the user record's is_manager is 1.
        switch (type) {
            case 102://禁麦、抱下座
                mBanTyping.setVisibility(View.VISIBLE);
                addManagerButtons();
                break;
        }

        // Added after any manager buttons, so for type 102 the row reads ban mic, kick, album.
        addAlbumButton();

        mFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the user record loads are ignored because toggleFollow reads the
                // follow state from it; guests go to the logout navigation instead of following.
                if (user != null) {
                    if (SleepApplication.getInstance().isGuest()) {
                        ActivityNavigator.logout(activity, false);
                    } else {
                        toggleFollow();
                    }
                }
            }
        });

        mBanTyping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user != null) {
                    toggleSilence();
                }
            }
        });
    }

    /**
     * Parses the 201 response into the cached user, fills every bound view from it and reveals the
     * content.
     */
    private void bindUser(String result) {
        User.UserModel model = HttpRequestHelper.parseJson(result, User.UserModel.class);
        user = model.data;
        isManager = user.is_manager == 1;
        // The type check keeps manager buttons from being added twice when initView already added
        // them for type 102; the ban-typing control stays hidden on the viewer's own card.
        if (isManager) {
            if (!isSelf()) {
                mBanTyping.setVisibility(View.VISIBLE);
            }
            if (dialogType != 102) addManagerButtons();
        }
        // The card becomes visible only here; until now the dialog has no content view.
        showContentView();

        // A missing or empty album falls back to a one-item list holding the thumbnail avatar, so
        // the album dialog always has at least one image to show.
        if (model.data.getAlbums() == null || model.data.getAlbums().size() == 0) {
            List<AlbumList.AlbumItem> albumItemList = new ArrayList<>();
            AlbumList.AlbumItem albumItem = new AlbumList.AlbumItem();
            albumItem.setImage_addr(model.data.getLogo_thumb_image_addr());
            albumItemList.add(albumItem);
            model.data.setAlbums(albumItemList);
        }

        albumList = model.data.getAlbums();


        Glide.with(getContext()).load(user.getAccountAvatar())
                .dontAnimate()
                .placeholder(R.drawable.avatar_default_face)
                .into(mAvatar);

        refreshFanCount();
        // Does nothing unless manager buttons exist, since banMicButton is created only in
        // addManagerButtons.
        refreshMicButton();

        updateBanTypingText(user.is_ban);

        // Type 1 shows the glamour value and glamour grade; any other type shows the wealth value
        // and wealth grade, each with its own icon.
        if (user.getType() == 1) {
            Drawable d = SleepApplication.getInstance().getResources()
                    .getDrawable(R.drawable.live_meili_icon);
            // setCompoundDrawables draws nothing without explicit bounds, unlike the
            // WithIntrinsicBounds variant used for the buttons.
            d.setBounds(0, 0, d.getMinimumWidth(),
                    d.getMinimumHeight());
            mKeyPoint.setCompoundDrawables(d, null, null, null);
            mKeyPoint.setText("魅力值：" + user.getGlamour());
            mLevel.bindData(user.getNickname(), user.getGender(), user.getGlamour_grade_info().curr_glamour_grade, user.getAccountId(), user.getType());
        } else {
            Drawable d = SleepApplication.getInstance().getResources()
                    .getDrawable(R.drawable.live_caifu_icon);
            d.setBounds(0, 0, d.getMinimumWidth(),
                    d.getMinimumHeight());
            mKeyPoint.setCompoundDrawables(d, null, null, null);
            mKeyPoint.setText("财富值：" + user.getWealth());
            mLevel.bindData(user.getNickname(), user.getGender(), user.getWealth_grade_info().curr_wealth_grade, user.getAccountId(), user.getType());
        }
        mTicketTv.setText("本场哄票：" + user.getRecord_ticket());

        // On the viewer's own card the action row is removed from layout, while the follow icon is
        // only made invisible so it still takes its space.
        if (isSelf()) {
            mFunctionButtonView.setVisibility(View.GONE);
            mFocus.setVisibility(View.INVISIBLE);
        } else {
            mFunctionButtonView.setVisibility(View.VISIBLE);
            mFocus.setVisibility(View.VISIBLE);
            updateFocusIcon(user.getIs_attention());
        }
    }

    /**
     * Applies a 200 result: page holds the requested state (0 unfollow, 1 follow), so the fan
     * count moves by one locally. Example: with 10 fans and followed, a tap sends page 0, and
     * success shows 9 fans and the unfollowed icon.
     */
    private void onFollowResult(RequestState requestState) {
        user.setIs_attention(requestState.page);
        if (requestState.page == 0) {
            user.setFans_count(user.getFans_count() - 1);
        } else {
            user.setFans_count(user.getFans_count() + 1);
        }
        refreshFanCount();
        updateFocusIcon(requestState.page);
    }

    /**
     * Page 1 was sent when the mic was already forbidden, so success clears is_forbidden_mic to 0;
     * page 2 sets it to 1. Example: is_forbidden_mic 1, a tap sends operation 6 with page 1, and
     * the button returns to the forbid label.
     */
    private void onForbidMicResult(RequestState requestState) {
        boolean shouldGoOnMic = requestState.page == 1;
        user.is_forbidden_mic = shouldGoOnMic ? 0 : 1;
        refreshMicButton();
    }


    /**
     * Page equals the ban flag that was sent, 0 or 1, and becomes the cached is_ban.
     */
    private void onSilenceResult(RequestState requestState) {
        user.is_ban = requestState.page;
        updateBanTypingText(requestState.page);
    }

    /**
     * Starts the 201 request for the seat's room and account; its result decides whether the card
     * is ever shown.
     */
    private void loadUserInfo(int roomId, int accountId) {
        showLoading();
        chatRoomApi.getLiveUserInfo(roomId, accountId,
                LoveFunctionDialog.this, new RequestState(201));
    }

    /**
     * The page sent is the opposite of the current is_attention, so onFollowResult can apply it
     * without another lookup; any is_attention other than 1 counts as not followed.
     */
    private void toggleFollow() {
        showLoading();
        RequestState requestState = new RequestState(200);
        if (user.getIs_attention() == 1) {
            requestState.page = 0;
            followApi.unfollow(SleepApplication.getInstance().getAccountId(), user
                    .getAccountId(), this, requestState);
        } else {
            requestState.page = 1;
            followApi.follow(SleepApplication.getInstance().getAccountId(), user
                    .getAccountId(), this, requestState);
        }
    }

    /**
     * Chooses operation 6 with page 1 when the mic is already forbidden, and operation 5 with page
     * 2 otherwise; the analytics event follows the same direction.
     */
    private void toggleForbidMic() {
        showLoading();
        boolean isForbid = user.is_forbidden_mic == 1;
        RequestState requestState = new RequestState(202);
        requestState.page = isForbid ? 1 : 2;
        loveRoomApi.requestMicOperate(roomId, accountId, isForbid ? 6 : 5, this, requestState);
        if (isForbid) {
            Analytics.onEvent(activity, R.string.V310_loveroom_cancelforbidgroupchat_click);
        } else {
            Analytics.onEvent(activity, R.string.V310_loveroom_forbidgroupchat_click);
        }
    }

    /**
     * Uses the seat id captured from the seat data; the 203 result only shows a toast and closes
     * the card.
     */
    private void kickFromSeat() {
        Analytics.onEvent(activity, R.string.V310_loveroom_Kicktheseat);
        showLoading();
        loveRoomApi.requestLoveSeatKick(roomId, accountId, seatId, this, new RequestState(203));
    }

    /**
     * Works like toggleFollow for chat bans: the flag sent to setLiveUserBan and the page are both
     * the inverse of the cached is_ban, and any is_ban other than 1 counts as not banned.
     */
    private void toggleSilence() {
        showLoading();
        RequestState requestState = new RequestState(207);
        if (user.is_ban == 1) {
            Analytics.onEvent(activity, R.string.V310_loveroom_clickcancelsilenced);
            requestState.page = 0;
            chatRoomApi.setLiveUserBan(roomId, user.getAccountId(),
                    0, LoveFunctionDialog.this, requestState);
        } else {
            Analytics.onEvent(activity, R.string.V310_loveroom_clicksilenced);
            requestState.page = 1;
            chatRoomApi.setLiveUserBan(roomId, user.getAccountId(),
                    1, LoveFunctionDialog.this, requestState);
        }
    }

    /* ========== UI ========== */
    private void showContentView() {
        setContentView(dialogView);
    }

    /**
     * Creates the ban-mic and kick buttons and appends them to the row; each call creates new
     * views, which is why bindUser skips it for type 102.
     */
    private void addManagerButtons() {
        banMicButton = new TextView(getContext());
        banMicButton.setText("禁麦");
        banMicButton.setGravity(Gravity.CENTER);
        banMicButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ban_mic_icon, 0,
                0);
        banMicButton.setCompoundDrawablePadding(iconPadding);
        banMicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleForbidMic();
            }
        });
        mFunctionButtonView.addView(banMicButton);

        kickButton = new TextView(getContext());
        kickButton.setText("抱Ta下座");
        kickButton.setGravity(Gravity.CENTER);
        kickButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.blind_date_out_icon, 0, 0);
        kickButton.setCompoundDrawablePadding(iconPadding);
        kickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kickFromSeat();
            }
        });
        mFunctionButtonView.addView(kickButton);
    }

    private void addGiftButton() {
        giftButton = new TextView(getContext());
        giftButton.setText("送礼");
        giftButton.setGravity(Gravity.CENTER);
        giftButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.blind_date_gift_icon, 0, 0);
        giftButton.setCompoundDrawablePadding(iconPadding);
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift();
            }
        });
        mFunctionButtonView.addView(giftButton, 0);
    }

    private void addAlbumButton() {
        albumButton = new TextView(getContext());
        albumButton.setText("相册");
        albumButton.setGravity(Gravity.CENTER);
        albumButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_pic_icon, 0, 0);
        albumButton.setCompoundDrawablePadding(iconPadding);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlbum();
            }
        });
        mFunctionButtonView.addView(albumButton);
    }

    private void removeGiftButton() {
        if (giftButton != null) {
            mFunctionButtonView.removeView(giftButton);
        }
    }

    private void refreshFanCount() {
        mFanNum.setText("粉丝数：" + user.getFans_count());
    }

    private void updateFocusIcon(int isFocused) {
        if (isFocused == 1) {
            mFocus.setImageResource(R.drawable.live_liked_icon);
        } else {
            mFocus.setImageResource(R.drawable.live_like_icon);
        }
    }

    /**
     * Text and icon follow is_forbidden_mic: 0 shows the forbid label, any other value the lift
     * label.
     */
    private void refreshMicButton() {
        if (banMicButton != null) {
            String text = user.is_forbidden_mic == 0 ? "禁麦" : "解除禁麦";
            int drawable = user.is_forbidden_mic == 0 ? R.drawable.ban_mic_icon : R.drawable.allow_mic_icon;
            banMicButton.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
            banMicButton.setText(text);
        }
    }

    private void refreshLightButton() {
        String text = lightOff == 1 ? "已灭灯" : "灭灯";
        int drawable = lightOff == 1 ? R.drawable.blind_date_light_off_icon : R.drawable.blind_date_light_on_icon;
        lightButton.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        lightButton.setText(text);
    }

    private void refreshHeartButton() {
        String text = isTouched == 1 ? "已选心动" : "选为心动";
        int drawable = isTouched == 1 ? R.drawable.blind_date_selected_heart_icon : R.drawable.blind_date_select_heart_icon;
        heartButton.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        heartButton.setText(text);
    }

    private void refreshHandHoldButton() {
        String text = "牵手";
        int drawable = canConfession ?
                R.drawable.blind_date_hold_hands_icon : R.drawable.blind_date_hold_hands_seleted_icon;
        holdHandsButton.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        holdHandsButton.setText(text);
    }

    /**
     * A value of 1 shows the unban text, and any other value shows the ban text.
     */
    private void updateBanTypingText(int isBanned) {
        if (isBanned == 1) {
            mBanTyping.setText(R.string.unban_speak);
        } else {
            mBanTyping.setText(R.string.ban_speak);
        }
    }

    /**
     * True when the logged-in account is the one sitting in this seat, compared by account id.
     */
    private boolean isSelf() {
        return SleepApplication.getInstance().getAccountId() == accountId;
    }

    /* ===================== actions ===================== */
    private void sendGift() {
        // The gift dialog is built once and reused, addressed to this seat's account in this room.
        if (giftDialog == null) {
            User receiver = new User();
            receiver.setAccount_id(accountId);
            receiver.setRoomId(roomId);
            giftDialog = SendGiftDialogFragment.newInstance(receiver, 5, -1);
        }

        // Guests are sent to the logout navigation; isAdded keeps the fragment from being shown a
        // second time while it is still attached.
        if (!SleepApplication.getInstance().isGuest()) {
            if (!giftDialog.isAdded()) {
                giftDialog.showDialog(activity.getSupportFragmentManager(), "chatroom");
                Analytics.onEvent(activity, R.string.V310_loveroom_Jclicksendgift);
            }
        } else {
            ActivityNavigator.logout(activity, false);
        }

        // The card closes whether or not the gift dialog was shown.
        dismiss();
    }

    private void showAlbum() {
        Analytics.onEvent(activity, R.string.V310_loveroom_Jinformation_slidepic);
        showAlbumDialog();
    }

    /* ===================== dialog ===================== */
    private void showAlbumDialog() {
        // One album dialog is reused and given the current list each time; detaching this card
        // dismisses it.
        if (albumDialog == null) {
            albumDialog = new AlbumDialog(activity);
        }
        albumDialog.setAlbumList(albumList);
        albumDialog.show();
    }

    private void dismissAlbumDialog() {
        if (albumDialog != null) {
            albumDialog.dismiss();
        }
    }

    /* ===================== loading ===================== */
    private void showLoading() {
        // The loading dialog is created on first use and shared by all requests, so a single
        // hideLoading in any result handler closes it.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(), SleepApplication.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Package-private so that LoveFunctionDialog_ViewBinding in this package can assign them
     * during bind; they stay null until initView runs.
     */
    @BindView(R.id.img)
    CircleImageView mAvatar;
    @BindView(R.id.level)
    NameLevelView mLevel;
    @BindView(R.id.key_point)
    TextView mKeyPoint;
    @BindView(R.id.ticket_tv)
    TextView mTicketTv;
    @BindView(R.id.fan_num)
    TextView mFanNum;
    @BindView(R.id.focus)
    ImageView mFocus;
    @BindView(R.id.ban_typing)
    TextView mBanTyping;
    @BindView(R.id.function_button_view)
    LinearLayout mFunctionButtonView;
}

/*
 * Shows a profile card for a user in a live room. The constructor builds the views and request
 * clients, then bindUser fills them from a User. bindUser compares the target, the logged-in
 * account and the anchor account to decide which actions appear. Follow, ban and mic-forbid taps
 * each send a request tagged with a RequestState: requestCode picks the action and page holds the
 * wanted new value (0 or 1). onHttpSuccess passes the reply to handleHttpResult, which updates the
 * shared user object and the buttons. When the target is the anchor, a photo pager fed by
 * setPhotos replaces the avatar and a recommend-card action appears.
 */
package com.kk.sleep.chatroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.adapter.PhotoLayoutManager;
import com.kk.sleep.chatroom.adapter.PhotoPagerAdapter;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.http.api.OrderRequestApi;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.PropAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.AlbumList;
import com.kk.sleep.model.PropRecommedCardRequest;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.recommendation.tantan.RecommendationInitializer;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.ConfirmDialog;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.NameLevelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the recommend-card and grab-seat views, and as the result
 * callback for every request made through RequestFactory.
 */
public class AnchorCardDialog extends Dialog implements View.OnClickListener, HttpRequestHelper.ResultCallback {
    private NameLevelView nameLevelView;
    private View pointerLayout;
    private TextView pointerText;
    private PhotoPagerAdapter photoAdapter;
    private PhotoRecyclerView photoPager;
    /**
     * The user currently shown. bindUser replaces it, and the click handlers and handleHttpResult
     * read and change its attention, ban and mic flags so the card matches what the server
     * accepted.
     */
    private User user;
    private TextView forbidMicText;
    private TextView banSpeakText;
    private ImageView avatarImage;
    private ImageView focusImage;
    private TextView expHintText;
    private TextView keyPointText;
    private TextView fansText;
    private TextView ticketText;
    private TextView recommendCardText;
    private View grabSeatView;
    /**
     * Seat given by setSeat; it is passed to the seat dialog when grab-seat is tapped.
     */
    private Seat seat;

    /**
     * Request codes carried in RequestState.requestCode and matched in handleHttpResult. The
     * mic-forbid action uses the literal 5 for the same purpose, in both its click handler and
     * handleHttpResult.
     */
    private final int requestAttention = 2;
    private final int requestBan = 3;
    private final int spareRequestCode = 4;
    /**
     * 1-based index shown in the photo counter. setPhotos resets it to 1, and it wraps back to 1
     * after the last photo.
     */
    private int pageIndex = 1;
    /**
     * Photo URLs in pager order. The list is passed to both the adapter and the full-screen image
     * viewer, and setPhotos refills it in place.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private RequestFactory apiFactory;
    private RoomRequestApi roomManageApi;
    private int roomMode;
    private int roomId;
    private int anchorAccountId;
    /**
     * A value of 1 makes bindUser show the ticket count for this show; any other value hides it.
     */
    private int showTicket;
    private OrderRequestApi relationApi;
    /**
     * Created on the first recommend-card confirmation and reused for later ones.
     */
    private LoadingDialog loadingDialog;
    private PropAPI propApi;

    /**
     * Set through setOnBanListener. It receives the new ban state (0 or 1) after a ban or unban
     * reply actually changes that state.
     */
    private ValueChangeListener dismissListener;

    /**
     * Receives the new mic-forbid state (0 or 1) from handleHttpResult when it is not null.
     */
    private ValueChangeListener forbidMicListener;

    /**
     * Whether the viewer is in the room. bindUser combines this with being the anchor to decide
     * whether the ban and mic controls appear.
     */
    private boolean inRoom;

    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        // The cast assumes every successful response body arrives as a String.
        handleHttpResult((String) result, state);
    }

    /**
     * roomId is the room used by ban, mic and recommend-card requests. anchorAccountId is compared
     * with the target and the logged-in account to choose which controls appear. roomMode and
     * showTicket gate the mic and ticket views.
     */
    public AnchorCardDialog(Activity activity, User target, int roomId, int anchorAccountId, boolean inRoom, int roomMode, int showTicket) {
        super(activity, R.style.menudialogStyle);

        // Requests made through these APIs report back to this dialog through onHttpSuccess and
        // onHttpFail.
        apiFactory = new RequestFactory(this);
        roomManageApi = (RoomRequestApi) apiFactory.create(20);
        relationApi = (OrderRequestApi) apiFactory.create(1);

        this.anchorAccountId = anchorAccountId;
        this.roomMode = roomMode;
        this.roomId = roomId;
        this.showTicket = showTicket;

        setContentView(R.layout.dialog_anchor);
        // Tapping the full-screen root outside the card closes the dialog.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 拦截卡片区域的点击，避免关闭对话框
        findViewById(R.id.card_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setCanceledOnTouchOutside(true);

        nameLevelView = (NameLevelView) findViewById(R.id.level);

        RecommendationInitializer.initialize(getContext());
        pointerLayout = findViewById(R.id.pointer_ll);
        pointerText = (TextView) findViewById(R.id.pointer);

        photoPager = (PhotoRecyclerView) findViewById(R.id.anchor_photo_pager);

        photoAdapter = new PhotoPagerAdapter(new ArrayList<String>());
        photoAdapter.setOnItemClickListener(new PhotoPagerAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped photo at its position within the full URL list.
                ActivityNavigator.openImageDetailWithOptions(activity, imageUrls, position, "查看图片", false, true);
                Analytics.onEvent(getContext(), R.string.V290_liveroom_anchorinformation_enlargepic_click);
            }
        });

        photoPager.setAdapter(photoAdapter);
        photoPager.setLayoutManager(new PhotoLayoutManager());

        // Dragging a photo away is treated as moving to the next photo, so it advances the
        // counter.
        PhotoDragController dragController = new PhotoDragController();
        dragController.setListener(new PhotoDragController.DismissListener() {
            @Override
            public void onDismissed() {
                // The counter wraps after the last photo. With 3 photos it shows 2/3, then 3/3,
                // then back to 1/3.
                pageIndex = pageIndex + 1;
                if (pageIndex > imageUrls.size()) {
                    pageIndex = 1;
                }
                pointerText.setText(pageIndex + "/" + imageUrls.size());
                Analytics.onEvent(getContext(), R.string.V290_liveroom_anchorinformation_slidepic_click);
            }
        });
        dragController.attachTo(photoPager);

        forbidMicText = (TextView) findViewById(R.id.forbid_mic);
        banSpeakText = (TextView) findViewById(R.id.ban_speak);
        avatarImage = (ImageView) findViewById(R.id.img);
        focusImage = (ImageView) findViewById(R.id.focus);
        expHintText = (TextView) findViewById(R.id.exp_hint);
        keyPointText = (TextView) findViewById(R.id.key_point);
        fansText = (TextView) findViewById(R.id.fan_num);
        ticketText = (TextView) findViewById(R.id.ticket_tv);
        recommendCardText = (TextView) findViewById(R.id.recommend_card_tv);
        recommendCardText.setOnClickListener(this);
        grabSeatView = findViewById(R.id.grab_seat);

        // bindUser reads the inRoom field, so it is set first. Calling setInRoom later does not
        // refresh the ban or mic buttons until bindUser runs again.
        setInRoom(inRoom);
        bindUser(target);

        // Stretches the window to full screen size so the root view covers the whole screen and
        // can catch taps outside the card.
        getWindow().setLayout(ScreenConfig.screenWidth, ScreenConfig.screenHeight);

        // Recommend-card requests use this Retrofit service, so their results never reach
        // handleHttpResult.
        propApi = RetrofitServiceProvider.getService(PropAPI.class);
    }

    /**
     * The listener is stored in dismissListener, but it is only called when the ban state changes.
     */
    public void setOnBanListener(ValueChangeListener listener) {
        dismissListener = listener;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    /**
     * Can be called again to show another user. Each branch sets both visibility and the click
     * listener, so handlers left from an earlier user are replaced or cleared.
     */
    public void bindUser(User target) {
        this.user = target;
        int userId = SleepApplication.getInstance().getAccountId();

        // The anchor check runs first, so an anchor viewing their own card still gets the homepage
        // icon. For the viewer's own card the icon is INVISIBLE, which keeps its space; anyone
        // else gets the follow toggle.
        if (target.getAccount_id() == anchorAccountId) {
            focusImage.setVisibility(View.VISIBLE);
            focusImage.setOnClickListener(homepageClick);
            focusImage.setImageResource(R.drawable.blind_date_my_page_icon);
        } else if (target.getAccountId() == userId) {
            focusImage.setVisibility(View.INVISIBLE);
            focusImage.setOnClickListener(null);
        } else {
            focusImage.setVisibility(View.VISIBLE);
            focusImage.setOnClickListener(attentionClick);
            updateAttentionIcon(target.getIs_attention());
        }

        // Only the anchor's card shows the photo pager, its counter and the recommend-card action.
        // Other users show their thumbnail avatar, with a gender-based default image.
        if (target.getAccountId() == anchorAccountId) {
            avatarImage.setVisibility(View.GONE);
            photoPager.setVisibility(View.VISIBLE);
            pointerLayout.setVisibility(View.VISIBLE);
            recommendCardText.setVisibility(View.VISIBLE);
        } else {
            avatarImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(target.getLogo_thumb_image_addr(), avatarImage,
                    DisplayImageOptionsHolder.getAvatarByGender(target.getGender()));
            photoPager.setVisibility(View.GONE);
            pointerText.setVisibility(View.GONE);
            pointerLayout.setVisibility(View.GONE);
            recommendCardText.setVisibility(View.GONE);
        }

        // Ban is offered when the viewer is the anchor or is in the room, and the target is
        // neither the viewer nor the anchor.
        if ((userId == anchorAccountId || inRoom) && userId != target.getAccount_id() && target.getAccount_id() != anchorAccountId) {
            banSpeakText.setVisibility(View.VISIBLE);
            banSpeakText.setOnClickListener(silenceClick);
            updateBanText(target.is_ban);
        } else {
            banSpeakText.setVisibility(View.GONE);
            banSpeakText.setOnClickListener(null);
        }

        // Mic-forbid needs roomMode 1 and a seated target (is_seat 1). The viewer must also be the
        // anchor, or be in the room and not be the target. So a seated anchor sees this control on
        // their own card.
        if ((userId == anchorAccountId || (inRoom && userId != target.getAccount_id())) && roomMode == 1 &&
                target.is_seat == 1) {
            forbidMicText.setOnClickListener(forbidMicClick);
            forbidMicText.setVisibility(View.VISIBLE);
            updateForbidMicText(target.is_forbidden_mic);
        } else {
            forbidMicText.setOnClickListener(null);
            forbidMicText.setVisibility(View.GONE);
        }

        fansText.setText("粉丝数：" + target.getFans_count());

        // Type 1 shows glamour; every other type takes the wealth branch. Each branch reads its
        // grade info object without a null check.
        if (target.getType() == 1) {//魅力类型
            Drawable drawable = SleepApplication.getInstance().getResources().getDrawable(R.drawable.live_meili_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            keyPointText.setCompoundDrawables(drawable, null, null, null);
            keyPointText.setText("魅力值：" + user.getGlamour());

            nameLevelView.bindData(target.getNickname(), target.getGender(),
                    target.getGlamour_grade_info().curr_glamour_grade, target.getAccountId(), target.getType());
            // If the current grade is below the next grade, the points still needed are shown
            // highlighted. Equal grades mean the top grade has been reached, so a fixed message is
            // shown instead.
            if (target.getGlamour_grade_info().curr_glamour_grade.getGrade()
                    < target.getGlamour_grade_info().next_glamour_grade.getGrade()) {
                expHintText.setText(Html.fromHtml("离下一级还差<font color=\"#508DC5\">"
                        + target.getUpLevelNeedExp() + "</font>魅力值。"));
            } else {
                expHintText.setText("无敌是多么寂寞。");
            }
        } else {//财富类型
            Drawable drawable = SleepApplication.getInstance().getResources().getDrawable(R.drawable.live_caifu_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            keyPointText.setCompoundDrawables(drawable, null, null, null);
            keyPointText.setText("财富值：" + user.getWealth());

            nameLevelView.bindData(target.getNickname(), target.getGender(),
                    target.getWealth_grade_info().curr_wealth_grade, target.getAccountId(), target.getType());
            if (target.getWealth_grade_info().curr_wealth_grade.getGrade()
                    < target.getWealth_grade_info().next_wealth_grade.getGrade()) {
                expHintText.setText(Html.fromHtml("离下一级还差<font color=\"#508DC5\">"
                        + target.getUpLevelNeedExp() + "</font>财富值。"));
            } else {
                expHintText.setText("无敌是多么寂寞。");
            }
        }

        if (showTicket == 1) {
            ticketText.setText("本场哄票：" + target.getRecord_ticket());
            ticketText.setVisibility(View.VISIBLE);
        } else {
            ticketText.setVisibility(View.GONE);
        }
    }

    /**
     * State 1 shows the followed icon; any other value shows the follow icon.
     */
    private void updateAttentionIcon(int attentionState) {
        if (attentionState == 1) {
            focusImage.setImageResource(R.drawable.live_liked_icon);
        } else {
            focusImage.setImageResource(R.drawable.live_like_icon);
        }
    }

    /**
     * State 1 means the user is mic-forbidden, so the button offers to lift it; otherwise it
     * offers to forbid. Bounds are set by hand because setCompoundDrawables draws drawables at
     * their existing bounds.
     */
    private void updateForbidMicText(int isForbidMic) {
        if (isForbidMic == 1) {
            forbidMicText.setText("解除禁麦");
            Drawable drawable = forbidMicText.getResources().getDrawable(R.drawable.allow_mic_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            forbidMicText.setCompoundDrawables(null, drawable, null, null);
        } else {
            forbidMicText.setText("禁止上麦");
            Drawable drawable = forbidMicText.getResources().getDrawable(R.drawable.ban_mic_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            forbidMicText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * State 1 means banned, so the button offers unban.
     */
    private void updateBanText(int banState) {
        if (banState == 1) {
            banSpeakText.setText(R.string.unban_speak);
        } else {
            banSpeakText.setText(R.string.ban_speak);
        }
    }

    /**
     * Sends unfollow if the user is already followed, and follow otherwise. page records the
     * target value so handleHttpResult knows which way to update.
     */
    View.OnClickListener attentionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RequestState state = new RequestState(requestAttention);
            if (user.getIs_attention() == 1) {
                state.page = 0;
                Analytics.trackEvent(SleepApplication.getInstance(), "V240_liveroom_userCard_cancelconcern_click");

                relationApi.requestDualAlt(SleepApplication.getInstance().getAccountId(), user.getAccountId(), AnchorCardDialog.this, state);
            } else {
                state.page = 1;
                Analytics.trackEvent(SleepApplication.getInstance(), "V240_liveroom_userCard_concern_click");

                relationApi.requestDual(SleepApplication.getInstance().getAccountId(), user.getAccountId(), AnchorCardDialog.this, state);
            }
        }
    };

    /**
     * Closes the card before opening the anchor's gallery.
     */
    View.OnClickListener homepageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnchorCardDialog.this.dismiss();
            Analytics.onEvent(SleepApplication.getInstance(), R.string.V310_loveroom_anchorcard_homepage);
            ActivityNavigator.openGalleryByAccount(getOwnerActivity(), anchorAccountId, false);
        }
    };

    /**
     * The third argument to setLiveUserBan is the new state: 0 lifts the ban and 1 applies it.
     * page holds the same value.
     */
    View.OnClickListener silenceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RequestState state = new RequestState(requestBan);
            if (user.is_ban == 1) {
                state.page = 0;
                RoomEnterGuard.getInstance().roomDataApi.setLiveUserBan(roomId, user.getAccountId(), 0, AnchorCardDialog.this, state);
                Analytics.trackEvent(SleepApplication.getInstance(), "V250_MyPage_livingenterclick");
            } else {
                state.page = 1;
                RoomEnterGuard.getInstance().roomDataApi.setLiveUserBan(roomId, user.getAccountId(), 1, AnchorCardDialog.this, state);
                Analytics.trackEvent(SleepApplication.getInstance(), "V250_liveroom_clicksilenced");
            }
        }
    };

    /**
     * Sends operation 6 to lift mic forbidding and 5 to apply it. Request code 5 matches the case
     * in handleHttpResult.
     */
    View.OnClickListener forbidMicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RequestState state = new RequestState(5);
            if (user.is_forbidden_mic == 1) {
                state.page = 0;
                roomManageApi.requestMicOperate(roomId, user.getAccountId(), 6, AnchorCardDialog.this, state);
                Analytics.trackEvent(SleepApplication.getInstance(), "V280_liveroom_cancelforbidgroupchat_click");
            } else {
                state.page = 1;
                roomManageApi.requestMicOperate(roomId, user.getAccountId(), 5, AnchorCardDialog.this, state);
                Analytics.trackEvent(SleepApplication.getInstance(), "V280_liveroom_forbidgroupchat_click");
            }
        }
    };

    public void showDialog(int isForbidMic) {
        super.show();
    }

    /**
     * A non-null seat shows the grab-seat button and routes its taps to onClick. null hides the
     * button and removes its listener.
     */
    public void setSeat(Seat seat) {
        this.seat = seat;
        if (seat != null) {
            grabSeatView.setVisibility(View.VISIBLE);
            grabSeatView.setOnClickListener(this);
        } else {
            grabSeatView.setVisibility(View.GONE);
            grabSeatView.setOnClickListener(null);
        }
    }

    /**
     * requestCode picks the action and page the new value. Each case changes local state only when
     * it differs. For example, a follow reply that arrives when is_attention is already 1 does not
     * add a second fan or update anything.
     */
    public void handleHttpResult(String result, RequestState reqState) {
        switch (reqState.requestCode) {
            case requestAttention:
                switch (reqState.page) {
                    case 0:
                        if (user.getIs_attention() != 0) {
                            updateAttentionIcon(0);
                            user.setIs_attention(0);
                            // The fan count is adjusted locally instead of reloaded: unfollowing a
                            // user with 10 fans shows 9.
                            user.setFans_count(user.getFans_count() - 1);
                            fansText.setText("粉丝数：" + user.getFans_count());
                        }
                        break;
                    case 1:
                        if (1 != user.getIs_attention()) {
                            updateAttentionIcon(1);
                            user.setIs_attention(1);
                            user.setFans_count(user.getFans_count() + 1);
                            fansText.setText("粉丝数：" + user.getFans_count());
                        }
                        break;
                }
                break;

            case requestBan:
                switch (reqState.page) {
                    case 0:
                        if (user.is_ban != 0) {
                            updateBanText(0);
                            user.is_ban = (0);
                            if (dismissListener != null) {
                                dismissListener.onValueChanged(0);
                            }
                        }
                        break;
                    case 1:
                        if (1 != user.is_ban) {
                            updateBanText(1);
                            user.is_ban = (1);
                            if (dismissListener != null) {
                                dismissListener.onValueChanged(1);
                            }
                        }
                        break;
                }
                break;

            // Mic-forbid replies use the request code 5 set in forbidMicClick.
            case 5:
                switch (reqState.page) {
                    case 0:
                        if (user.is_forbidden_mic != 0) {
                            updateForbidMicText(0);
                            user.is_forbidden_mic = 0;
                            if (forbidMicListener != null) {
                                forbidMicListener.onValueChanged(0);
                            }
                        }
                        break;
                    case 1:
                        if (1 != user.is_forbidden_mic) {
                            updateForbidMicText(1);
                            user.is_forbidden_mic = 1;
                            if (forbidMicListener != null) {
                                forbidMicListener.onValueChanged(1);
                            }
                        }
                        break;
                }
                break;

        }}

    @Override
    public void onHttpFail(int errorCode, String message, RequestState reqState) {
        // A failure only shows the error. The user's flags and buttons stay unchanged, so the same
        // tap sends the same request again.
        ErrorHandler.showError(errorCode, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_card_tv:
                // Guests are routed to ActivityNavigator.logout instead of getting the
                // confirmation dialog.
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout(getOwnerActivity(), false);
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(getOwnerActivity());
                    dialog.withTitle("使用推荐卡");
                    dialog.withMessage("是否确定使用推荐卡");
                    dialog.withButtons("取消", "确定");
                    dialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            dialog.dismiss();

                            // showLoading runs only when the loading dialog is first created.
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(getContext());
                                loadingDialog.showLoading("加载中...", false);
                            }
                            PropRecommedCardRequest request = new PropRecommedCardRequest();
                            request.room_id = roomId;
                            // The reply arrives asynchronously. Success shows a toast and hides
                            // the loading dialog; an error also hides it.
                            propApi.useRecommendCard(request)
                                    .enqueue(new ResponseCallback<ObjectResult>() {
                                        @Override
                                        protected void onSuccess(ObjectResult data) {
                                            Toast.makeText(getOwnerActivity(), "推荐成功", Toast.LENGTH_LONG).show();
                                            loadingDialog.dismiss();
                                        }

                                        @Override
                                        protected boolean interceptError(BaseError error) {
                                            loadingDialog.dismiss();
                                            return false;
                                        }
                                    });
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.grab_seat:
                Analytics.trackEvent(getOwnerActivity(), "V240_liveroom_userCard_grabTaseat_click");
                // The seat dialog is shown before this card is dismissed.
                RoomEnterGuard.createSeatDialog(getOwnerActivity(), seat, roomId).show();
                dismiss();
                break;
        }
    }

    /**
     * A null list is ignored and the previous photos stay. Otherwise the URLs are replaced and the
     * counter resets to 1/N: 4 items give 1/4, and an empty list gives 1/0.
     */
    public void setPhotos(List<AlbumList.AlbumItem> cover_photo) {

        if (cover_photo != null) {
            imageUrls.clear();
            for (AlbumList.AlbumItem item : cover_photo) {
                imageUrls.add(item.getImage_addr());
            }

            photoAdapter.setImages(imageUrls);

            pageIndex = 1;
            pointerText.setText("1/" + imageUrls.size());
        }
    }

    /**
     * Receives the new 0/1 state after a ban or mic-forbid change.
     */
    public interface ValueChangeListener {
        void onValueChanged(int value);
    }
}

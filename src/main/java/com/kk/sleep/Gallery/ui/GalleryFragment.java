/*
 * Shows one user's profile page: a header with avatar, nickname, level bar, prices, gifts,
 * achievements, props, latest post and spy-game stats, sitting above a list of album photos laid
 * out three per row. initData builds the adapters and starts two requests, user info (request code
 * 3) and album page (code 7). onHttpResponse routes each reply by request code to bindUserData or
 * onAlbumListLoaded, which fill the views and the shared albumList and albumPaths lists.
 * refreshSpaceState turns the viewer into a spaceState (2 owner, 1 logged-in visitor, 3 guest),
 * and the click handlers branch on that value. Uploads run from onActivityResult through
 * background message 12 to one request per file, and the whole batch is submitted once every file
 * has returned a hash; pulling the list down stretches the background image and can trigger a
 * reload.
 */
package com.kk.sleep.Gallery.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.component.audiorecord.UserAudioPlayer;
import com.kk.sleep.Gallery.achive.FruitionAdapter;
import com.kk.sleep.Gallery.biz.GalleryBiz;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ninegridlayout.NineGridLayout;
import com.kk.sleep.base.ui.BaseListAdapter2;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.friend.dialog.AddFriendDialog;
import com.kk.sleep.game.spy.SpyGameHistoryActivity;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.message.MessageConverter;
import com.kk.sleep.mine.editor.ui.EditorActivity;
import com.kk.sleep.mine.fans.ui.FansActivity;
import com.kk.sleep.model.AlbumList;
import com.kk.sleep.model.AppConfigBean;
import com.kk.sleep.model.BtnContrller;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.model.DynamicItem;
import com.kk.sleep.model.FruitionInfo;
import com.kk.sleep.model.GiftList;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MyPropList;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.Tag;
import com.kk.sleep.model.User;
import com.kk.sleep.model.UserDynamicInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.AccountUtils;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.MaritalStatus;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TagUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.ApplyCallDialog;
import com.kk.sleep.view.ExpLineView;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.PullZoomXListView;
import com.kk.sleep.view.TagGroup;
import com.kk.sleep.view.UserInfoTitleBarView;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.attire.AttireBackgroundView;
import com.kk.sleep.view.gif.AnimationListener;
import com.kk.sleep.view.gif.GifImageView;
import com.kk.sleep.view.gift.GiftAnimations;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the callback for every HTTP request it starts, as the cell-click listener
 * of the album adapter and as the pull listener of the zooming list, so all three paths end up
 * reading and writing the same fields below.
 */
public class GalleryFragment extends ShowLoadingTitleBarFragment implements ItemClickListener,
        HttpRequestHelper.ResultCallback, PullZoomXListView.OnPullListener {

    /**
     * Prefix for camera capture files; openCamera appends a time bucket and ".jpg" to build the
     * full path, which onSaveInstanceState then keeps across process death.
     */
    public static final String TEMP_PHOTO_PATH_PREFIX = StoragePaths.ROOT_PATH
            + "publish_temp";
    private static final String TAG = GalleryFragment.class.getSimpleName();
    /**
     * The three image views in one album row; bindPicItem indexes this array with the column 0 to
     * 2, so its length has to match the three-per-row arithmetic in GalleryAlbumAdapter.getCount.
     */
    private static final int[] PIC_IDS = {R.id.dynamic_pic_img1, R.id.dynamic_pic_img2, R.id.dynamic_pic_img3};
    private Gson gson = new Gson();
    // data
    private int accountId;
    private String nickname;
    /**
     * Seeded from the arguments and later overwritten with user.getType(); a value of 1 selects
     * the charm and ticket display in updateCostVisibility, and any other value selects wealth.
     */
    private int type;
    /**
     * Set only inside refreshSpaceState, and only when a logged-in non-guest user exists; in every
     * other case it keeps whatever value it already had.
     */
    private boolean isSelf;
    /**
     * Path handed to the photo selector for a camera shot; restored in onCreate from the saved
     * bundle so it survives recreation.
     */
    private String cameraImagePath;
    /**
     * Image addresses kept parallel to albumList, index for index; onAlbumListLoaded,
     * onPhotoDeleted and the restore branch in initData each rebuild it from albumList so the two
     * never drift apart.
     */
    private ArrayList<String> albumPaths;
    /**
     * Album entries of the shown user; the adapter's row count and cell binding read this list,
     * while clicks and the add-cell test compare against albumPaths.
     */
    private ArrayList<AlbumList.AlbumItem> albumList;
    /**
     * Files chosen in the most recent selection batch; its size is the target count that
     * onImageUploaded waits for.
     */
    private ArrayList<String> uploadPaths;
    /**
     * One entry per file that uploaded successfully; once its size equals uploadPaths the whole
     * batch is submitted to the album.
     */
    private ArrayList<DynamicItem.DynamicUpLoadImageHash> uploadHashes;
    /**
     * Position in albumList of the photo that the image-detail screen asked to delete;
     * onPhotoDeleted removes exactly that index.
     */
    private int deleteIndex;
    /**
     * 2 when viewing your own page, 1 when a logged-in user views someone else, 3 for a guest;
     * onBlacklistResult sets 0 for a moment before refreshSpaceState recomputes it.
     */
    private int spaceState;
    private User user;
    /**
     * Raised before opening the editor or placing a call so that the next restart or reload
     * fetches user info again; reloadIfNeeded clears it.
     */
    private boolean needReload = false;
    private String deletePicPath;
    /**
     * Set in onDestroy; the upload loop and the upload success and failure callbacks all check it
     * and drop their work once it is true.
     */
    private boolean uploadCanceled = false;
    /**
     * True once a downward drag has stretched the background image, so the matching release in
     * onPull knows to animate it back.
     */
    private boolean isPullingBackground = false;
    /**
     * Rest height of the background image, read in initData before any zoom; it is both the target
     * of the shrink-back animation and the span over which the title bar fades in.
     */
    private int backgroundHeight;
    // state
    private boolean isGuest = true;
    private User appUser = null;

    // http
    private BalanceRequest userApi;
    private SleepContactApi albumApi;

    // components
    private MenuDialog menuDialog;
    private MenuDialog unfollowDialog;

    // view
    private PullZoomXListView listView;
    private View headerView;
    /**
     * Adapter over albumPaths whose rows each render three album cells.
     */
    private GalleryFragment.GalleryAlbumAdapter picAdapter;
    private DisplayImageOptions picDisplayOptions;
    private DisplayImageOptions femaleAvatarOptions;
    private DisplayImageOptions maleAvatarOptions;

    private ImageView backgroundImage;
    private RoundedImageView faceImage;
    private ImageView faceVipIcon;
    private TextView nicknameText;
    private TextView noGalleryText;
    private TextView ageText;
    private TextView descriptionText;
    private ImageView audioIcon;
    private TextView costText;
    private TextView messageCostText;
    private TextView callCostText;
    private TextView chatCostText;
    private TextView loveStatusText;
    private TextView totalTimeText;
    private TextView zodiacText;
    private TextView spaceIdText;
    private TextView spyWinNumText;
    private TextView spyWinPercentText;
    private TextView spyZanText;
    private TextView spyGameNumText;

    // header
    private RelativeLayout headerLayout;
    private TextView attentionText;
    private TextView charmOrWealthText;
    private TextView ticketText;
    private ImageView expLevelIcon;
    private TextView expLevelPreText;
    private TextView expLevelNextText;
    private LinearLayout unionLayout;
    private ImageView unionIcon;
    private ExpLineView expLineView;
    private LinearLayout expLayout;
    private TextView expHeadTitle;

    private RelativeLayout titleBarLayout;
    private RelativeLayout galleryLayout;
    private TextView titleText;

    // header_gift
    private RecyclerView giftRecycler;
    /**
     * Horizontal layout manager for the gift strip, set in initData.
     */
    FullyLinearLayoutManager fullLinearLayoutManager;
    private TextView giftMoreIcon;

    // header_fruition
    private RecyclerView fruitionRecycler;
    private FruitionAdapter<FruitionInfo.FruitionItem> fruitionAdapter;
    private TextView fruitionMoreIcon;
    private UserInfoTitleBarView fruitionTitleBar;
    private ArrayList<FruitionInfo.FruitionItem> fruitionItems;

    // header_prop
    private RecyclerView propRecycler;
    private FruitionAdapter<PropInfoData.PropInfo> propAdapter;
    private UserInfoTitleBarView propTitleBar;
    private TextView propMoreIcon;
    private RelativeLayout propLayout;
    private TextView gotoMyPropText;
    private ArrayList<PropInfoData.PropInfo> propItems;

    private RelativeLayout fruitionLayout;

    private UserInfoTitleBarView giftTitleBar;
    private RelativeLayout giftTotalLayout;

    private RelativeLayout photoLayout;
    // header_dynamic
    private RelativeLayout spyLayout;
    private RelativeLayout dynamicContentLayout;
    private NineGridLayout dynamicGrid;
    private TextView dynamicContentText;
    private TextView dynamicCommentCountText;
    private TextView dynamicFlowerText;
    private TextView dynamicTimeText;
    private RelativeLayout dynamicInfoLayout;
    /**
     * Format string for the gift-count title; updateGiftList picks this one or
     * giftCountFormatOther by user type, and initData loads both from the same string resource.
     */
    private String giftCountFormat;
    private String giftCountFormatOther;
    private TextView dynamicTagText;

    // bottom
    private LinearLayout functionLayout;
    private LinearLayout chatLayout;
    private LinearLayout callLayout;
    private LinearLayout giftLayout;
    private LinearLayout friendLayout;
    private RatingBar ratingBar;
    private LinearLayout ratingLayout;
    private GalleryBiz apiDispatcher;
    private TagGroup tagGroup;
    private TextView costTitleText;
    private TextView messageCostTitleText;
    private TextView totalTimeTitleText;
    private TextView labelTitleText;
    private ImageView liveStatusIcon;
    /**
     * Side length in pixels of one square album cell, computed in initData from the screen width.
     */
    private int picSize;
    /**
     * Bottom margin given to the gallery area in guest state 3; initData adds 2 pixels to the
     * dimension resource.
     */
    private int functionHeight;
    private int functionMargin;
    /**
     * Gift summary of the shown user, taken from the received or the sent sums depending on type;
     * addGiftToList changes it in place when a live gift event arrives.
     */
    private GiftList giftList;
    private String fansCountFormat;
    private String wealthCountFormat;
    private String charmCountFormat;
    private String ticketCountFormat;
    /**
     * Adapter of the gift strip; it reports its row height back through a listener registered in
     * updateGiftList.
     */
    GiftGridAdapter giftAdapter;
    private ArrayList<GiftList.GiftInfo> giftItems;
    private ImageView headdressView;

    /**
     * Confirmation handler for unfollowing, built once by toggleAttention and reused by the
     * unfollow dialog.
     */
    private DialogHelper.OnDialogClickListener unfollowListener;
    private AnimationListener giftAnimListener;

    /**
     * Gift animation view; it stays null until the first gift event inflates giftAnimStub.
     */
    private GifImageView giftAnimView;
    private ViewStub giftAnimStub;
    private LinearLayout giftAnimLayout;
    /**
     * Animated attire background added into headerLayout; paused and resumed with the fragment.
     */
    private AttireBackgroundView backgroundAnimView;
    /**
     * URL of the background attire now shown; bindAttire skips reloading when the new URL is
     * equal.
     */
    private String backgroundUrl;
    /**
     * URL of the headdress now shown; set only after its image finishes loading.
     */
    private String headdressUrl;

    /**
     * Every successful response is cast to a String and routed by request code in onHttpResponse.
     */
    @Override
    public void onHttpSuccess(Object o, RequestState requestState) {
        onHttpResponse((String) o, requestState);
    }

    /**
     * An account id of -1 and a null nickname are left out of the arguments, so the getters below
     * fall back to their defaults; onCreate finishes the activity when both are absent.
     */
    public static GalleryFragment newInstance(int accountId, String nickname, int type) {
        LogUtils.d(TAG, "into getInstance");
        GalleryFragment frag = new GalleryFragment();
        Bundle bundle = new Bundle();
        if (accountId != -1) {
            bundle.putInt("account_id", accountId);
        }
        bundle.putInt("TYPE", type);
        if (nickname != null) {
            bundle.putString("nickname", nickname);
        }
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Returns -1 when there are no arguments or the key is missing, which tells the request
     * methods to look the user up by nickname.
     */
    private int getAccountId() {
        Bundle bundle = getArguments();
        int accountId = -1;
        if (bundle != null) {
            accountId = bundle.getInt("account_id", -1);
        }

        LogUtils.d(TAG, "into GalleryActivity initData accountId = " + accountId);
        return accountId;
    }

    /**
     * Returns null when no nickname was stored.
     */
    private String getNickname() {
        Bundle bundle = this.getArguments();
        String nickname = null;
        if (bundle != null) {
            nickname = bundle.getString("nickname");
        }

        LogUtils.d(TAG, "into GalleryActivity initData nickname = " + nickname);
        return nickname;
    }

    /**
     * Defaults to 1 when there is no arguments bundle but to -1 when the bundle lacks the key;
     * newInstance always stores the key, so the bundle case is the usual one.
     */
    private int getSpaceType() {
        Bundle bundle = this.getArguments();
        int type = 1;
        if (bundle != null) {
            type = bundle.getInt("TYPE", -1);
        }

        LogUtils.d("GalleryFragment", "into GalleryActivity initData type = " + type);
        return type;
    }

    /**
     * Album cells show default_pic while loading, on an empty URI and on failure; images are
     * cached in memory and on disk and stretched to fill the square cell exactly.
     */
    private void initImageOptions() {
        femaleAvatarOptions = DisplayImageOptionsHolder.getFemaleAvatarOptions();
        maleAvatarOptions = DisplayImageOptionsHolder.getPicturesNoDiskOptions();
        picDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * Without either an account id or a nickname there is nothing to load, so a toast is shown and
     * the host activity finishes. Otherwise the camera path and album list are restored and the
     * event bus registration is made, which onDestroy later undoes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "into onCreate");
        super.onCreate(savedInstanceState);
        accountId = getAccountId();
        nickname = getNickname();
        if (accountId == -1 && nickname == null) {
            this.showToast(R.string.str_space_noaccountid);
            mActivity.finish();
        } else {
            type = getSpaceType();
            if (savedInstanceState != null) {
                cameraImagePath = savedInstanceState
                        .getString("current_camera_path");
                albumList = savedInstanceState.getParcelableArrayList("current_album_list");
            }
            EventBusHelper.register(this);
        }
    }

    /**
     * The header is inflated with no parent because initData adds it to the list as a header view;
     * findHeaderView searches this detached tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_gallery, container, false);
        headerView = inflater.inflate(R.layout.fragment_gallery_header, null, false);
        return contentView;
    }

    /**
     * Header widgets are looked up in headerView through findHeaderView, while the bottom function
     * bar, list, title bar and gift stub come from the fragment's own view.
     */
    @Override
    protected void findView(View view) {
        super.findView(view);
        backgroundImage = (ImageView) findHeaderView(R.id.space_background_image);
        faceImage = (RoundedImageView) findHeaderView(R.id.space_face_iamge);
        faceVipIcon = (ImageView) findHeaderView(R.id.space_face_iamge_v_iv);
        nicknameText = (TextView) findHeaderView(R.id.space_nickname);
        tagGroup = (TagGroup) findHeaderView(R.id.space_label_tg);
        descriptionText = (TextView) findHeaderView(R.id.space_description);
        audioIcon = (ImageView) findHeaderView(R.id.space_audio_img);
        costText = (TextView) findHeaderView(R.id.space_info_cost_tv);
        loveStatusText = (TextView) findHeaderView(R.id.space_info_lovestatus_tv);
        totalTimeText = (TextView) findHeaderView(R.id.sapce_info_totaltime_tv);
        zodiacText = (TextView) findHeaderView(R.id.space_info_zodiac_tv);
        spaceIdText = (TextView) findHeaderView(R.id.space_info_id_tv);
        attentionText = (TextView) findHeaderView(R.id.space_attention_tv);
        ageText = (TextView) findHeaderView(R.id.space_age);
        noGalleryText = (TextView) findHeaderView(R.id.no_gallery_tv);
        messageCostText = (TextView) findHeaderView(R.id.sapce_info_message_cost_tv);
        charmOrWealthText = (TextView) findHeaderView(R.id.space_wealth_tv);
        ticketText = (TextView) findHeaderView(R.id.space_ticket_tv);
        expLevelIcon = (ImageView) findHeaderView(R.id.exp_level_icon);
        costTitleText = (TextView) findHeaderView(R.id.space_info_cost_title_tv);
        messageCostTitleText = (TextView) findHeaderView(R.id.sapce_info_message_cost_title_tv);
        totalTimeTitleText = (TextView) findHeaderView(R.id.sapce_info_totaltime_title_tv);
        labelTitleText = (TextView) findHeaderView(R.id.space_label_title_tv);
        giftRecycler = (RecyclerView) findHeaderView(R.id.space_gift_recyclerview);
        giftMoreIcon = (TextView) findHeaderView(R.id.space_gift_more_icon);
        giftTitleBar = (UserInfoTitleBarView) findHeaderView(R.id.space_gift_tv);
        giftTotalLayout = (RelativeLayout) findHeaderView(R.id.space_gift_total_rl);
        photoLayout = (RelativeLayout) findHeaderView(R.id.space_photo_ry);
        unionLayout = (LinearLayout) findHeaderView(R.id.space_union_ll);
        unionIcon = (ImageView) findHeaderView(R.id.space_union_iv);
        ratingLayout = (LinearLayout) findHeaderView(R.id.space_ratingbar_ll);
        ratingBar = (RatingBar) findHeaderView(R.id.space_ratingbar);
        liveStatusIcon = (ImageView) findHeaderView(R.id.space_live_status_iv);
        functionLayout = (LinearLayout) view.findViewById(R.id.space_function_rl);
        chatLayout = (LinearLayout) view.findViewById(R.id.space_function_chat_ll);
        callLayout = (LinearLayout) view.findViewById(R.id.space_function_call_ll);
        giftLayout = (LinearLayout) view.findViewById(R.id.space_function_gift_ll);
        friendLayout = (LinearLayout) view.findViewById(R.id.space_function_friend_ll);
        listView = (PullZoomXListView) view.findViewById(R.id.dynamic_gallery);
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.common_title_bar);
        titleText = (TextView) view.findViewById(R.id.common_title_tv);
        galleryLayout = (RelativeLayout) view.findViewById(R.id.dynamic_gallery_rl);
        callCostText = (TextView) view.findViewById(R.id.space_function_call_cost_tv);
        chatCostText = (TextView) view.findViewById(R.id.space_function_chat_msg_cost_tv);
        giftAnimStub = (ViewStub) view.findViewById(R.id.gallery_gift_send_anim_show_vs);
        expLevelPreText = (TextView) findHeaderView(R.id.exp_level_pre_tv);
        expLevelNextText = (TextView) findHeaderView(R.id.exp_level_next_tv);
        expLineView = (ExpLineView) findHeaderView(R.id.exp_line);
        expHeadTitle = (TextView) findHeaderView(R.id.exp_head_title);
        expLayout = (LinearLayout) findHeaderView(R.id.exp_layout);

        // 新的主页,礼物，成就馆，道具，动态，间谍
        headerLayout = (RelativeLayout) view.findViewById(R.id.space_header_rl);

        headdressView = (ImageView) findHeaderView(R.id.headdress_imageview);

        fruitionTitleBar = (UserInfoTitleBarView) findHeaderView(R.id.space_fruition_tv);
        fruitionRecycler = (RecyclerView) findHeaderView(R.id.space_fruition_recyclerview);
        fruitionMoreIcon = (TextView) findHeaderView(R.id.space_fruition_more_icon);
        fruitionLayout = (RelativeLayout) findHeaderView(R.id.space_fruition_total_rl);
        propTitleBar = (UserInfoTitleBarView) findHeaderView(R.id.space_prop_tv);
        propRecycler = (RecyclerView) findHeaderView(R.id.space_prop_recyclerview);
        propMoreIcon = (TextView) findHeaderView(R.id.space_prop_more_icon);
        propLayout = (RelativeLayout) findHeaderView(R.id.space_prop_total_rl);
        gotoMyPropText = (TextView) findHeaderView(R.id.space_goto_my_prop_tv);
        dynamicInfoLayout = (RelativeLayout) findHeaderView(R.id.space_gift_dynamic_info_rl);
        dynamicContentLayout = (RelativeLayout) findHeaderView(R.id.space_gift_dynamic_content_rl);
        dynamicGrid = (NineGridLayout) findHeaderView(R.id.gallery_dynamic_ngl);
        dynamicContentText = (TextView) findHeaderView(R.id.gallery_dynamic_content_tv);
        dynamicCommentCountText = (TextView) findHeaderView(R.id.gallery_dynamic_comment_count_tv);
        dynamicTimeText = (TextView) findHeaderView(R.id.gallery_dynamic_time_tv);
        dynamicFlowerText = (TextView) findHeaderView(R.id.gallery_dynamic_comment_flower_tv);
        dynamicTagText = (TextView) findHeaderView(R.id.dynamic_tag_tv);

        spyGameNumText = (TextView) findHeaderView(R.id.space_spy_game_num_tv);
        spyWinNumText = (TextView) findHeaderView(R.id.space_spy_game_win_num_tv);
        spyWinPercentText = (TextView) findHeaderView(R.id.space_spy_game_win_percent_tv);
        spyZanText = (TextView) findHeaderView(R.id.space_spy_game_zan_tv);
        spyLayout = (RelativeLayout) findHeaderView(R.id.space_spy_rl);
    }

    /**
     * Only valid after onCreateView has inflated headerView.
     */
    private View findHeaderView(int id) {
        return headerView.findViewById(id);
    }

    /**
     * All setup runs only while the fragment is attached, because sizes and formats come from the
     * activity and resources. For example, with a 1080-pixel screen and 40dp equal to 120 pixels,
     * picSize is (1080 - 120) / 3 = 320.
     */
    @Override
    protected void initData() {
        super.initData();
        initImageOptions();
        if (isAdded()) {
            picSize = (int) ((com.kk.sleep.base.multiimage.ui.ImageUtils.getScreenWidth(mActivity) - ScreenUtils.dpToPx(mActivity, 40.0F)) / 3.0F);
            functionHeight = (int) SleepApplication.getInstance().getResources().getDimension(R.dimen.space_function_ll_height) + 2;
            functionMargin = (int) SleepApplication.getInstance().getResources().getDimension(
                    R.dimen.space_function_margin);

            fansCountFormat = SleepApplication.getInstance().getResources().getString(R.string.str_space_fans_count);
            wealthCountFormat = SleepApplication.getInstance().getResources().getString(R.string.str_space_weath_count);
            charmCountFormat = SleepApplication.getInstance().getResources().getString(R.string.str_space_charm_count);
            ticketCountFormat = SleepApplication.getInstance().getResources().getString(R.string.str_space_ticket_count);

            giftCountFormat = SleepApplication.getInstance().getResources().getString(R.string.str_space_gift_count);
            giftCountFormatOther = SleepApplication.getInstance().getResources()
                    .getString(R.string.str_space_gift_count);
            // Captured here, before any pull gesture edits the layout params, so it stays the true
            // rest height.
            backgroundHeight = backgroundImage.getLayoutParams().height;

            apiDispatcher = new GalleryBiz(mActivity, this);
            // The factory returns the two API objects cast here, one used for user and album page
            // requests and one for image uploads.
            userApi = (BalanceRequest) getVolleyFactory().create(1);
            albumApi = (SleepContactApi) getVolleyFactory().create(4);
            uploadHashes = new ArrayList<DynamicItem.DynamicUpLoadImageHash>();
            uploadPaths = new ArrayList<String>();
            albumPaths = new ArrayList<String>();

            // A non-null list here can only come from the saved instance state; the paths are
            // rebuilt from it so the restored photos show before the network reply arrives.
            if (albumList == null) {
                albumList = new ArrayList<AlbumList.AlbumItem>();
            } else {
                for (AlbumList.AlbumItem item : albumList) {
                    albumPaths.add(item.getImage_addr());
                }
            }

            fullLinearLayoutManager = new FullyLinearLayoutManager(mActivity);
            fullLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            giftRecycler.setLayoutManager(fullLinearLayoutManager);

            // The adapter is given albumPaths, but its row count and cell binding read albumList
            // directly, which is why both lists must stay in step.
            picAdapter = new GalleryFragment.GalleryAlbumAdapter(mActivity, albumPaths, R.layout.item_dynamic_pic_gv);
            // The header is added before setAdapter because older ListView versions only accept
            // header views added before an adapter is set.
            listView.addHeaderView(headerView);
            listView.setAdapter(picAdapter);
            // Pull-to-refresh is on and load-more is off; pull gestures arrive in onPull, which
            // uses them to zoom the background.
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            listView.setOnXlistPullListener(this);
            picAdapter.setItemClickListener(this);

            giftItems = new ArrayList<GiftList.GiftInfo>();
            giftAdapter = new GiftGridAdapter(giftItems, mActivity, 101, false);
            giftRecycler.setAdapter(giftAdapter);
            giftRecycler.setHasFixedSize(true);

            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            fruitionRecycler.setLayoutManager(linearLayoutManager);
            fruitionItems = new ArrayList<FruitionInfo.FruitionItem>();
            fruitionAdapter = new FruitionAdapter<>(fruitionItems, mActivity, 101, false, false, DisplayImageOptionsHolder.getGiftIconOptions());
            fruitionRecycler.setAdapter(fruitionAdapter);
            fruitionRecycler.setHasFixedSize(true);
            // Achievement cells show names but never counts; the prop strip below is set up the
            // same way.
            fruitionAdapter.setVisibilityCallback(new FruitionAdapter.ItemVisibilityCallback() {

                @Override
                public boolean shouldShowNum(int position) {
                    return false;
                }

                @Override
                public boolean shouldShowName(int position) {
                    return true;
                }
            });

            FullyLinearLayoutManager linearLayoutManager2 = new FullyLinearLayoutManager(mActivity);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            propRecycler.setLayoutManager(linearLayoutManager2);
            propItems = new ArrayList<PropInfoData.PropInfo>();
            propAdapter = new FruitionAdapter<>(propItems, mActivity, 101, false, false, DisplayImageOptionsHolder.getPropIconOptions());
            propRecycler.setAdapter(propAdapter);
            propRecycler.setHasFixedSize(true);
            propAdapter.setVisibilityCallback(new FruitionAdapter.ItemVisibilityCallback() {

                @Override
                public boolean shouldShowNum(int position) {
                    return false;
                }

                @Override
                public boolean shouldShowName(int position) {
                    return true;
                }
            });

            // Both requests start here while user is still null, so updateCostVisibility only sets
            // icons and visibility now and fills the counts again when bindUserData runs.
            loadPageData();

            updateCostVisibility(type);
            refreshSpaceState();
        }
    }

    /**
     * The two requests run in parallel; the spinner is hidden by the user-info reply, and the
     * album reply hides it only when user is already set.
     */
    private void loadPageData() {
        showLoading("正在加载", true);
        requestUserInfo();

        requestAlbumList();
    }

    /**
     * Asks for the first page of up to nine photos, which is also the most the grid shows; replies
     * carry request code 7.
     */
    private void requestAlbumList() {
        if (accountId != -1) {
            userApi.requestAlbumPage(accountId, 0, 9, this,
                    new RequestState(7));
        } else {
            userApi.requestAlbumPageByNickname(nickname, 0, 9, this,
                    new RequestState(7));
        }
    }

    /**
     * Replies carry request code 3 and end in bindUserData.
     */
    private void requestUserInfo() {
        if (accountId != -1) {
            userApi.getUserInfo(accountId, this,
                    new RequestState(3));
        } else {
            userApi.requestUserInfoByNickname(nickname, this,
                    new RequestState(3));
        }
    }

    /**
     * Recomputes who is viewing. Example: logged in as account 42 and viewing 42 gives isSelf,
     * state 2 and the edit icon; viewing account 7 gives state 1 and the menu icon; a guest gives
     * state 3.
     */
    private void refreshSpaceState() {
        isGuest = SleepApplication.getInstance().isGuest();
        appUser = SleepApplication.getInstance().getCurrentUser();
        LogUtils.d(TAG, "bIsGuest=" + isGuest + ",mApplicationUserData" + appUser);
        if (!isGuest && appUser != null) {
            isSelf = appUser.getAccount_id() == accountId;
        }
        if (isSelf) {
            spaceState = 2;
            updateSpaceState(spaceState);
            mRightImageView.setBackgroundResource(R.drawable.mine_index_edit);
        } else {
            if (isGuest) {
                spaceState = 3;
            } else {
                spaceState = 1;
            }
            mRightImageView.setBackgroundResource(R.drawable.mine_index_menu);
            updateSpaceState(spaceState);
        }
    }

    /**
     * attentionText and expLayout are handled in OnClicked and the remaining views in
     * OnClickSingle, matching the switch cases in those two methods.
     */
    @Override
    protected void setListener() {
        super.setListener();

        setOnClickListener(attentionText);
        setOnClickListenerSingle(callLayout);
        setOnClickListenerSingle(chatLayout);
        setOnClickListenerSingle(giftLayout);
        setOnClickListenerSingle(friendLayout);
        setOnClickListenerSingle(audioIcon);
        setOnClickListenerSingle(faceImage);
        setOnClickListener(expLayout);
        setOnClickListenerSingle(mRightImageView);
        setOnClickListenerSingle(giftTotalLayout);

        setOnClickListenerSingle(fruitionLayout);

        setOnClickListener(propRecycler);
        setOnClickListenerSingle(propLayout);

        setOnClickListenerSingle(dynamicContentLayout);

        setOnClickListenerSingle(liveStatusIcon);

        setOnClickListenerSingle(spyLayout);

        // Fades the title bar in as the header scrolls away. With backgroundHeight 600 and a title
        // bar 150 high the span is 450, so y = 225 gives alpha 255 * 225 / 450 = 127; past 450 the
        // bar is opaque and shows the nickname.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                int y = getScrollY();
                if (y <= backgroundHeight - titleBarLayout.getHeight() && y >= 0) {
                    int alpha = 255 * y / (backgroundHeight - titleBarLayout.getHeight());
                    // mutate() gives this view its own drawable state, so the alpha change does
                    // not leak into other views that share the same background drawable.
                    titleBarLayout.getBackground().mutate().setAlpha(alpha);
                    titleText.setText("");
                } else {
                    titleBarLayout.getBackground().mutate().setAlpha(255);
                    if (user != null) {
                        titleText.setText(user.getNickname());
                        titleText.requestLayout();
                    }
                }
            }
        });
    }

    /**
     * 滚动的距离
     */
    public int getScrollY() {
        int height = 0;
        View c = listView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = c.getTop();
            height = -top + firstVisiblePosition * c.getHeight();
        }
        return height;
    }

    /**
     * State 1 sets the follow icon and fan count, state 2 shows the prop section and drops the
     * gallery's bottom margin, and state 3 keeps a bottom margin of functionHeight for the
     * function bar; other values change nothing.
     */
    private void updateSpaceState(int state) {
        switch (state) {
            case 1:
                propLayout.setVisibility(View.GONE);
                if (user == null || user.getIs_attention() == 0) { // 特别注意，此处有可能user还有么有初始化好
                    ImageUtils.setCompoundDrawables(attentionText, R.drawable.watch,
                            null, null, null);
                } else {
                    ImageUtils.setCompoundDrawables(attentionText, R.drawable.watched,
                            null, null, null);
                }
                if (user != null) {
                    attentionText.setText(formatCount(user.getFans_count()));
                }
                attentionText.setVisibility(View.VISIBLE);

                attentionText.postInvalidate();
                break;
            case 2:
                propLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) galleryLayout.getLayoutParams();
                layParams.setMargins(0, 0, 0, 0);
                break;
            case 3:
                propLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layParams1 = (RelativeLayout.LayoutParams) galleryLayout.getLayoutParams();
                layParams1.setMargins(0, 0, 0, functionHeight);
                attentionText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Each flag equal to 1 shows its button. The whole bar is hidden only when all four flags are
     * 0, so a value such as 2 hides that one button but keeps the bar.
     */
    private void updateFunctionButtons(BtnContrller ctrlBtns) {
        if (ctrlBtns.show_gift == 0 && ctrlBtns.show_msg == 0 && ctrlBtns.show_record == 0 && ctrlBtns.show_lover == 0) {
            functionLayout.setVisibility(View.GONE);
        } else {
            functionLayout.setVisibility(View.VISIBLE);
            if (ctrlBtns.show_record == 1) {
                callLayout.setVisibility(View.VISIBLE);
            } else {
                callLayout.setVisibility(View.GONE);
            }
            if (ctrlBtns.show_msg == 1) {
                chatLayout.setVisibility(View.VISIBLE);
            } else {
                chatLayout.setVisibility(View.GONE);
            }
            if (ctrlBtns.show_gift == 1) {
                giftLayout.setVisibility(View.VISIBLE);
            } else {
                giftLayout.setVisibility(View.GONE);
            }
            if (ctrlBtns.show_lover == 1) {
                friendLayout.setVisibility(View.VISIBLE);
            } else {
                friendLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts of ten thousand or more are shown with one truncated decimal and the 万 unit: 12345
     * gives 1.2万, 20500 gives 2万 because the decimal digit is 0, and 19999 gives 1.9万 rather than
     * rounding up. The result is placed into the HTML fan-count format.
     */
    private CharSequence formatCount(int count) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (count >= 10000) {
            stringBuilder.append(count / 10000);
            int tenPart = (count % 10000) / 1000;
            if (tenPart != 0) {
                stringBuilder.append(".").append(tenPart);
            }
            stringBuilder.append("万");
        } else {
            stringBuilder.append(count);
        }
        return Html.fromHtml(String.format(fansCountFormat, stringBuilder.toString()));
    }

    /**
     * Stores the user first so a banned account can stop everything else through checkFlagged. It
     * then adopts the server's type and account id, so later requests go by id, and calls
     * refreshSpaceState only after that id is known.
     */
    public void bindUserData(User userData) {
        LogUtils.d(TAG, "mIsDisplaySelfAcount=" + isSelf);
        user = userData;

        if (checkFlagged()) {
            LogUtils.d(TAG, "this user is being flagged in updateSpaceUserData");
            return;
        }

        type = user.getType();

        if (accountId != userData.getAccount_id()) {
            accountId = userData.getAccount_id();
        }
        AccountUtils.applyNameStyle(nicknameText, userData.getAccount_id());
        nicknameText.setText(userData.getNickname());
        ImageLoader.getInstance().displayImage(userData.getBg_image_addr(), backgroundImage, DisplayImageOptionsHolder.getMyPageBannerOptions());

        // Any gender other than "m" gets the female avatar options and icon.
        if (userData.getGender().equals("m")) {
            ImageLoader.getInstance().displayImage(userData.getLogo_thumb_image_addr(),
                    faceImage, maleAvatarOptions);
            ImageUtils.setCompoundDrawables(nicknameText, null, R.drawable.male, null,
                    null);
        } else {
            ImageLoader.getInstance().displayImage(userData.getLogo_thumb_image_addr(), faceImage,
                    femaleAvatarOptions);
            ImageUtils.setCompoundDrawables(nicknameText, null, R.drawable.female,
                    null, null);
        }

        if (StringUtils.isEmpty(userData.getFamily_icon_url())) {
            unionLayout.setVisibility(View.GONE);
        } else {
            unionLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userData.getFamily_icon_url(), unionIcon,
                    DisplayImageOptionsHolder.getFamilyIconOptions());
        }
        ageText.setText(userData.getAge() + "岁");

        List<Tag> tags = userData.getTag();
        if (tags != null && tags.size() > 0) {
            tagGroup.setTags(TagUtils.getTagNames(tags));
            tagGroup.setVisibility(View.VISIBLE);
            labelTitleText.setVisibility(View.VISIBLE);
        } else {
            tagGroup.setVisibility(View.INVISIBLE);
            labelTitleText.setVisibility(View.INVISIBLE);
        }

        String description = userData.getDescription();
        if (!StringUtils.isEmpty(description)) {
            descriptionText.setText(description);
        } else {
            descriptionText.setText(R.string.no_description);
        }

        // A cost of zero or below counts as free in both the profile row and the call button.
        if (userData.getCost() <= 0) {
            costText.setText("免费");
            callCostText.setText("(免费)");
        } else {
            costText.setText(NumberFormatter.formatFloat(userData.getCost()) + " 时间胶囊/分钟");
            callCostText.setText("(" + NumberFormatter.formatFloat(userData.getCost()) + "/分钟)");
        }

        // The message cost is formatted to one decimal and compared as text, so a small cost such
        // as 0.04 rounds to "0.0" and is shown as free.
        DecimalFormat df = new DecimalFormat("#0.0");
        String msgCost = df.format(userData.getMsg_cost());
        if ("0.0".equals(msgCost)) {
            messageCostText.setText("免费");
            chatCostText.setText("(免费)");
        } else {
            messageCostText.setText(msgCost + " 时间胶囊/条信息");
            chatCostText.setText("(" + msgCost + "/条信息)");
        }

        // The emotion field is a string that is parsed as a double and truncated, so "2.0" gives
        // status 2.
        loveStatusText.setText(MaritalStatus.getStatus((int) Double.parseDouble(userData.getEmotion())));
        // The call duration is multiplied by 60 and truncated before formatting, so 1.5 becomes
        // 90.
        totalTimeText.setText(TimeUtils.formatDuration((int) (userData
                .getCall_duration() * 60f)));
        spaceIdText.setText(String.valueOf(userData.getAccount_id()));
        zodiacText.setText(userData.getZodiac());

        if (StringUtils.isEmpty(userData.getAudio_addr())) {
            audioIcon.setImageResource(R.drawable.sound_none);
        } else {
            audioIcon.setImageResource(R.drawable.audio_selector);
        }

        if (user.getIs_live() == 1) {
            liveStatusIcon.setVisibility(View.VISIBLE);
        } else {
            liveStatusIcon.setVisibility(View.GONE);
        }
        // The rating is shown for type 1 users, or for anyone when calling is enabled in the app
        // config.
        if (user.getType() == 1 || SleepApplication.getInstance().getAppConfig().isCallOpen()) {
            ratingLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating(user.getEstimate());
        } else {
            ratingLayout.setVisibility(View.GONE);
        }
        if (user.getIs_attention() == 0) {
            ImageUtils.setCompoundDrawables(attentionText, R.drawable.watch, null, null,
                    null);
        } else {
            ImageUtils.setCompoundDrawables(attentionText, R.drawable.watched, null, null,
                    null);
        }
        attentionText.setText(formatCount(user.getFans_count()));

        // Type 1 users show the gifts they received and all others the gifts they sent;
        // addGiftToList later adds live gifts into this same object.
        if (user.getType() == 1) {
            giftList = user.getGet_gift_sum();
        } else {
            giftList = user.getSend_gift_sum();
        }

        gson.toJson(userData);
        // Cost visibility is redone now that user is set, the space state is recomputed with the
        // server's account id, and the function bar follows the server's button flags.
        updateCostVisibility(user.getType());
        refreshSpaceState();
        updateFunctionButtons(user.getCtrl_btns());

        updateGiftList(giftList);
        listView.invalidate();
        hideLoading();
        giftMoreIcon.setClickable(true);
        expLayout.setVisibility(View.VISIBLE);
        int curLevel;
        int nextLevel;
        // Type 1 users get the purple charm bar and everyone else the orange wealth bar. The
        // next-level label stays blank when the next grade is not above the current one, as at the
        // top level.
        if (userData.getType() == 1) {
            expLineView.setColors(Color.WHITE, Color.parseColor("#474747"), Color.parseColor("#8162e4"));
            expHeadTitle.setText("魅力等级");
            expLevelPreText.setTextColor(Color.parseColor("#8162e4"));
            expLineView.setProgress(userData.getCurLevelNeedExp(), userData.getCurLevelCurExp());
            if (userData.getGlamour_grade_info() != null) {
                curLevel = userData.getGlamour_grade_info().curr_glamour_grade.getGrade();
                nextLevel = userData.getGlamour_grade_info().next_glamour_grade.getGrade();
                expLevelPreText.setText("Lv." + curLevel);
                expLevelNextText.setText(nextLevel > curLevel ? "Lv." + nextLevel : "");
                ImageLoader.getInstance().displayImage(userData.getGlamour_grade_info().curr_glamour_grade.getName(), expLevelIcon, DisplayImageOptionsHolder.getLevelIconOptions());
            }
        } else {
            expLineView.setColors(Color.WHITE, Color.parseColor("#474747"), Color.parseColor("#ea9a3c"));
            expHeadTitle.setText("财富等级");
            expLevelPreText.setTextColor(Color.parseColor("#ea9a3c"));
            expLineView.setProgress(userData.getCurLevelNeedExp(), userData.getCurLevelCurExp());
            if (userData.getWealth_grade_info() != null) {
                curLevel = userData.getWealth_grade_info().curr_wealth_grade.getGrade();
                nextLevel = userData.getWealth_grade_info().next_wealth_grade.getGrade();
                expLevelPreText.setText("Lv." + curLevel);
                expLevelNextText.setText(nextLevel > curLevel ? "Lv." + nextLevel : "");
                ImageLoader.getInstance().displayImage(userData.getWealth_grade_info().curr_wealth_grade.getName(), expLevelIcon, DisplayImageOptionsHolder.getLevelIconOptions());
            }

        }
        // bindProps reads spaceState, so it has to run after the refreshSpaceState call above.
        bindFruitions();
        bindProps();
        bindAttire();

        bindDynamicInfo();
        bindUndercover();
    }

    /**
     * The post section shows only when the latest post and its image list are both non-null. The
     * creation time is multiplied by 1000 so it compares with System.currentTimeMillis in
     * milliseconds, and a non-empty topic name is shown as #name#.
     */
    private void bindDynamicInfo() {
        UserDynamicInfo dynamicInfo = user.getDynamic_info();
        if (dynamicInfo != null && dynamicInfo.getImages() != null) {
            dynamicContentLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(dynamicInfo.getContent())) {
                dynamicContentText.setText(dynamicInfo.getContent());
                dynamicContentText.setVisibility(View.VISIBLE);
            } else {
                dynamicContentText.setVisibility(View.GONE);
            }

            dynamicGrid.setImageData(dynamicInfo.getImages());
            dynamicTimeText.setText(TimeUtils.getRelativeTimeText(mActivity, Long.valueOf(dynamicInfo.getCreated_at()) * 1000L, System.currentTimeMillis()));
            dynamicCommentCountText.setText(String.valueOf(dynamicInfo.getComment_num()));
            dynamicFlowerText.setText(String.valueOf(dynamicInfo.getFlower_num()));

            if (dynamicInfo.getTag_info() != null && !StringUtils.isEmpty(dynamicInfo.getTag_info().getName())) {
                dynamicTagText.setVisibility(View.VISIBLE);
                dynamicTagText.setText("#" + dynamicInfo.getTag_info().getName() + "#");
            } else {
                dynamicTagText.setVisibility(View.GONE);
            }
        } else {
            dynamicContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Props appear only on your own page (state 2). The title shows the full count and the strip
     * at most four, so with 7 props the title reads 7 and the first 4 are shown; a null prop list
     * leaves the previous items in place.
     */
    private void bindProps() {
        int type = spaceState;
        if (type == 2) {
            MyPropList propList = user.getMy_prop_list();
            if (propList != null) {
                propTitleBar.setText("我的道具(" + propList.getProp_num() + ")");
                propItems.clear();
                if (propList.getProp() != null && propList.getProp().size() > 0) {
                    List<PropInfoData.PropInfo> items = propList.getProp().size() > 4 ? propList.getProp().subList(0, 4) : propList
                            .getProp();
                    // addAll copies the elements out of the subList view into propItems, which is
                    // the list the adapter holds.
                    propItems.addAll(items);
                }
            }
            if (propItems.size() > 0) {
                propMoreIcon.setVisibility(View.VISIBLE);
                gotoMyPropText.setVisibility(View.GONE);
                propAdapter.notifyDataSetChanged();
            } else {
                propMoreIcon.setVisibility(View.GONE);
                gotoMyPropText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like bindProps on every page: the title shows the total, the strip the first four
     * items, and the more icon appears only when at least one item is shown.
     */
    private void bindFruitions() {

        FruitionInfo fruition_info = user.getFruition_info();

        if (user.getFruition_info() != null) {
            fruitionTitleBar.setText("成就馆(" + fruition_info.getUser_total_fruition() + ")");
            fruitionItems.clear();
            if (fruition_info.getObjects() != null && fruition_info.getObjects().size() > 0) {
                List<FruitionInfo.FruitionItem> items = fruition_info.getObjects().size() > 4 ? fruition_info
                        .getObjects().subList(0, 4) : fruition_info.getObjects();
                fruitionItems.addAll(items);
            }
        }

        if (fruitionItems.size() > 0) {
            fruitionMoreIcon.setVisibility(View.VISIBLE);
            fruitionAdapter.notifyDataSetChanged();
        } else {
            fruitionMoreIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the attire background only when its URL changed. The old animated view is removed
     * straight away and the new one is added when its bitmap arrives, scaled to a square of
     * attire_bg_width. The headdress keeps the bitmap's aspect ratio at a fixed width, so a 100x50
     * image in a 200-wide view gets height 100. Null attire info leaves both untouched.
     */
    private void bindAttire() {
        if (user.getAttire_info() != null) {
            if (user.getAttire_info().getBackground() != null) {
                LogUtils.d(TAG, "开始加载背景动画");
                final String bgIconUrl = user.getAttire_info().getBackground().getIcon_url();
                if (!StringUtils.isEmpty(bgIconUrl) && !bgIconUrl.equals(backgroundUrl)) {
                    headerLayout.removeView(backgroundAnimView);
                    final int iconSize = SleepApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.attire_bg_width);
                    LogUtils.d(TAG, "背景动画-iconUrl：" + bgIconUrl);
                    ImageLoader.getInstance().loadImage(bgIconUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            LogUtils.d(TAG, "背景动画-onLoadingStarted");
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            LogUtils.d(TAG, "背景动画-onLoadingFailed");
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            LogUtils.d(TAG, "背景动画-onLoadingComplete");
                            // A load can finish after the activity starts finishing; adding views
                            // then is skipped.
                            if (mActivity.isFinishing()) {
                                return;
                            }
                            backgroundAnimView = new AttireBackgroundView(
                                    getActivity(),
                                    Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)
                            );
                            backgroundAnimView.setLayerType(View.LAYER_TYPE_NONE, null);
                            headerLayout.addView(backgroundAnimView);
                            backgroundUrl = bgIconUrl;
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }
            if (user.getAttire_info().getHeadwear() != null) {
                LogUtils.d(TAG, "开始加载头饰");
                final String headIconUrl = user.getAttire_info().getHeadwear().getIcon_url();
                if (!StringUtils.isEmpty(headIconUrl)) {
                    if (!headIconUrl.equals(headdressUrl)) {
                        headdressView.setImageBitmap(null);
                        headdressView.setVisibility(View.VISIBLE);
                        LogUtils.d(TAG, "头饰-iconUrl：" + headIconUrl);
                        ImageLoader.getInstance().displayImage(headIconUrl, headdressView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                LogUtils.d(TAG, "头饰-onLoadingStarted");
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                LogUtils.d(TAG, "头饰-onLoadingFailed");
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                LogUtils.d(TAG, "头饰-onLoadingComplete");
                                if (mActivity.isFinishing()) {
                                    return;
                                }
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headdressView.getLayoutParams();
                                layoutParams.height = bitmap.getHeight() * layoutParams.width / bitmap.getWidth();
                                headdressView.setLayoutParams(layoutParams);
                                headdressView.setImageBitmap(bitmap);

                                // The URL is recorded only after a successful load, so a failed
                                // load is tried again on the next bind.
                                headdressUrl = headIconUrl;
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                } else {
                    headdressView.setVisibility(View.INVISIBLE);
                }
            } else {
                headdressView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The win rate is multiplied by 100 before formatting, so 0.625 is shown as 62.5%.
     */
    private void bindUndercover() {
        if (user != null && user.getUndercover() != null) {
            spyGameNumText.setText("" + user.getUndercover().getTotal_cnt());
            spyWinNumText.setText("" + user.getUndercover().getWin_cnt());
            spyWinPercentText.setText(NumberFormatter.formatFloat((float) (user.getUndercover().getWin_rate() * 100.0)) + "%");
            spyZanText.setText("" + user.getUndercover().getPraise_cnt());
        }
    }

    /**
     * Keeps the attire background animation from running while the page is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
        if (backgroundAnimView != null) {
            backgroundAnimView.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        if (backgroundAnimView != null) {
            backgroundAnimView.resumeAnimation();
        }
    }

    /**
     * Status 1 shows charm, ticket and the sleeper badge, and any other status shows wealth with
     * the ticket hidden. When the app config is open the message cost is always shown and call
     * cost and total time follow status 1 or call-open; when it is not open all six rows follow
     * status 1 alone. The call and chat price labels follow their own config flags whatever the
     * status.
     */
    private void updateCostVisibility(int status) {
        if (status == 1) {
            if (user != null) {
                charmOrWealthText.setText(Html.fromHtml(String.format(charmCountFormat, user.getGlamour())));
                ticketText.setVisibility(View.VISIBLE);
                ticketText.setText(Html.fromHtml(String.format(ticketCountFormat, user.getTicket())));
            }
            ImageUtils.setCompoundDrawables(charmOrWealthText, R.drawable.space_charm_icon, null, null,
                    null);
            faceVipIcon.setImageResource(R.drawable.icon_fans_sleeper);
            dynamicInfoLayout.setVisibility(View.VISIBLE);
        } else {
            faceVipIcon.setImageResource(R.drawable.sleep_unvip_icon_2);
            if (user != null) {
                charmOrWealthText.setText(Html.fromHtml(String.format(wealthCountFormat, user.getWealth())));
            }

            ticketText.setVisibility(View.GONE);
            ImageUtils.setCompoundDrawables(charmOrWealthText, R.drawable.space_weath_icon,
                    null, null, null);
            dynamicInfoLayout.setVisibility(View.GONE);
        }

        AppConfigBean app = SleepApplication.getInstance().getAppConfig();

        if (app.isOpen()) {
            messageCostTitleText.setVisibility(View.VISIBLE);
            messageCostText.setVisibility(View.VISIBLE);
            if (status == 1 || app.isCallOpen()) {
                costTitleText.setVisibility(View.VISIBLE);
                totalTimeTitleText.setVisibility(View.VISIBLE);
                costText.setVisibility(View.VISIBLE);
                totalTimeText.setVisibility(View.VISIBLE);
            } else {
                costTitleText.setVisibility(View.GONE);
                totalTimeTitleText.setVisibility(View.GONE);
                costText.setVisibility(View.GONE);
                totalTimeText.setVisibility(View.GONE);
            }
        } else {
            if (status == 1) {
                costTitleText.setVisibility(View.VISIBLE);
                messageCostTitleText.setVisibility(View.VISIBLE);
                totalTimeTitleText.setVisibility(View.VISIBLE);
                costText.setVisibility(View.VISIBLE);
                messageCostText.setVisibility(View.VISIBLE);
                totalTimeText.setVisibility(View.VISIBLE);
            } else {
                costTitleText.setVisibility(View.GONE);
                messageCostTitleText.setVisibility(View.GONE);
                totalTimeTitleText.setVisibility(View.GONE);
                costText.setVisibility(View.GONE);
                messageCostText.setVisibility(View.GONE);
                totalTimeText.setVisibility(View.GONE);
            }
        }

        if (SleepApplication.getInstance().getAppConfig().isShowCallCost()) {
            callCostText.setVisibility(View.VISIBLE);
        } else {
            callCostText.setVisibility(View.GONE);
        }

        if (SleepApplication.getInstance().getAppConfig().isShowMsgCost()) {
            chatCostText.setVisibility(View.VISIBLE);
        } else {
            chatCostText.setVisibility(View.GONE);
        }
    }

    /**
     * A user whose status is "0" gets the list hidden and a blocking dialog; returning true tells
     * the caller to stop binding.
     */
    private boolean checkFlagged() {
        if (user != null) {
            if ("0".equals(user.getStatus())) { // 禁封
                listView.setVisibility(View.INVISIBLE);

                hideLoading();
                showFlaggedDialog();
                return true;
            }
        }
        return false;
    }

    private MenuDialog flaggedDialog;

    /**
     * Built once. The cancel button is hidden and back or outside taps are ignored, so the only
     * way out is confirm, which finishes the activity.
     */
    private void showFlaggedDialog() {
        if (flaggedDialog == null) {
            flaggedDialog = DialogHelper.createResourceAlert(mActivity, R.string.base_alert_title,
                    R.string.flagged_alert_content, null, null);
            DialogHelper.hideCancelButton(flaggedDialog);
            DialogHelper.bindButtonClicks(flaggedDialog,
                    new DialogHelper.OnDialogClickListener() {
                        @Override
                        public void onComfirmClick(View v) {
                            dismissFlaggedDialog();
                            mActivity.finish();
                        }

                        @Override
                        public void onCancelClick(View v) {
                            dismissFlaggedDialog();
                        }
                    });
            flaggedDialog.setCancelable(false);
            flaggedDialog.setCanceledOnTouchOutside(false);
        }

        if (flaggedDialog != null && !flaggedDialog.isShowing()) {
            flaggedDialog.show();
        }
    }

    private void dismissFlaggedDialog() {
        if (flaggedDialog != null && flaggedDialog.isShowing()) {
            flaggedDialog.cancel();
        }
    }

    /**
     * The dialog is rebuilt on each open. Position 0 is report and 1 is blacklist, in the order of
     * the string array; both act only in state 1 and send anyone else to login. The cancel button
     * is handled by the mine_index_menu_cancel case in OnClickSingle.
     */
    private void showMenuDialog() {
        if (user == null) {
            showToast("数据没有加载完全，暂时不能使用此功能");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.dialog_mine_index_menu, null);
        ListView listView = (ListView) view.findViewById(R.id.mine_index_menu_chooser_lv);
        setOnClickListenerSingle((TextView) view.findViewById(R.id.mine_index_menu_cancel));
        menuDialog = MenuDialog.makeNewDialog(mActivity, view,
                new int[]{Gravity.BOTTOM}, R.style.dailogstyle);

        listView.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_list_textview,
                new String[]{
                        getString(R.string.str_report_title),
                        getString(R.string.str_space_push_to_blacklist)}));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                if (menuDialog != null) {
                    menuDialog.cancel();
                }

                switch (position) {
                    case 0:
                        if (spaceState == 1) {
                            Analytics.onEvent(mActivity, "V100_homePage_report_click");
                            ActivityNavigator.openReportUser(mActivity, user, false);
                        } else {
                            goToLogin();
                        }
                        break;
                    case 1:
                        if (spaceState == 1) {
                            addToBlacklist(user);
                        } else {
                            goToLogin();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        if ((menuDialog != null) && !menuDialog.isShowing())
            menuDialog.show();
    }

    /**
     * Attention clicks open the fans list for the owner, toggle follow for a logged-in visitor and
     * ask a guest to log in. The level tip compares the current and next grade the same way
     * bindUserData does, and it reads user and its grade info directly, so it relies on
     * bindUserData having run.
     */
    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);

        switch (v.getId()) {
            case R.id.space_attention_tv:
                if (spaceState == 2) { // current user fans
                    ActivityNavigator.openActivity(mActivity, FansActivity.class, false);
                } else if (spaceState == 1) { // other user
                    toggleAttention();
                    Analytics.onEvent(mActivity, "V100_myPage_myfocus_click");
                } else if (spaceState == 3) {
                    showLoginDialog();
                }
                break;
            case R.id.exp_layout://魅力或成就值Tips
                if (user.getType() == 0) {
                    if (user.getWealth_grade_info().curr_wealth_grade.getGrade() < user.getWealth_grade_info().next_wealth_grade.getGrade()) {
                        DialogHelper.showLevelPrompt(getContext(), v, "财富等级：由您获得的财富值决定，消费1时间胶囊或100哄豆可获得10财富值。", Html.fromHtml("离下一级还差<font color=\"#508DC5\">" + user.getUpLevelNeedExp() + "</font>财富值。"));
                    } else {
                        DialogHelper.showLevelPrompt(getContext(), v, "财富等级：由您获得的财富值决定，消费1时间胶囊或100哄豆可获得10财富值。", Html.fromHtml("无敌是多么寂寞。"));
                    }
                    Analytics.onEvent(mActivity, "V150_userhome_userprogress_click");
                } else {
                    if (user.getGlamour_grade_info().curr_glamour_grade.getGrade() < user.getGlamour_grade_info().next_glamour_grade.getGrade()) {
                        DialogHelper.showLevelPrompt(getContext(), v, "魅力等级：由您获得的魅力值决定。", Html.fromHtml("离下一级还差<font color=\"#508DC5\">" + user.getUpLevelNeedExp() + "</font>魅力值。"));
                    } else {
                        DialogHelper.showLevelPrompt(getContext(), v, "魅力等级：由您获得的魅力值决定。", Html.fromHtml("无敌是多么寂寞。"));
                    }
                    Analytics.onEvent(mActivity, "V150_sleephome_charmprogress_click");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Follow state changes at once on screen through setAttention before the request is sent.
     * RequestState.page holds the state as it was before, so a failure can restore it and success
     * shows the followed toast only when it was 0. Unfollowing asks first through a dialog built
     * once with the nickname known at that moment.
     */
    private void toggleAttention() {
        if (user == null) {
            showToast("数据没有加载完全，暂时不能使用此功能");
        } else {
            final int is_attention = user.getIs_attention();
            final RequestState state = new RequestState(1);
            state.page = is_attention;
            if (is_attention == 1) {
                if (unfollowDialog == null) {
                    if (unfollowListener == null) {
                        unfollowListener = new DialogHelper.OnDialogClickListener() {

                            @Override
                            public void onComfirmClick(View v) {
                                unfollowDialog.cancel();
                                setAttention(0);
                                userApi.unfollow(SleepApplication.getInstance().getAccountId(), user.getAccount_id(), GalleryFragment.this,
                                        state);
                            }

                            @Override
                            public void onCancelClick(View v) {
                                unfollowDialog.cancel();

                            }
                        };
                    }
                    unfollowDialog = DialogHelper.createAlertDialog(mActivity, "提示", "确认取消对 "
                            + user.getNickname() + " 的关注", null, null, unfollowListener);
                }
                unfollowDialog.show();
            } else {
                setAttention(1);
                userApi.follow(SleepApplication.getInstance().getAccountId(), user.getAccount_id(), this, state);
            }
        }
    }

    /**
     * The right title icon opens the editor for the owner, with needReload set so returning
     * refreshes the page, and the menu for everyone else. Chat, call and gift act only in state 1
     * and send guests to login, while the friend button works in any state except 3.
     */
    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            case R.id.common_right_iv:
                if (isSelf) {
                    needReload = true;
                    Analytics.onEvent(mActivity, "V100_homePage_editImformation_click");
                    ActivityNavigator.openActivityWithAction(mActivity, EditorActivity.class, SleepApplication.getInstance().getMode(), false);
                } else {
                    showMenuDialog();
                }
                break;
            case R.id.publish_dynamic_menu_cancel:
                dismissMenuDialog();
                break;
            case R.id.mine_index_menu_cancel:
                if (menuDialog != null) {
                    menuDialog.cancel();
                }
                break;
            case R.id.space_function_chat_ll:
                if (spaceState == 1) {
                    handleFunctionClick(4);
                } else if (spaceState == 3) {
                    goToLogin();
                }
                break;
            case R.id.space_function_call_ll:
                if (spaceState == 1) {
                    handleFunctionClick(1);
                } else if (spaceState == 3) {
                    goToLogin();
                    Analytics.onEvent(mActivity, "V104_phoneCall_notdialing");
                    Analytics.onEvent(mActivity, "V104_phoneCall_clickcallbutton_notdial_Anotlogin");
                }
                // Logged on every call-button click, whatever the state.
                Analytics.onEvent(mActivity, "V104_phoneCall_clickcallbutton");
                break;
            case R.id.space_function_gift_ll:
                Analytics.onEvent(mActivity, "V150_sleephomepage_gift_click");
                if (spaceState == 1) {
                    handleFunctionClick(5);
                } else if (spaceState == 3) {
                    goToLogin();
                }
                break;
            case R.id.space_function_friend_ll:
                Analytics.onEventRes(mActivity, R.string.V313_mypage_Friendrequest);
                if (spaceState == 3) {
                    goToLogin();
                } else {
                    AddFriendDialog dialog = new AddFriendDialog(mActivity, user.getAccount_id());
                    dialog.show();
                }
                break;
            case R.id.space_live_status_iv:
                // The room is entered only when no live room activity is already active.
                if (!LiveRoomActivity.isActive) {
                    RoomEnterGuard.getInstance().enterRoom(user.getRoom_id(), accountId, mActivity);
                }
                break;
            case R.id.space_face_iamge:
                if (user != null) {
                    String url = user.getLogo_image_addr();
                    if (!StringUtils.isEmpty(url)) {
                        ArrayList<String> logoList = new ArrayList<String>();
                        logoList.add(url);
                        ActivityNavigator.openImageDetailForEdit(mActivity, logoList, false, false, 0, user.getNickname() + "  的头像", user, 4);
                    }
                }

                break;
            case R.id.space_audio_img:
                if (user != null && !StringUtils.isEmpty(user.getAudio_addr())) {
                    Analytics.onEvent(mActivity, "V100_homePage_playVoice_click");
                    UserAudioPlayer.getInstance(getActivity().getApplicationContext()).play((ImageView) v, user);
                }
                break;
            case R.id.space_gift_dynamic_content_rl:
                Analytics.onEvent(mActivity, "V200_Mypage_Mydynamic_click");
                // The post list needs a numeric id; -1 means the page is still known only by
                // nickname.
                if (accountId != -1) {
                    ActivityNavigator.openPersonalDynamicList(mActivity, accountId, false);
                }
                break;
            case R.id.space_gift_total_rl:
                if (user != null) {
                    ActivityNavigator.openGift(mActivity, user, false);
                }
                break;
            case R.id.space_fruition_total_rl:
                if (user != null) {
                    if (isSelf) {
                        if ("mode_sleep".equals(SleepApplication.getInstance().getMode())) {
                            Analytics.onEvent(mActivity, "V190_sleepmyselfpersonalhomepage_clickachievementhall");
                        } else {
                            Analytics.onEvent(mActivity, "V190_usermyselfpersonalhomepage_clickachievementhall");
                        }
                    } else {
                        if ("mode_sleep".equals(SleepApplication.getInstance().getMode())) {
                            Analytics.onEvent(mActivity, "V190_sleepvisitorpersonalhomepage_clickachievementhall");
                        } else {
                            Analytics.onEvent(mActivity, "V190_uservisitorpersonalhomepage_clickachievementhall");
                        }
                    }
                    ActivityNavigator.openFruitionList(mActivity, accountId, false);
                }
                break;
            case R.id.space_prop_total_rl:
                if (user != null) {
                    // A user with at least one prop opens the market on their own props, and
                    // anyone else opens the general market.
                    if (user.getMy_prop_list() != null && user.getMy_prop_list().getProp_num() > 0) {
                        ActivityNavigator.openPropMarket(mActivity, true, false);
                        if (isSelf && "mode_sleep".equals(SleepApplication.getInstance().getMode())) {
                            Analytics.onEvent(mActivity, "V190_sleepmyselfpersonalhomepage_entermypop_click");
                        }
                    } else {
                        ActivityNavigator.openPropMarket(mActivity, false, false);
                        if (isSelf && "mode_sleep".equals(SleepApplication.getInstance().getMode())) {
                            Analytics.onEvent(mActivity, "V190_sleepmyselfpersonalhomepage_enterPropsmal_click");
                        }
                    }
                }
                break;
            case R.id.space_spy_rl:
                SpyGameHistoryActivity.start(getActivity(), accountId);
                Analytics.onEventRes(mActivity, R.string.V350_mypage_undercoverlist);
                break;
            default:
                break;
        }
    }

    private MenuDialog loginDialog;

    /**
     * Built once and reused; confirm closes it and goes to login.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = DialogHelper.createSimpleAlert(mActivity, "提示", "登录之后才可以执行此操作，现在去登录", null, null);
            DialogHelper.bindButtonClicks(loginDialog, new DialogHelper.OnDialogClickListener() {

                @Override
                public void onComfirmClick(View v) {
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.cancel();
                    }
                    goToLogin();
                }

                @Override
                public void onCancelClick(View v) {
                    if (loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.cancel();
                    }
                }
            });
        }
        loginDialog.show();
    }

    /**
     * Login is reached by logging out through the navigator.
     */
    private void goToLogin() {
        ActivityNavigator.logout(mActivity, true);
    }

    /**
     * The file name uses the time divided by 5000, so captures within the same five-second window
     * share a name, e.g. 1000000 ms and 1004999 ms both give 200. The selector gets the cap of 9
     * and the current photo count, and its result comes back to onActivityResult under code 1365.
     */
    private void openCamera() {
        cameraImagePath = TEMP_PHOTO_PATH_PREFIX
                + System.currentTimeMillis() / 5000L + ".jpg";
        ActivityNavigator.startPhotoSelect(mActivity, true, true, false, 9, albumPaths.size(), cameraImagePath, null, null, 1365);
    }

    private void dismissMenuDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.cancel();
        }
    }

    /**
     * Action 1 calls, 2 opens the call-request dialog, 3 sends the relation-removal request, 4
     * opens chat and 5 opens the gift sheet; within this class only 1, 4 and 5 are passed in, all
     * from OnClickSingle.
     */
    private void handleFunctionClick(int id) {
        LogUtils.d(TAG, "into handleFunctionClicked mSpaceState=" + spaceState);
        switch (id) {
            case 1:
                Analytics.onEvent(mActivity, "V100_homePage_call_click");
                if (SleepApplication.getInstance().getCurrentUser().getType() != 1) {
                    Analytics.onEvent(mActivity, "V110_userseesleephomepage_clickcall");
                }
                if (user != null) {
                    callUser(user);
                } else {
                    showToast("数据没有加载完全，暂时不能使用此功能");
                }
                break;
            case 2:
                ApplyCallDialog.create(getActivity(), SleepApplication.getInstance().getCurrentUser(), user).show();
                break;
            case 3:
                showLoading("正在删除", false);
                apiDispatcher.sendRelation(accountId, SleepApplication.getInstance().getAccountId());
                break;
            case 4:
                if (SleepApplication.getInstance().getCurrentUser().getType() != 1) {
                    Analytics.onEvent(mActivity, "V110_userseesleephomepage_clickchat");
                }
                if (user != null) {
                    // The chat screen gets a trimmed copy holding only id, thumbnail, nickname and
                    // gender.
                    User convUser = new User();
                    convUser.setAccount_id(user.getAccount_id());
                    convUser.setLogo_thumb_image_addr(user.getLogo_thumb_image_addr());
                    convUser.setNickname(user.getNickname());
                    convUser.setGender(user.getGender());
                    ActivityNavigator.openUserChat(mActivity, convUser);
                } else {
                    showToast("数据没有加载完全，暂时不能使用此功能");
                }
                break;
            case 5:
                if (user != null) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    SendGiftDialogFragment.newInstance(user, 2, -1).show(
                            fragmentManager, "sendGift");
                } else {
                    showToast("数据没有加载完全，暂时不能使用此功能");
                }
                break;
            default:
                break;
        }
    }

    /**
     * A call goes through only when in_other_black is 0, and needReload is set so the page
     * refreshes on return; otherwise a toast explains the block.
     */
    private void callUser(User user) {
        if (user != null) {
            if (user.getIn_other_black() == 0) {
                needReload = true;
                ActivityNavigator.callUserWithChecks(getActivity(), user, false);
            } else {
                showToast("您在Ta的黑名单中，不能给Ta拨打电话");
                Analytics.onEvent(mActivity, "V104_phoneCall_clickcallbutton_notdial_Adefriend");
                Analytics.onEvent(mActivity, "V104_phoneCall_notdialing");
            }
        }
    }

    /**
     * Sends the bound user with the viewer's account id; the answer arrives in onBlacklistResult.
     */
    private void addToBlacklist(User user) {
        showLoading("正在处理", false);
        apiDispatcher.sendTransfer(SleepApplication.getInstance().getAccountId(), this.user);
    }

    /**
     * On success user info is fetched again. spaceState is set to 0 and at once recomputed by
     * refreshSpaceState, so the icons and state match the current login.
     */
    public void onBlacklistResult(String status, int errorCode, User user) {
        hideLoading();
        if ("success".equals(status)) {
            showToast("已经把 " + user.getNickname() + " 加入黑名单");
            requestUserInfo();
            spaceState = 0;
            refreshSpaceState();
        } else {
            ErrorHandler.showError(errorCode);
        }
    }

    /**
     * Code 3 comes from the image detail screen opened in onItemClick and names the photo to
     * delete. Code 1365 comes from openCamera and carries the chosen files, which are copied into
     * uploadPaths and handed to background message 12 after 100 ms.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.d(TAG, "onActivityResult  requestCode=" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        deletePicPath = bundle.getString("deletePic");
                        deleteIndex = bundle.getInt("deleteIndex");
                        // deleteIndex must be a valid index into albumList, which the detail
                        // screen got from the same list order.
                        int file_id = albumList.get(deleteIndex).getId();
                        showLoading("正在删除，请稍后", false);
                        apiDispatcher.requestDetail(file_id);
                    }
                }
                break;
            case 1365:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> resultList = null;
                    if (null != intent) {
                        Bundle extras = intent.getExtras();
                        if (null != extras) {
                            resultList = extras.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                        }
                    }
                    if (null != resultList && resultList.size() > 0) {
                        showLoading("正在上传,可能需要一段时间", true);
                        uploadPaths.clear();
                        for (int i = 0; i < resultList.size(); i++) {
                            uploadPaths.add(resultList.get(i));
                        }
                        Message msg = obtainBgMessage();
                        msg.what = 12;
                        msg.obj = uploadPaths;
                        sendBackgroundMessageDelayed(msg, 100L);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends one upload per file under request code 2, with the path as payload so a failure can
     * tell which file it was. Replies may arrive in any order; the cancel flag is checked before
     * each send.
     */
    private void uploadImages(final List<String> filePaths) {
        uploadHashes.clear();
        for (String path : filePaths) {
            if (uploadCanceled) {
                LogUtils.d(TAG, "mIsUploadCanceled true in addToAlbum");
                return;
            }
            RequestState state = new RequestState(2);
            state.payload = path;
            albumApi.requestWithFlag(path, this, state, true);
        }
    }

    /**
     * Stops any profile voice clip when the page leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        UserAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
    }

    @Override
    public void onReStart() {
        super.onReStart();
        reloadIfNeeded();
    }

    @Override
    public void onReload() {
        super.onReload();
        reloadIfNeeded();
    }

    /**
     * Posts background message 9, which requests user info, and clears the flag so one trigger
     * gives one reload.
     */
    protected void reloadIfNeeded() {
        if (needReload) {
            sendEmptyBackgroundMessageDelayed(9, 100L);
            needReload = false;
        }
    }

    /**
     * The spinner is hidden only when user info has already arrived, so it stays up until both
     * replies are in. A null list leaves the current photos; otherwise both lists are rebuilt
     * together in server order before the adapter is told to refresh.
     */
    public void onAlbumListLoaded(List<AlbumList.AlbumItem> itemList) {
        if (user != null) {
            hideLoading();
        }

        if (checkFlagged()) {
            LogUtils.d(TAG, "this user is being flagged in updateSpaceUserData");
            return;
        }
        if (itemList != null && itemList.size() >= 0) {
            albumList.clear();
            albumPaths.clear();
            for (int i = 0; i < itemList.size(); i++) {
                AlbumList.AlbumItem item = itemList.get(i);
                albumList.add(item);
                albumPaths.add(item.getImage_addr());
            }
        }

        updateEmptyView(albumList);

        picAdapter.notifyDataSetChanged();
        listView.invalidate();
    }

    /**
     * The owner never sees the empty message because the grid always has an add cell for them.
     */
    private void updateEmptyView(List<AlbumList.AlbumItem> albumList) {
        if (isSelf) {
            noGalleryText.setVisibility(View.GONE);
        } else {
            if (albumList == null || albumList.size() == 0) {
                noGalleryText.setVisibility(View.VISIBLE);
            } else {
                noGalleryText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success the photo at deleteIndex is dropped, the path list is rebuilt from albumList, and
     * the delete and upload bookkeeping is reset.
     */
    public void onPhotoDeleted(String status) {
        hideLoading();
        if ("success".equals(status)) {
            albumList.remove(deleteIndex);
            albumPaths.clear();
            for (int i = 0; i < albumList.size(); i++) {
                albumPaths.add(albumList.get(i).getImage_addr());
            }
            picAdapter.notifyDataSetChanged();
            deletePicPath = null;
            deleteIndex = 0;
            uploadPaths.clear();
            uploadHashes.clear();
        }
    }

    /**
     * Adds a hash for each finished file. With 3 files selected, the third reply makes the sizes 3
     * and 3 and the whole batch is submitted; a file that fails never adds a hash, so that batch
     * is never submitted.
     */
    public void onImageUploaded(CloudUriData data) {
        if (!uploadCanceled) {
            String bigThumb = data.getUri();
            String thumb = data.getThumb_uri();
            DynamicItem.DynamicUpLoadImageHash hash = new DynamicItem.DynamicUpLoadImageHash(bigThumb, thumb);
            uploadHashes.add(hash);

            if (uploadHashes.size() == uploadPaths.size()) { // all success
                apiDispatcher.uploadImages(accountId, uploadHashes);
            }

        } else {
            LogUtils.d(TAG, "mIsUploadCanceled true in uploadIndexBgSuccess");
        }
    }

    /**
     * After the server accepts the batch the album is fetched again and the batch lists are
     * emptied for the next selection.
     */
    public void onAlbumAddResult(String status) {
        if ("success".equals(status)) {
            requestAlbumList();
            uploadPaths.clear();
            uploadHashes.clear();
        }
    }

    public void onUploadFailed() {
        hideLoading();
        showToast("上传图片到相册失败");
    }

    @Override
    public void handleUiMessage(Message msg) {

    }


    /**
     * What 9 reloads user info, 12 uploads the file list in msg.obj, and 13 closes the ban dialog
     * and finishes the activity.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 9:
                requestUserInfo();
                break;

            case 12:
                ArrayList<String> filePaths = (ArrayList<String>) msg.obj;
                uploadImages(filePaths);
                break;

            case 13:
                dismissFlaggedDialog();
                mActivity.finish();
                break;

            default:
                break;
        }
    }

    /**
     * Mode 2 is a drag: while the header is pulled down and the image is below twice its rest
     * height, the height grows by yOffset, since (bg + y) / bg * bg is bg + y, e.g. 600 + 30 =
     * 630. Mode 1 is the release: the image animates back over 300 ms, and a release above 4/3 of
     * rest (800 for 600) reloads the page. Returning true marks the gesture as handled here.
     */
    @Override
    public boolean onPull(boolean isHeader, boolean isDown, int mode, float yOffset) {

        switch (mode) {
            case 1:
                if (isPullingBackground) {
                    int bgHeight = backgroundImage.getLayoutParams().height;
                    final ValueAnimator animator = ValueAnimator.ofInt(bgHeight, backgroundHeight).setDuration(300L);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (Integer) animation.getAnimatedValue();
                            backgroundImage.getLayoutParams().height = animatedValue;
                            backgroundImage.requestLayout();
                        }
                    });
                    animator.start();
                    if (bgHeight > backgroundHeight * 4 / 3) {
                        reloadAfterZoom();
                    }
                    isPullingBackground = false;
                    return true;
                }
                break;
            case 2:
                int bgHeight = backgroundImage.getLayoutParams().height;
                if (isHeader && bgHeight < backgroundHeight * 2 && yOffset > 0) {
                    if (backgroundImage.getHeight() > 0) {
                        backgroundImage.getLayoutParams().height = (int) ((bgHeight + yOffset) / (float) bgHeight * bgHeight);
                        backgroundImage.requestLayout();
                        isPullingBackground = true;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * User info always reloads; the album reloads only for type 1 users or when the app config is
     * open.
     */
    private void reloadAfterZoom() {
        requestUserInfo();
        if (user != null && (user.getType() == 1 || SleepApplication.getInstance().getAppConfig().isOpen())) {
            requestAlbumList();
        }
    }

    /**
     * Each list row holds three album cells. Data comes from albumList, with an extra add cell
     * after the last photo on the owner's page.
     */
    private class GalleryAlbumAdapter extends BaseListAdapter2 {

        private final String addIconUrl = ImageUtils.toDrawableUri("add_icon");

        public GalleryAlbumAdapter(Context context, List<String> itemList, int layoutId) {
            super(context, itemList, layoutId);
        }

        @Override
        public Object getItem(int position) {
            return getItemUrl(position);
        }

        /**
         * Owner with 9 photos: size stays 9, so 3 rows and no add cell. Visitor with 4 photos: 2
         * rows. Owner with 4 photos: 4 + 1 = 5, so 2 rows.
         */
        @Override
        public int getCount() {
            int size = 9;
            if (isSelf && user != null) {
                if (mItemList.size() != 9) {
                    // less than 9 photos, add photo add button to last index
                    // for example, if itemList only has file1 file2 file3,
                    // the real list will be file1 file2 file3 addicon, so that
                    // number should be 4/3+1=2
                    size = albumList.size() + 1;
                }
            } else {
                size = albumList.size();
            }
            // three pictures per row
            return size / 3 + (size % 3 > 0 ? 1 : 0);
        }

        @Override
        public void bindItem(ViewHolder holder, Object data, int position) {
            bindPicItem(holder, (String) data, position);
        }

        /**
         * On the owner's page the index one past the last photo is the add cell.
         */
        public String getItemUrl(int position) {
            if (isSelf && position == albumList.size()) {
                return addIconUrl;
            } else {
                return albumList.get(position).getImage_thumb_addr();
            }
        }

        public void bindPicItem(ViewHolder holder, String data, int position) {
            for (int i = 0; i < 3; i++) {
                int index = position * 3 + i;
                ImageView iv = (ImageView) holder.findView(PIC_IDS[i]);
                if (index > albumList.size()) {
                    iv.setVisibility(View.INVISIBLE);
                } else if (!isSelf && index == albumPaths.size()) {
                    iv.setVisibility(View.INVISIBLE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    bindClick(iv, index);
                    String url = getItemUrl(index);
                    iv.getLayoutParams().height = picSize;
                    iv.getLayoutParams().width = picSize;
                    if (index == albumList.size()) {
                        ImageUtils.displayImage(addIconUrl, iv, picDisplayOptions);
                    } else {
                        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("drawable://")) {
                            url = "file://" + url;
                        }
                        ImageUtils.displayImage(url, iv, picDisplayOptions);
                    }
                }
            }
        }
    }

    /**
     * The object is the cell index set by bindClick. Clicking the index equal to the photo count
     * is the add cell and opens the camera; any other index opens the image viewer under request
     * code 3, in edit mode with no user on the owner's page.
     */
    @Override
    public void onItemClick(View view, Object object) {
        int position = (Integer) object;
        Analytics.onEvent(mActivity, "V100_homePage_ablum_click");
        if (albumPaths.size() == position) {
            openCamera();
        } else {
            boolean displaySelf = false;
            User userForDisplay = user;
            if (isSelf) {
                displaySelf = true;
                userForDisplay = null;
            }
            ActivityNavigator.openImageDetailForEdit(mActivity, albumPaths, displaySelf, true, position, null, userForDisplay, 3);
        }
    }

    /**
     * On success user info is fetched again to reflect the removed call permission.
     */
    public void onCallPermissionRemoved(String status, Object object) {
        hideLoading();
        if ("success".equals(status)) {
            showToast("已经与 " + user.getNickname() + " 解除通话权限");
            requestUserInfo();
        }
    }

    /**
     * The flag is set before super.onDestroy so that upload callbacks still in flight see it and
     * do nothing.
     */
    @Override
    public void onDestroy() {
        uploadCanceled = true;
        LogUtils.d(TAG, "set mIsUploadCanceled in onDestroy");
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    /**
     * Code 2 is one uploaded image, 7 the album page, 3 user info and 1 a follow or unfollow; page
     * 0 on a code 1 reply means the call was a follow.
     */
    public void onHttpResponse(String json, RequestState requestState) {
        switch (requestState.requestCode) {
            case 2: // upload one image
                CloudUriData data = JsonUtils.fromJson(json, CloudUriData.CloudUriDataModel.class).data;
                if (!uploadCanceled) {
                    onImageUploaded(data);
                } else {
                    LogUtils.d(TAG, "mIsUploadCanceled true in mUploadImgListener onSuccess");
                }

                break;

            case 7:
                AlbumList albumList = HttpRequestHelper.parseJson(json, AlbumList.class);
                onAlbumListLoaded(albumList.getData());
                break;

            case 3:
                hideLoading();
                User.UserModel userModel = JsonUtils.fromJson(json, User.UserModel.class);

                LogUtils.d(TAG, "call_duration = " + userModel.data.getCall_duration());
                bindUserData(userModel.data);
                break;

            case 1:
                hideLoading();
                if (requestState.page == 0) {
                    showToast("已关注");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Updates the cached user and its fan count, e.g. 10 fans become 11 on follow, then redraws
     * through refreshSpaceState.
     */
    private void setAttention(int isAttention) {
        user.setIs_attention(isAttention);
        if (isAttention == 0) {
            user.setFans_count(user.getFans_count() - 1);
        } else {
            user.setFans_count(user.getFans_count() + 1);
        }
        refreshSpaceState();
    }

    /**
     * Saves the camera path and album list so onCreate can restore them and initData can show
     * photos before reloading.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImagePath != null) {
            outState.putString("current_camera_path", cameraImagePath);
        }
        if (albumList != null) {
            outState.putParcelableArrayList("current_album_list", albumList);
        }
    }

    /**
     * For code 1, page holds the state from before the request, so setAttention puts it back: a
     * failed follow from 0 first raised fans 10 to 11 and now lowers them to 10. Error 10009 gets
     * its own message; other errors name follow or unfollow.
     */
    @Override
    public void onHttpFail(int errorCode, String msgContent, RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 3:
                hideLoading();
                ErrorHandler.showErrorMessage(errorCode, msgContent);

                break;
            case 2:
                if (!uploadCanceled) {
                    String path = (String) requestState.payload;
                    deletePicPath = null;
                    deleteIndex = 0;
                    ErrorHandler.handleError(errorCode, msgContent);
                } else {
                    LogUtils.d(TAG, "mIsUploadCanceled true in mUploadImgListener onFail");
                }
                break;

            case 1:
                int isAttention = requestState.page;
                if (10009 == errorCode) {
                    showToast("已经到达最大关注的数目,清理下关注的列表再重试");
                } else {
                    String result = isAttention == 1 ? "取消" : "";
                    showToast(result + "关注失败,请稍后重试");
                }
                setAttention(isAttention);
                break;

            case 7:
                hideLoading();
                ErrorHandler.showErrorMessage(errorCode, msgContent);
                break;

            default:
                break;
        }
    }

    /**
     * Type 37 carries a gift to animate and add to the strip. Type 7 reloads the page only when
     * the guest flag differs from the one last seen.
     */
    @Subscribe
    public void onEventMainThread(EventMessage event) {
        switch (event.type) {
            case 37: // 礼物消息
                showGiftMessage(event);
                break;
            case 7:
                LogUtils.d(TAG, "into EVENT_RECREATE_ACTIVITY");
                boolean nowIsGuest = SleepApplication.getInstance().isGuest();
                if (isGuest == nowIsGuest) {
                    LogUtils.d(TAG, "user state not change,do nothing bIsGuest=" + isGuest + ",nowIsGuest=" + nowIsGuest);
                } else {
                    LogUtils.d(TAG, "user state changes,try to refresh");
                    refreshSpaceState();
                    loadPageData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the first message in the set is shown; conversion errors are caught and printed so a
     * bad message cannot break the page.
     */
    private void showGiftMessage(EventMessage event) {

        MessageSetItem item = (MessageSetItem) event.payload;
        MessageNetItem netItem = (MessageNetItem) item.getMessage_list().get(0);
        try {
            MessageDBItem dbItem = MessageConverter.netItemToDbItem(netItem);
            showGiftAnimation(dbItem);

        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.d(TAG, "get gift success msg");
    }

    /**
     * The gift is added to the strip first. The stub is inflated once. A GIF URL is preferred and
     * played at natural size; otherwise the static icon is shown at a fixed size with a 1000 ms
     * animation started once it loads; with neither, the view is hidden.
     */
    private void showGiftAnimation(MessageDBItem dbItem) {
        MessageGiftBody giftBody = (MessageGiftBody) dbItem.getBody();
        String gifImgUrl = giftBody.getGift_gif_addr();
        String giftIconUrl = giftBody.getGift_icon_addr();

        GiftList.GiftInfo giftInfo = new GiftList.GiftInfo();
        giftInfo.setGift_icon_addr(giftIconUrl);
        giftInfo.setGift_id(giftBody.getGift_id());
        giftInfo.setGift_name(giftBody.getGift_name());
        giftInfo.setGift_type(giftBody.getGift_type());
        giftInfo.setNum(giftBody.getGift_num());
        addGiftToList(giftInfo);

        if (null == giftAnimView) {
            View anim_view = giftAnimStub.inflate();
            giftAnimView = (GifImageView) anim_view.findViewById(R.id.send_gift_anim_iv);
            giftAnimLayout = (LinearLayout) anim_view.findViewById(R.id.send_gift_anim_ll);
            giftAnimListener = new AnimationListener() {

                @Override
                public void onGifAnimationStart() {
                }

                @Override
                public void onGifAnimationRepert(int flag) {
                }

                @Override
                public void onGifAnimationLoadFailed() {
                }

                @Override
                public void onGifAnimationEnd() {
                    giftAnimView.setVisibility(View.GONE);
                }

                @Override
                public void onGifAnimationCancelled() {
                }

            };
        }

        if (!StringUtils.isEmpty(gifImgUrl)) {
            ViewGroup.LayoutParams params = giftAnimView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            giftAnimView.setLayoutParams(params);
            giftAnimLayout.setGravity(Gravity.CENTER);
            ImageUtils.loadGif(gifImgUrl, giftAnimView, giftAnimListener);
        } else if (!StringUtils.isEmpty(giftIconUrl)) {
            ViewGroup.LayoutParams params = giftAnimView.getLayoutParams();
            params.width = SleepApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.normal_gift_anim_iv_width);
            params.height = SleepApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.normal_gift_anim_iv_width);
            giftAnimView.setLayoutParams(params);
            giftAnimLayout.setGravity(Gravity.START | Gravity.TOP);
            final AnimationSet animation = GiftAnimations.createAnimation(mActivity, 1000);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftAnimView.setVisibility(View.GONE);
                }
            });

            giftAnimView.setTag(null);
            ImageLoader.getInstance().displayImage(giftIconUrl, giftAnimView,
                    DisplayImageOptionsHolder.getGiftIconOptions(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String pic_url, View arg1) {

                        }

                        @Override
                        public void onLoadingFailed(String pic_url, View arg1, FailReason arg2) {


                        }

                        @Override
                        public void onLoadingComplete(String pic_url, View load_view, Bitmap arg2) {
                            if (!giftAnimView.isShown()) {
                                giftAnimView.setVisibility(View.VISIBLE);
                            }

                            giftAnimView.startAnimation(animation);
                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {

                        }
                    });
        } else {
            if (giftAnimView.isShown()) {
                giftAnimView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The strip shows at most the first four gifts and the title the full count. The more icon's
     * height follows the adapter through the listener registered here; with no user the list is
     * left as it was.
     */
    @SuppressLint("NewApi")
    private void updateGiftList(GiftList giftList) {
        List<GiftList.GiftInfo> giftInfoList = new ArrayList<GiftList.GiftInfo>();
        if (user != null) {
            giftItems.clear();
            if (giftList != null) {
                giftInfoList.addAll(giftList.getInfo());
                int giftCount = giftList.getCount();
                String giftCountTitle = (user.getType() == 1) ? giftCountFormat : giftCountFormatOther;
                giftTitleBar.setText(Html.fromHtml(String.format(giftCountTitle, giftCount)));
            }
        }

        if (giftInfoList != null && giftInfoList.size() >= 4) {
            giftItems.addAll(giftInfoList.subList(0, 4));
        } else {
            giftItems.addAll(giftInfoList);
        }

        if (giftInfoList != null && giftInfoList.size() > 0) {
            giftMoreIcon.setVisibility(View.VISIBLE);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftMoreIcon.getLayoutParams();
            giftAdapter.setHeightListener(new GiftGridAdapter.HeightListener() {
                @Override
                public void onHeightChanged(int height) {
                    if (layoutParams.height != height) {
                        layoutParams.height = height;
                    }
                }
            });
            giftMoreIcon.setLayoutParams(layoutParams);
        } else {
            giftMoreIcon.setVisibility(View.GONE);
        }

        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Gifts with the same id are merged: an existing id 5 with num 3 plus a new 2 gives 5, and the
     * total count also grows by 2. Expects giftList to be set by bindUserData.
     */
    private void addGiftToList(GiftList.GiftInfo newGift) {
        boolean hasFound = false;
        int addNum = newGift.getNum();
        for (GiftList.GiftInfo gift : giftList.getInfo()) {
            if (gift.getGift_id() == newGift.getGift_id()) {
                gift.setNum(gift.getNum() + addNum);
                hasFound = true;
                break;
            }
        }

        if (!hasFound) {
            giftList.getInfo().add(newGift);
        }

        giftList.setCount(giftList.getCount() + addNum);
        updateGiftList(giftList);
    }

    /**
     * Cancels a pending gift icon load so it does not finish into a detached view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (giftAnimView != null) {
            ImageLoader.getInstance().cancelDisplayTask(giftAnimView);
        }
    }
}

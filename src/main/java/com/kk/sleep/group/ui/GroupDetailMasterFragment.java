/*
 * Shows a group's detail page for the current user's own membership and lets them act on it
 * according to their position code. The faction bean from the fragment arguments fills the header
 * views, and the position decides which rows are clickable or visible. Clicks open other screens,
 * and their results return through onActivityResult. Network calls go through groupService and
 * userService, each tagged with a RequestState code, and every response is routed back to
 * handleResult or onHttpFail by that same code. Some steps are chained: a picked photo is
 * uploaded, and that upload's response then triggers the background update.
 */
package com.kk.sleep.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.group.base.BaseGroupDetailFragment;
import com.kk.sleep.group.entity.GroupMemberEntity;
import com.kk.sleep.group.entity.MemberListEntity;
import com.kk.sleep.group.entity.MyFactionMasterBean;
import com.kk.sleep.group.entity.NoticeEntity;
import com.kk.sleep.group.view.InviteDialog;
import com.kk.sleep.group.view.MemberItemView;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.CloudUriDataWithThumb;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.MenuDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click, member-tile, invite-dialog and HTTP callback target at once, so one request
 * code can link a screen launch, its activity result and its network response.
 */
public class GroupDetailMasterFragment extends BaseGroupDetailFragment
        implements ItemClickListener, MemberItemView.MemberItemListener, InviteDialog.InviteListener, HttpRequestHelper.ResultCallback {

    /**
     * Output path handed to the photo picker when the background is changed.
     */
    private static final String groupImagePath = StoragePaths.IMAGE_DIR + "group_image.jpg";
    public static String resultPhotoPath = "result_photo__path";
    private static final String groupBgPath = StoragePaths.IMAGE_DIR + "group_bg.jpg";
    private TextView introText;

    private TextView memberNumText;
    private TextView groupNameText, exchangeTipsText;
    private CircleImageView groupIconView;
    private TextView groupIdText;
    private TextView groupOrderText;
    private GridLayout memberGrid;
    private LinearLayout groupIconLayout;
    private LinearLayout shareLayout;
    private LinearLayout memberLayout;
    private CorpImageParas imageParams;
    /**
     * Written when the upload response tagged 1911 arrives and read when the setFactionBg response
     * tagged 2 arrives, so it carries the URL between those two requests.
     */
    private String bgImageUrl; //上传到我们的服务器的背景图像的地址
    private MenuDialog optionsDialog;
    private LinearLayout noticeLayout, groupNameLayout;
    private ImageView editArrow;
    private TextView noticeTitleText;
    private LinearLayout applyNoticeLayout;
    private View applyNoticeLine;
    private LinearLayout introLayout;
    private LinearLayout enterChatButton;
    /**
     * Created anew by each showInviteDialog call; dismissInvite expects it to be set already.
     */
    private InviteDialog inviteDialog;
    /**
     * Read from the arguments in initData. Its pos string decides the permissions, and a transfer
     * changes it to "30" before the fragment is reloaded.
     */
    MyFactionMasterBean factionBean;
    /**
     * The faction id taken from getMyFaction(), used as the target of every group request and edit
     * screen.
     */
    int factionId;

    /**
     * The fragment must be built here, because initData reads the "faction_bean" argument and
     * dereferences it without a null check.
     */
    public static Fragment newInstance(MyFactionMasterBean bean) {
        GroupDetailMasterFragment fragment = new GroupDetailMasterFragment();

        Bundle args = new Bundle();
        args.putSerializable("faction_bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout params are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_group_detail_master, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the list and header views. fillFactionInfo, reached from initData, writes into
        // them, so this binding must happen first.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for onEventMainThread, which reopens the options menu on event type 25941.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusHelper.unregister(this);
    }

    private TextView noticeTimeText;
    private TextView noticeContentText;

    /**
     * initListView must run first, because every findHeaderView lookup that follows searches the
     * header it inflates.
     */
    private void initViews(View view) {

        initListView(view, R.layout.group_detail_header_master);

        // Despite its name, this only binds the header widgets to fields; it shows no dialog.
        showCapsuleNotEnoughDialog();

        // The chat button is looked up in the fragment view, not in the list header.
        enterChatButton = (LinearLayout) view.findViewById(R.id.enter_group_chat_btn);
    }

    private void showCapsuleNotEnoughDialog() {
        noticeTimeText = (TextView) findHeaderView(R.id.notice_time);
        noticeTitleText = (TextView) findHeaderView(R.id.notice_title);
        noticeContentText = (TextView) findHeaderView(R.id.notice_content);
        introText = (TextView) findHeaderView(R.id.group_intr_content);

        memberNumText = (TextView) findHeaderView(R.id.group_member_num);
        groupNameText = (TextView) findHeaderView(R.id.group_name);
        exchangeTipsText = (TextView) findHeaderView(R.id.tips_to_exchange_back);
        groupIdText = (TextView) findHeaderView(R.id.group_id);
        groupOrderText = (TextView) findHeaderView(R.id.group_order);
        memberGrid = (GridLayout) findHeaderView(R.id.grid_layout);
        groupIconLayout = (LinearLayout) findHeaderView(R.id.group_icon_layout);
        shareLayout = (LinearLayout) findHeaderView(R.id.share_group_to_layout);
        memberLayout = (LinearLayout) findHeaderView(R.id.group_member_layout);
        groupIconView = (CircleImageView) findHeaderView(R.id.group_icon);
        noticeLayout = (LinearLayout) findHeaderView(R.id.group_notice_layout);
        groupNameLayout = (LinearLayout) findHeaderView(R.id.group_name_layout);
        editArrow = (ImageView) findHeaderView(R.id.edit_arrow);
        applyNoticeLine = findHeaderView(R.id.line_group_apply_notice);
        applyNoticeLayout = (LinearLayout) findHeaderView(R.id.layout_group_apply_notice);
        introLayout = (LinearLayout) findHeaderView(R.id.intro_layout);
    }

    /**
     * Registers only the views that every position can click. Rows that depend on the position
     * (name, icon, background, intro, apply notice, share) get their listeners later in
     * fillFactionInfo.
     */
    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListenerSingle(memberLayout);
        setOnClickListenerSingle(noticeLayout);
        setOnClickListenerSingle(enterChatButton);
        setOnClickListenerSingle(introLayout);
        setOnClickListenerSingle(gradeImage);
    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);
        switch (v.getId()) {
            // Builds the chat target from the bean. pos must be a numeric string here, because
            // Integer.valueOf would throw otherwise.
            case R.id.enter_group_chat_btn: {
                Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_clickfactionchat));
                GroupInfo info = new GroupInfo();
                info.faction_id = factionBean.getData().getFaction_id();
                info.faction_img = factionBean.getData().getImg();
                info.faction_name = factionBean.getData().getName();
                info.faction_pos = Integer.valueOf(factionBean.getMyFaction().getPos());
                ActivityNavigator.openGroupChat(mActivity, info);
                break;
            }
            case R.id.rl_group_background:
                Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_changepicture));
                // The 1:1, 120x120 crop applies only if imageParams is still null. initData
                // normally sets a 3:2, 600x400 crop first, and that crop is the one passed on.
                if (imageParams == null) {
                    imageParams = new CorpImageParas(1, 1, 120, 120);
                    imageParams.setSavePath(StoragePaths.IMAGE_DIR);
                }
                // Request code 1911 returns the picked photo to onActivityResult, which uploads
                // it. The upload request reuses 1911, so handleResult can chain on to the
                // background update.
                ActivityNavigator.startPhotoSelect(mActivity, true, true, true, 1
                        , 0, groupImagePath, imageParams, null, 1911);
                break;
            case R.id.group_grade:
                ActivityNavigator.openWebView(mActivity, ApiUrls.getFamilyLevelUrl(), false);
                Analytics.onEventRes(mActivity, R.string.V302_clickmyfactionmateriallevelicon);
                break;
            case R.id.group_intr_content:
            case R.id.intro_layout:
                // Only positions "10" and "20", after trimming, may edit the intro. Both
                // getData().getMyFaction() and getMyFaction() must be non-null before pos is read.
                if ((factionBean.getData() != null && factionBean.getData().getMyFaction() != null) && factionBean.getMyFaction() != null && (factionBean.getMyFaction().getPos().trim().equals("10")||factionBean.getMyFaction().getPos().trim().equals("20"))) {
                    // Each openGroupEdit call passes a different code for the field being edited:
                    // 101 for the name, 102 for the icon, 103 for the intro.
                    ActivityNavigator.openGroupEdit(mActivity, 103, factionId, false);
                    Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_clickmodifyfactionintroduction));
                }
                break;
            case R.id.group_notice_layout:
                // With an existing notice, the list opens normally. With no notice, it opens for
                // result 2184, so a newly created notice can be shown through showNotice when the
                // user returns.
                if (!noticeEmpty) {
                    ActivityNavigator.openGroupNoticeList(mActivity, factionId, Integer.valueOf(factionBean.getMyFaction().getPos()));
                } else {
                    ActivityNavigator.openGroupNoticeListForResult(mActivity, factionId, Integer.valueOf(factionBean.getMyFaction().getPos()), 2184);
                }
                break;
            case R.id.group_name_layout:
                Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_modifyname));
                ActivityNavigator.openGroupEdit(mActivity, 101, factionId, false);
                break;

            case R.id.group_icon_layout:
                ActivityNavigator.openGroupEdit(mActivity, 102, factionId, false);
                Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_headportrait));
                break;
            case R.id.group_member_layout:
                if (factionBean != null && factionBean.getData() != null) {
                    // Any exception while building the arguments, such as a non-numeric pos, is
                    // swallowed, and the member list simply does not open.
                    try {
                        ActivityNavigator.openGroupMemberList(mActivity, factionId, factionBean.getData().getName(),
                                factionBean.getMyFaction().getFaction_id(),
                                Integer.valueOf(factionBean.getMyFaction().getPos()), 0, false);
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.layout_group_apply_notice:
                Bundle bundle = new Bundle();
                bundle.putInt("faction_id", factionId);
                ActivityNavigator.openActivityWithBundle(mActivity, GroupApplayNoticeActivity.class, bundle, false);
                Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_clickjoinapplication));
                break;
            case R.id.share_group_to_layout:
                Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_clicksharefaction));
                // Request code 1 routes the picked person to showInviteDialog, which then uses the
                // share title.
                ActivityNavigator.openMention(mActivity, "选择分享的人", false, 1);
                break;
        }
    }

    /**
     * Uploads the photo picked for the background. The local path travels in the request payload,
     * and the 1911 tag makes handleResult parse the returned URI and pass it to setFactionBg.
     */
    private void uploadGroupIcon(Intent data) {
        String photoPath = extractPhotoPath(data);
        if (photoPath != null) {
            showLoading("正在保存，图片上传需要较长时间", false);
            RequestState requestState = new RequestState(1911);
            requestState.payload = photoPath;
            userService.requestWithFlag(photoPath, this, requestState, false);
        } else {
            showToast("获取头像图片失败");
        }
    }

    /**
     * Returns the first path in the picker's result list. It returns null if the intent, its
     * extras or the list is missing, or if the list is empty; for example, a result list of two
     * paths yields the first.
     */
    private String extractPhotoPath(Intent data) {
        String photoPath = null;
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ArrayList<String> imageList = bundle.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                if (imageList != null && imageList.size() > 0) {
                    photoPath = imageList.get(0);
                }
            }
        }
        return photoPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, whatever their request code.
        if (resultCode == Activity.RESULT_OK) {
            MemberListEntity entity;

            switch (requestCode) {
                case 6://移交族长
                    if (data != null) {
                        entity = (MemberListEntity) data.getSerializableExtra("member_entity");
                        // Choosing yourself as the new owner is ignored, so the transfer dialog
                        // appears only for another account.
                        if (entity != null && entity.getAccount_id() != SleepApplication.getInstance().getAccountId()) {
                            showTransferDialog(entity);//转让给成员
                        }
                    }
                    break;
                case 1911:
                    uploadGroupIcon(data);
                    break;
                case 2184:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        NoticeEntity notice = (NoticeEntity) data.getSerializableExtra("dataEntity");
                        showNotice(notice);
                    }
                    break;
                case 1:
                case 2457:
                    // Request codes 1 (share) and 2457 (invite) share one dialog; the code selects
                    // the title and is passed back later as the dialog's type.
                    showInviteDialog(data, requestCode);
                    break;
            }
        }
    }

    /**
     * Sends the transfer request tagged 6. On success, handleResult demotes the local pos to "30"
     * and reloads the fragment.
     */
    @Override
    protected void transferToMember(MemberListEntity entity, int userAuthority) {
        super.transferToMember(entity, userAuthority);
        showLoading("转让中...", false);
        groupService.transferFaction(factionId, entity.getAccount_id(), userAuthority, this,
                new RequestState(6));
    }

    private void showInviteDialog(Intent data, int requestCode) {
        if (data != null) {
            String title;
            // For example, requestCode 2457 gives the invite title, while 1 or any other code
            // gives the share title built from the group string resource.
            if (requestCode == 2457)
                title = "邀请Ta加入圈子：";
            else
                title = "分享" + SleepApplication.getInstance().getString(R.string.group) + "给 ：";
            String nickname = data.getStringExtra("extras_mention_nickname");
            // Falls back to -1 when the picker did not return an account id.
            int accountId = data.getIntExtra("extras_mention_account_id", -1);
            String mentionedUserAvatar = data.getStringExtra("extras_mention_account_avatar");
            String mentionedUserSex = data.getStringExtra("extras_mention_account_sex");
            // requestCode is handed to the dialog and returned as the type in
            // isBalanceInsufficient, which chooses between the invite request and the share
            // request.
            inviteDialog = new InviteDialog(mActivity, title, accountId, mentionedUserAvatar, nickname, mentionedUserSex, requestCode);
            inviteDialog.setInviteListener(this);
            inviteDialog.show();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // getArguments() is non-null only when the fragment was created through newInstance, and
        // the bean must contain getMyFaction() because its id is read next.
        factionBean = (MyFactionMasterBean) getArguments().getSerializable("faction_bean");
        factionId = factionBean.getMyFaction().getFaction_id();
        // Replaces any earlier crop settings with a 3:2 ratio at 600x400, which the background
        // picker then uses.
        imageParams = new CorpImageParas(3, 2, 600, 400);
        fillFactionInfo(factionBean);
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);
        // The menu opens only for a non-guest with loaded data and a non-empty pos; pos must also
        // parse as an integer.
        if (factionBean != null && factionBean.getData() != null && !SleepApplication.getInstance().isGuest() && !TextUtils.isEmpty(factionBean.getMyFaction().getPos()))
            showMasterMenu(Integer.valueOf(factionBean.getMyFaction().getPos()));
    }

    @Override
    public void onItemClick(View view, Object data) {

    }

    @Override
    public void onHeaderPulled() {

    }

    /**
     * Editable adds the click listener and a jump arrow to the name; read-only clears every
     * compound drawable on the name text.
     */
    private void setNameEditable(boolean editable) {
        if (editable) {
            setOnClickListenerSingle(groupNameLayout);
            ImageUtils.setRightDrawable(groupNameText, R.drawable.jump_icon);
        } else {
            groupNameText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Does nothing when the bean has no data. Otherwise it fills the header, registers the share
     * row and sets each editable part by position, then shows the notice.
     */
    private void fillFactionInfo(MyFactionMasterBean bean) {
        if (bean.getData() != null) {
            groupIdText.setText("ID : " + bean.getData().getFaction_id());
            groupOrderText.setText("" + bean.getData().getOrder());
            groupNameText.setText(bean.getData().getName());
            // The grade's name value is used as the image source, with a default level image as
            // the placeholder.
            Glide.with(this).load(bean.getData().getGrade().getName()).placeholder(R.drawable.gangs_lv_default).into(gradeImage);
            ImageLoader.getInstance().displayImage(bean.getData().getImg(), groupIconView);
            // The member count gets a unit suffix, so 12 members shows as "12人".
            memberNumText.setText(bean.getData().getMember_count() + "人");

            if (!TextUtils.isEmpty(bean.getData().getIntroduce())) {
                introText.setText(bean.getData().getIntroduce());
            } else {
                introText.setText(SleepApplication.getInstance().getString(R.string.group_no_intros));
            }

            setOnClickListenerSingle(shareLayout);

            // Position "10" gets every edit right; "20" gets the same except icon editing. "30"
            // and any other value get read-only views and no title arrow, since those two branches
            // are identical.
            if (bean.getMyFaction().getPos().equals("10")) { //族长

                setIconEditable(true);
                setBgEditable(bean, true);
                showTopMembers(bean.getData().getTop_member(), true);
                setIntroEditable(true);
                setApplyNoticeVisible(true);
                setNameEditable(true);
                setTitleArrow(true);

            } else if (bean.getMyFaction().getPos().equals("20")) {

                setIconEditable(false);
                setBgEditable(bean, true);
                showTopMembers(bean.getData().getTop_member(), true);
                setIntroEditable(true);
                setApplyNoticeVisible(true);
                setNameEditable(true);
                setTitleArrow(true);

            } else if (bean.getMyFaction().getPos().equals("30")) {

                setIconEditable(false);
                setBgEditable(bean, false);
                showTopMembers(bean.getData().getTop_member(), false);
                setIntroEditable(false);
                setApplyNoticeVisible(false);
                setNameEditable(false);

            } else {

                setIconEditable(false);
                setBgEditable(bean, false);
                showTopMembers(bean.getData().getTop_member(), false);
                setIntroEditable(false);
                setApplyNoticeVisible(false);
                setNameEditable(false);
            }

            // Runs for every position, so the notice area is filled even in read-only mode.
            showNotice(bean.getData().getNotice());
        }
    }

    @Override
    protected void onConfirmed() {
        showLoading("正在解散" + SleepApplication.getInstance().getString(R.string.group) + "...", false);
        groupService.dismissFactionRequest(factionId, this, new RequestState(3));
    }

    @Override
    protected void onAlertConfirm() {
        showLoading("正在退出" + SleepApplication.getInstance().getString(R.string.group) + "...", false);
        groupService.leaveFactionMember(factionId, SleepApplication.getInstance().getAccountId(), this, new RequestState(4));
    }

    /**
     * The "change background" tip shows only when the view is editable and no background image
     * exists yet. The background image is displayed in every case, even an empty one.
     */
    private void setBgEditable(MyFactionMasterBean bean, boolean editable) {
        if (editable) {
            setOnClickListenerSingle(backgroundLayout);
            if (!TextUtils.isEmpty(bean.getData().getBg_img())) {
                exchangeTipsText.setVisibility(View.GONE);
            } else {
                exchangeTipsText.setVisibility(View.VISIBLE);
            }
        } else
            exchangeTipsText.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(bean.getData().getBg_img(), backgroundImage);
    }

    /**
     * Only enabling is handled, so a read-only intro simply never gets a listener from this
     * method.
     */
    private void setIntroEditable(boolean editable) {
        if (editable) {
            setOnClickListenerSingle(introText);
        }
    }

    /**
     * The edit arrow's visibility follows the flag, but the click listener is only ever added,
     * never removed.
     */
    private void setIconEditable(boolean editable) {
        if (editable) {
            editArrow.setVisibility(View.VISIBLE);
            setOnClickListenerSingle(groupIconLayout);
        } else {
            editArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 显示的成员列表有两种不同的布局，isMaster为true时最多显示4个成员，并在最后加一个邀请用的加号；
     * isMaster为false时最多显示5个成员
     */
    private void showTopMembers(List<GroupMemberEntity> memb, boolean isMaster) {
        // Each call appends to memberGrid without clearing it. memb must be non-null; for example,
        // 7 members as master gives 4 tiles plus the plus tile, while 3 members as non-master
        // gives 3 tiles.
        List<GroupMemberEntity> list;
        int size = isMaster ? 4 : 5;
        if (memb.size() >= size) {
            // subList returns a view of the first size entries, not a copy.
            list = memb.subList(0, size);
        } else {
            list = memb;
        }
        for (GroupMemberEntity entity : list) {
            MemberItemView view = new MemberItemView(mActivity, 5, entity);
            view.setItemClickListener(this);
            memberGrid.addView(view);
        }
        if (isMaster) {
            // The null entity marks the invite tile, and onMemberClick treats a null entity as a
            // request to invite.
            MemberItemView view = new MemberItemView(mActivity, 5, null);
            view.setItemClickListener(this);
            memberGrid.addView(view);
        }
    }

    /**
     * With show true, only the right arrow is set on the intro title; with show false, only the
     * top divider line is hidden. fillFactionInfo calls this only with true.
     */
    private void setTitleArrow(boolean show) {
        if (show) {
            Drawable rightArrow = SleepApplication.getInstance().getResources().getDrawable(R.drawable.jump_icon);
            rightArrow.setBounds(0, 0, rightArrow.getIntrinsicWidth(), rightArrow.getIntrinsicHeight());
            Drawable leftDrawable = SleepApplication.getInstance().getResources().getDrawable(R.drawable.gangs_description_icon);
            // The left drawable is given the arrow's bounds but is not attached, since only the
            // right drawable is set below.
            leftDrawable.setBounds(0, 0, rightArrow.getIntrinsicWidth(), rightArrow.getIntrinsicHeight());
            ((TextView) findHeaderView(R.id.group_intro_title)).setCompoundDrawables(null, null, rightArrow, null);
        } else {
            findHeaderView(R.id.up_grade_top_line).setVisibility(View.GONE);
        }
    }

    private void setApplyNoticeVisible(boolean visible) {
        if (visible) {
            setOnClickListenerSingle(applyNoticeLayout);
            applyNoticeLayout.setVisibility(View.VISIBLE);
            applyNoticeLine.setVisibility(View.VISIBLE);
        } else {
            applyNoticeLayout.setVisibility(View.GONE);
            applyNoticeLine.setVisibility(View.GONE);
        }
    }

    /**
     * Becomes true once a notice without content is shown. The notice row's click then opens the
     * notice list for result instead of plain viewing.
     */
    boolean noticeEmpty = false;

    /**
     * A null notice leaves the views unchanged. A notice with empty content hides the content
     * text, adds the arrow and empty-notice icons and sets noticeEmpty.
     */
    private void showNotice(NoticeEntity dataEntity) {
        if (dataEntity != null) {
            if (dataEntity != null && !TextUtils.isEmpty(dataEntity.getContent())) {
                noticeContentText.setVisibility(View.VISIBLE);
                noticeContentText.setText(dataEntity.getContent());
                noticeTimeText.setText(TimeUtils.formatDateMinuteAlt(dataEntity.getCreated_at()));
                noticeTitleText.setText(dataEntity.getTitle());
            } else {
                noticeContentText.setVisibility(View.GONE);
                ImageUtils.setRightDrawable(noticeTimeText, R.drawable.jump_icon);
                ImageUtils.setLeftDrawable(noticeTitleText, R.drawable.gangs_no_notice_icon);
                noticeEmpty = true;
            }
        }
    }

    @Override
    public void onHttpSuccess(Object data, RequestState requestState) {
        // Every response on this callback is expected to be a String, the raw JSON that
        // handleResult parses.
        handleResult((String) data, requestState);
    }

    /**
     * Dispatches on the request code set when each request was sent. The 1911 upload result
     * triggers the background request tagged 2, so case 2 runs only after case 1911 has set
     * bgImageUrl.
     */
    public void handleResult(String data, RequestState requestState) {

        logDebug("data:" + data);
        switch (requestState.requestCode) {
            case 2://修改背景
                hideLoading();
                if (!TextUtils.isEmpty(bgImageUrl)) {
                    ImageLoader.getInstance().displayImage(bgImageUrl, backgroundImage);
                }
                // A background now exists, so the "change background" tip is hidden.
                if (exchangeTipsText.getVisibility() == View.VISIBLE) {
                    exchangeTipsText.setVisibility(View.GONE);
                }
                ImageUtils.showToast(mActivity, "更换背景成功！");
                break;
            case 1911:
                hideLoading();
                CloudUriDataWithThumb resultObj = HttpRequestHelper.parseJson(data, CloudUriDataWithThumb.class);
                // The URL is kept for display, while the URI, not the URL, is what gets sent to
                // the server as the new background.
                bgImageUrl = resultObj.getData().getUrl();
                groupService.setFactionBg(factionId, resultObj.getData().getUri(), this,
                        new RequestState(2));
                break;
            case 3:
                hideLoading();
                ImageUtils.showToast(mActivity, "解散" + SleepApplication.getInstance().getString(R.string.group) + "成功！");
                //发送EventBus
                EventBusHelper.post(new EventMessage(99));
                mActivity.finish();
                break;
            case 4:
                ImageUtils.showToast(mActivity, "退出" + SleepApplication.getInstance().getString(R.string.group) + "成功");
                hideLoading();
                //发送EventBus
                EventBusHelper.post(new EventMessage(99));
                mActivity.finish();
                break;
            case 6:// 转让给别人
                hideLoading();
                // The local position is demoted before the reload, so the reloaded page shows the
                // read-only view; mActivity must be a GroupDetailActivity for this cast.
                factionBean.getMyFaction().setPos("30");
                ((GroupDetailActivity) mActivity).reloadFragment();
                ImageUtils.showToast(mActivity, SleepApplication.getInstance().getString(R.string.group) + "转让成功");
                break;
            case 2457:
                hideLoading();
                ImageUtils.showToast(mActivity, "邀请成功！");
                break;
            case 1:
                hideLoading();
                ImageUtils.showToast(mActivity, "分享成功！");
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorResponse, RequestState requestState) {
        logDebug(" errorCode " + errorCode + "errorResponse " + errorResponse);
        // Every tagged request hides the loading indicator on failure. The photo upload (1911)
        // reports through showError, while all the others go through handleError.
        switch (requestState.requestCode) {
            case 2:
            case 3:
            case 4:
            case 6://转让给别人
            case 2457:
            case 1:
                hideLoading();
                ErrorHandler.handleError(errorCode, errorResponse);
                break;
            case 1911:
                hideLoading();
                ErrorHandler.showError(errorCode, errorResponse);
                break;
        }
    }

    private void logDebug(String msg) {
        // All debug output in this class goes under the "dbg" tag.
        LogUtils.debug("dbg", msg);
    }

    private void showMasterMenu(int pos) {
        // Skips showing when the activity is finishing or the menu is already open, so repeated
        // taps do not stack dialogs.
        if (!mActivity.isFinishing() && (optionsDialog == null || !optionsDialog.isShowing())) {
            ArrayAdapter<String> adapter;
            // Position 10 gets report, transfer and dissolve; any other position gets report and
            // leave.
            if (pos == 10) {
                adapter = new ArrayAdapter<>(getContext(), R.layout.item_list_textview, new String[]{"举报", "转让该" + SleepApplication.getInstance().getString(R.string.group), "解散该" + SleepApplication.getInstance().getString(R.string.group)});
            } else adapter = new ArrayAdapter<>(getContext(), R.layout.item_list_textview, new String[]{"举报", "退出该" + SleepApplication.getInstance().getString(R.string.group)});

            optionsDialog =
                    DialogHelper.createListDialogWithCancel(mActivity, adapter, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Items are matched by their label text, so each label built
                                    // here must equal the string it is compared with below.
                                    String item = (String) parent.getAdapter().getItem(position);
                                    // Network type 0 shows a network error toast and leaves the
                                    // menu open, because the dismiss call below is not reached.
                                    if (NetworkUtils.getNetworkType(mActivity) == 0) {
                                        Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if ("举报".equals(item)) {
                                            if (!SleepApplication.getInstance().isGuest()) {
                                                ActivityNavigator.openReportCommon(mActivity, SleepApplication.getInstance().getAccountId(), 4, String.valueOf(factionId),
                                                        SleepApplication.getInstance().getString(R.string.group) + " : " + factionBean.getData().getName(), false);
                                            } else {
                                                // A guest who chooses report is sent through logout
                                                // instead of to the report screen.
                                                ActivityNavigator.logout(mActivity, false);
                                            }
                                        } else if (("转让该" + SleepApplication.getInstance().getString(R.string.group)).equals(item)) {
                                            Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_clicktransferfaction));
                                            // The member picker returns with request code 6, which
                                            // leads to the transfer dialog in onActivityResult.
                                            ActivityNavigator.openGroupMemberListSimple(mActivity, factionBean.getMyFaction().getFaction_id(), "选择您要转让的成员", 2, 6, true, false);
                                        } else if (("解散该" + SleepApplication.getInstance().getString(R.string.group)).equals(item)) {
                                            Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_clickdisbandfaction));
                                            // showConfirmDialog leads to onConfirmed, and
                                            // showAlertDialog below leads to onAlertConfirm.
                                            showConfirmDialog();
                                        } else if (("退出该" + SleepApplication.getInstance().getString(R.string.group)).equals(item))
                                            showAlertDialog(factionBean.getData().getName());

                                        optionsDialog.dismiss();
                                    }

                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    optionsDialog.dismiss();
                                }
                            });
            optionsDialog.show();
        }
    }

    @Override
    public void onMemberClick(GroupMemberEntity entity) {
        if (entity != null) {
            ActivityNavigator.openGalleryByAccount(mActivity, entity.getAccount_id(), false);
        } else {
            Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_clickinvite));
            // The picked person comes back under 2457 and opens the invite dialog.
            ActivityNavigator.openMention(mActivity, "选择邀请的人", false, 2457);
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        switch (msg.type) {
            // This event reopens the options menu with the same guest, data and pos checks as the
            // title-bar button.
            case 25941:
                if (!SleepApplication.getInstance().isGuest())
                    if (factionBean != null && factionBean.getData() != null && !TextUtils.isEmpty(factionBean.getMyFaction().getPos()))
                        showMasterMenu(Integer.valueOf(factionBean.getMyFaction().getPos()));
                break;
        }
    }

    /**
     * Despite its name, this sends the request the dialog asked for: type 2457 invites uid, while
     * any other type shares the group with uid under tag 1.
     */
    @Override
    public void isBalanceInsufficient(int uid, int type) {
        showLoading("正在加载..", false);
        if (type == 2457) {
            Analytics.onEvent(mActivity, mActivity.getResources().getString(R.string.V300_myfactionmaterial_clickinvite_sendinvite));
            groupService.inviteMember(factionId, uid, this, new RequestState(2457));
        } else {
            groupService.shareFaction(factionId, uid, this, new RequestState(1));
        }
    }

    @Override
    public void dismissInvite() {
        // Requires showInviteDialog to have created the dialog first.
        inviteDialog.dismiss();
    }
}

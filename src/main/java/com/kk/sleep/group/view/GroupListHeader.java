/*
 * Top section of the group list, built from one GroupListResponse.DataBean. It either offers a
 * create button or shows the user's own group with its rank, name, avatar, and heat or review
 * status, and it feeds the top factions into the embedded ranking preview. setGroupData first sets
 * per-status visibility, then applies the server flags and app mode to decide whether the whole
 * header or only the create entry is shown. Clicks are dispatched by view id: the preview opens
 * the ranking screen, and the create button and about area lead to group creation or, for an
 * established group, to its chat. Guests are sent to logout instead.
 */
package com.kk.sleep.group.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.group.ui.GroupChartsActivity;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * 部落头部
 */
public class GroupListHeader extends FrameLayout implements View.OnClickListener {
    private TextView hintView;
    private Button createButton;
    private LinearLayout infoView;
    private TextView rankingView;
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView rightLabelView;
    private TextView arrowView;
    /**
     * Kept from the last setGroupData call; openMyGroup reads it, so a status-3 click on the about
     * area needs data set first.
     */
    private GroupListResponse.DataBean.MyFactionBean myFaction;
    /**
     * Parsed status, handled as 0 none, 1 applying, 2 application failed and 3 established,
     * following the case comments in setGroupData.
     */
    private int factionStatus;
    private String verifyingText;
    private String verifyFailedText;
    /**
     * Null when the context is not an Activity; the create and my-group actions then do nothing.
     */
    private Activity activity;
    /**
     * Loaded on the first heat update and cached for later calls.
     */
    private String heatFormat;
    private GroupChartsView chartsView;
    private RelativeLayout aboutRoot;

    public GroupListHeader(Context context) {
        this(context, null);
    }

    public GroupListHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupListHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setGroupData(GroupListResponse.DataBean data) {
        // Each flag counts as on only when its value is exactly 1.
        boolean createEnabled = data.getCommon_create_flag() == 1;
        boolean displayEnabled = data.getFaction_flag() == 1;
        hintView.setText(data.getFaction_tips());
        this.myFaction = data.getMy_faction();
        // The status arrives as a string and is parsed here. A non-numeric value throws
        // NumberFormatException, and a null my_faction fails on this line.
        this.factionStatus = Integer.valueOf(myFaction.getFaction_status());
        // Values outside 0 to 3 leave all of these views as they were.
        switch (factionStatus) {
            case 0:
                // 不存在
                createButton.setVisibility(View.VISIBLE);
                aboutRoot.setVisibility(GONE);
                infoView.setVisibility(View.GONE);
                arrowView.setVisibility(GONE);
                rightLabelView.setVisibility(View.GONE);
                // Cases 0 to 2 clear the label's drawable because only case 3 puts the heat icon
                // there, and it would otherwise remain after a status change.
                rightLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 1:
                // 申请中
                createButton.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                aboutRoot.setVisibility(VISIBLE);
                rankingView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                rightLabelView.setVisibility(View.VISIBLE);
                rightLabelView.setText(Html.fromHtml(verifyingText));
                rightLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setGroupName(myFaction.getFaction().getName());
                setGroupAvatar(myFaction.getFaction().getImg());
                break;
            case 2:
                // 申请失败
                createButton.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                aboutRoot.setVisibility(VISIBLE);
                rankingView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                rightLabelView.setVisibility(View.VISIBLE);
                rightLabelView.setText(Html.fromHtml(verifyFailedText));
                rightLabelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setGroupName(myFaction.getFaction().getName());
                setGroupAvatar(myFaction.getFaction().getImg());
                break;
            case 3:
                // 成功
                createButton.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
                aboutRoot.setVisibility(VISIBLE);
                rankingView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
                rightLabelView.setVisibility(View.VISIBLE);
                setGroupRanking(myFaction.getFaction().getOrder_range());
                setGroupName(myFaction.getFaction().getName());
                setGroupHeat(myFaction.getFaction().getOrder());
                setGroupAvatar(myFaction.getFaction().getImg());
                break;
        }
        // When the flag is off, the whole header is hidden. In mode_user with no group, create
        // permission shows the header, while no permission hides only the create button and about
        // area. In mode_user with a group, the header's visibility is left unchanged. Any other
        // mode shows it. The ranking preview is refreshed only when the flag is on.
        if (!displayEnabled) {
            setVisibility(GONE);
        } else {
            // 显示入口，判断游客模式
            if ("mode_user".equals(SleepApplication.getInstance().getMode())) {
                if (factionStatus == 0) {
                    if (createEnabled) {
                        // 有创建权限
                        setVisibility(VISIBLE);
                    } else {
                        // 没有创建权限
                        createButton.setVisibility(View.GONE);
                        aboutRoot.setVisibility(GONE);
                    }
                }
            } else {
                setVisibility(VISIBLE);
            }
            chartsView.setGroupList(data.getTop_factions());
        }
    }

    private void setGroupHeat(int heat) {
        if (heatFormat == null) {
            heatFormat = getContext().getString(R.string.group_list_header_heat_format_normal);
        }
        // The heat value is formatted into the resource string and rendered as HTML, with the heat
        // icon on the left and 4 pixels of padding.
        rightLabelView.setText(Html.fromHtml(String.format(heatFormat, heat)));
        rightLabelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_heat_normal, 0, 0, 0);
        rightLabelView.setCompoundDrawablePadding(4);
    }

    private void setGroupRanking(int ranking) {
        // A ranking of -1 is skipped, leaving the previous text in place; a ranking of 7 is shown
        // as "7".
        if (ranking == -1) {
            return;
        }
        rankingView.setText(String.valueOf(ranking));
    }

    private void setGroupAvatar(String url) {
        ImageUtils.displayImage(url, avatarView);
    }

    private void setGroupName(String name) {
        nameView.setText(name);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_group_list_header, this);
        hintView = (TextView) findViewById(R.id.hint);
        createButton = (Button) findViewById(R.id.create_group);
        infoView = (LinearLayout) findViewById(R.id.group_info_view);
        rankingView = (TextView) findViewById(R.id.group_my_ranking);
        avatarView = (RoundedImageView) findViewById(R.id.group_avatar);
        nameView = (TextView) findViewById(R.id.group_name);
        rightLabelView = (TextView) findViewById(R.id.right_label_text);
        arrowView = (TextView) findViewById(R.id.right_arrow);
        chartsView = (GroupChartsView) findViewById(R.id.group_charts);
        aboutRoot = (RelativeLayout) findViewById(R.id.group_about_root);
        verifyingText = getResources().getString(R.string.group_list_header_verifying);
        verifyFailedText = getResources().getString(R.string.group_list_header_verify_failed);
        // Only an Activity context is kept, because the navigation calls take one.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        createButton.setOnClickListener(this);
        aboutRoot.setOnClickListener(this);
        chartsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_group:
                openCreateGroup();
                break;
            case R.id.group_charts:
                Analytics.onEvent(activity, R.string.V302_clickfactionrankinglistenter);
                ActivityNavigator.openActivity(activity, GroupChartsActivity.class, false);
                break;
            case R.id.group_about_root:
                // Statuses 0, 1 and 2 all open the create/edit screen, and only status 3 opens the
                // group's chat. Other values do nothing.
                switch (factionStatus) {
                    case 0:
                        openCreateGroup();
                        break;
                    case 1:
                        openCreateGroup();
                        break;
                    case 2:
                        openCreateGroup();
                        break;
                    case 3:
                        openMyGroup();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void openCreateGroup() {
        if (activity != null) {
            // 判断是否游客模式
            if (SleepApplication.getInstance().isGuest()) {
                ActivityNavigator.logout(activity, false);
            } else {
                Analytics.onEvent(activity, R.string.V300_clickfoundfaction);
                ActivityNavigator.openGroupEdit(activity, 100, -1, false);
            }
        }
    }

    private void openMyGroup() {
        if (activity != null) {
            // 判断是否游客模式
            if (SleepApplication.getInstance().isGuest()) {
                ActivityNavigator.logout(activity, false);
            } else {
                Analytics.onEvent(activity, R.string.V300_factionlist_myfaction);
                // Copies id, image, name and pos from the stored faction into a GroupInfo for the
                // chat screen.
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.faction_id = myFaction.getFaction().getFaction_id();
                groupInfo.faction_img = myFaction.getFaction().getImg();
                groupInfo.faction_name = myFaction.getFaction().getName();
                groupInfo.faction_pos = myFaction.getFaction().getPos();
                ActivityNavigator.openGroupChat(activity, groupInfo);
            }
        }
    }
}

/*
 * Renders one entry of the group ranking list. setGroupInfo loads the logo and level images with
 * Glide, fills in the name and score, and styles the entry by its order_range. Tapping the logo
 * opens that group's detail screen for the faction last passed in, so setGroupInfo must run before
 * any click, and the context must be an Activity for the cast in the handler.
 */
package com.kk.sleep.group.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.common.imageloder.RoundedBitmapTransformation;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.ScreenUtils;

/**
 * 部落排行item布局
 */
public class GroupChartsItem extends RelativeLayout {

    private ImageView logoView, rankingView, levelView;
    private TextView nameView, orderView;
    /**
     * Faction currently shown; the logo click handler reads its id.
     */
    private GroupListResponse.DataBean.FactionsBean factionInfo;

    public GroupChartsItem(Context context) {
        this(context, null);
    }

    public GroupChartsItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GroupChartsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_group_charts_left, this);
        logoView = (ImageView) findViewById(R.id.item_group_charts_logo_iv);
        rankingView = (ImageView) findViewById(R.id.item_group_charts_ranking_iv);
        levelView = (ImageView) findViewById(R.id.item_group_charts_level_iv);
        nameView = (TextView) findViewById(R.id.item_group_charts_name_tv);
        orderView = (TextView) findViewById(R.id.item_group_charts_order_tv);
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openGroupDetail((Activity) getContext(), factionInfo.getFaction_id(), false);
            }
        });
    }

    public void setGroupInfo(GroupListResponse.DataBean.FactionsBean factionsBean) {
        this.factionInfo = factionsBean;
        // order_range only selects the styling below; the number displayed comes from getOrder.
        int order_range = factionInfo.getOrder_range();
        int cornerRadius = (int) ScreenUtils.dp2px(getContext(), 4.0F);
        // The logo gets rounded corners of 4dp converted to pixels, with a default avatar shown
        // until the image loads.
        Glide.with(getContext()).load(factionInfo.getImg()).transform(new RoundedBitmapTransformation(getContext(), cornerRadius, cornerRadius)).placeholder(R.drawable.index_recommend_avatar_default_pic).into(logoView);
        Glide.with(getContext()).load(factionInfo.getGrade().getName()).placeholder(R.drawable.gangs_lv_default).into(levelView);
        // Ranks 1 to 3 get a rank icon and a name colour. Rank 1 also enlarges the logo to 56dp
        // square and adds a gold icon before the name. Any other rank leaves these views as the
        // layout or an earlier call left them.
        if (order_range == 1) {
            logoView.getLayoutParams().width = (int) ScreenUtils.dp2px(getContext(), 56.0F);
            logoView.getLayoutParams().height = (int) ScreenUtils.dp2px(getContext(), 56.0F);
            rankingView.setImageResource(R.drawable.gangs_ranking_no1_icon);
            nameView.setTextColor(Color.parseColor("#ffcd54"));
            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gold_head, 0, 0, 0);
        } else if (order_range == 2) {
            nameView.setTextColor(getResources().getColor(R.color.com_night_white_one));
            rankingView.setImageResource(R.drawable.gangs_ranking_no2_icon);
        } else if (order_range == 3) {
            nameView.setTextColor(getResources().getColor(R.color.com_night_white_one));
            rankingView.setImageResource(R.drawable.gangs_ranking_no3_icon);
        }
        nameView.setText(factionInfo.getName());
        orderView.setText(NumberFormatter.formatFloat(factionInfo.getOrder()));
    }

}

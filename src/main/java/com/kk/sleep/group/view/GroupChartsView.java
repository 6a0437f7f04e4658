/*
 * Shows a compact grid of top-ranked groups, each with name and logo, as a preview of the ranking.
 * setGroupList copies the given factions into the list the adapter was built on and then refreshes
 * it. A tap on any cell logs an analytics event and opens the full ranking screen, whichever cell
 * was tapped.
 */
package com.kk.sleep.group.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.group.ui.GroupChartsActivity;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.GrapeGridview;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落排行提示布局
 */
public class GroupChartsView extends LinearLayout {

    private GrapeGridview rankingGrid;
    private BaseAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place rather than
     * replaced.
     */
    private List<GroupListResponse.DataBean.FactionsBean> factions;


    public GroupChartsView(Context context) {
        this(context, null);
    }

    public GroupChartsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GroupChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        factions = new ArrayList<>();
        inflate(getContext(), R.layout.layout_group_charts_header, this);
        rankingGrid = (GrapeGridview) findViewById(R.id.groudp_header_charts_gv);
        adapter = new CommonListAdapter<GroupListResponse.DataBean.FactionsBean>(getContext(),
                factions, R.layout.layout_group_charts_header_item) {
            @Override
            public void bindView(ViewHolder holder, GroupListResponse.DataBean.FactionsBean data, int position) {
                TextView name = (TextView) holder.findView(R.id.group_name_tv);
                RoundedImageView logo = (RoundedImageView) holder.findView(R.id.group_avatar_iv);
                // Both branches set a colour, so a cell's text colour depends only on its
                // position: gold for the first, the regular colour for all others.
                if (position == 0) {
                    name.setTextColor(GroupChartsView.this.getResources().getColor(R.color.vip_gold_text));
                } else {
                    name.setTextColor(GroupChartsView.this.getResources().getColor(R.color.com_night_white_one));
                }
                name.setText(data.getName());
                Glide.with(GroupChartsView.this.getContext()).load(data.getImg()).dontAnimate().placeholder(R.drawable.index_recommend_avatar_default_pic).into(logo);
            }
        };

        rankingGrid.setAdapter(adapter);
        rankingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is not used. The context is cast to Activity, so this view
                // must be hosted directly by one.
                Analytics.onEvent(getContext(), R.string.V302_clickfactionrankinglistenter);
                ActivityNavigator.openActivity((Activity) getContext(), GroupChartsActivity.class,
                        false);
            }
        });
    }

    public void setGroupList(List<GroupListResponse.DataBean.FactionsBean> list) {
        // Clearing first means a null list empties the grid, while a non-null list replaces the
        // previous contents entirely.
        factions.clear();
        if (list != null) {
            factions.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}

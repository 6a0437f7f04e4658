/*
 * List adapter for a group ranking list with a single row layout. getView reads each faction's
 * order_range and passes it to setNameText, setRanking and setHeat; ranks 1 to 3 get a top style
 * with icons and a background, and higher ranks get a plain numeric style. The avatar loads
 * through the shared universal image loader options and the grade icon through Glide. The format
 * strings are read once in the constructor and filled in for each row.
 */
package com.kk.sleep.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.group.entity.GroupListResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GroupListAdapter extends BaseListAdapter<GroupListResponse.DataBean.FactionsBean> {

    private String keyword;

    private int blueColor;
    private String normalHeatFormat;
    private String specialHeatFormat;
    private String itemContentFormat;

    /**
     * Shared by every avatar load: one default picture covers loading, an empty URL and failure.
     * Images are cached in memory and on disk, decoded as RGB_565 and scaled exactly to the view.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.index_recommend_avatar_default_pic)
            .showImageForEmptyUri(R.drawable.index_recommend_avatar_default_pic)
            .showImageOnFail(R.drawable.index_recommend_avatar_default_pic).cacheOnDisk(true).cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    public GroupListAdapter(Context mContext, List<GroupListResponse.DataBean.FactionsBean> mList) {
        super(mContext, mList);
        blueColor = SleepApplication.getInstance().getResources().getColor(R.color.com_blue);
        normalHeatFormat = getContext().getString(R.string.group_list_header_heat_format_normal);
        specialHeatFormat = getContext().getString(R.string.group_list_header_heat_format_specail);
        itemContentFormat = getContext().getString(R.string.group_list_item_content_format);
    }

    @Override
    public View getView(int position, View convertView, GroupListResponse.DataBean.FactionsBean item, int itemType) {
        final TextView ranking = (TextView) findView(convertView, R.id.ranking);
        RoundedImageView avatar = (RoundedImageView) findView(convertView, R.id.avatar);
        TextView name = (TextView) findView(convertView, R.id.group_name);
        TextView master = (TextView) findView(convertView, R.id.group_manager);
        TextView heat = (TextView) findView(convertView, R.id.group_heat);
        TextView description = (TextView) findView(convertView, R.id.group_description);

        ImageView groupGrade = (ImageView) findView(convertView, R.id.group_grade_iv);

        // A rank above 3 selects the plain style; 3 or below selects the top style.
        final int rankingRangeType = item.getOrder_range();

        // 排行分为特级(top1-top3), 二级(>top3)
        setNameText(name, item.getName(), rankingRangeType);
        setRanking(ranking, rankingRangeType);
        // getOrder is cast to int before it fills the heat format string.
        setHeat(heat, (int) item.getOrder(), rankingRangeType);

        ImageUtils.displayImage(item.getImg(),avatar,imageOptions);

        //设置群属性
        master.setText(String.format(itemContentFormat, item.getMaster_nickname()));
        description.setText(item.getIntroduce());

        // The grade name is used as the image source. The placeholder shows until it loads, and
        // dontAnimate turns off Glide's transition.
        Glide.with(context).load(item.getGrade().getName()).placeholder(R.drawable.gangs_lv_default).dontAnimate().into(groupGrade);
        return convertView;
    }

    @Override
    public int getItemViewType(GroupListResponse.DataBean.FactionsBean entity, int position) {
        return R.layout.item_group_list;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * top级别显示图标, 大于top3的级别直接显示数字
     *
     * @param ranking   排名控件
     * @param rangeType 排行级别
     */
    private void setRanking(TextView ranking, int rangeType) {
        // For example, rank 7 shows the text "7" and clears any icon left on a reused row, while
        // rank 2 shows the group_ranking_2 icon with empty text.
        if (rangeType > 3) {
            ranking.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ranking.setText(String.valueOf(rangeType));
        } else {
            int resId = 0;
            switch (rangeType) {
                case 1:
                    resId = R.drawable.group_ranking_1;
                    break;
                case 2:
                    resId = R.drawable.group_ranking_2;
                    break;
                case 3:
                    resId = R.drawable.group_ranking_3;
                    break;
                // A rank of 0 or below keeps resId 0, so the row shows neither icon nor text.
                default:
                    break;
            }

            ranking.setText("");
            // The gap between icon and text is given in pixels, not dp.
            ranking.setCompoundDrawablePadding(4);
            ranking.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    /**
     * 设置名字及其颜色
     *
     * @param nameView  名字控件
     * @param name      名字文字
     * @param rangeType 排行级别
     */
    private void setNameText(TextView nameView, String name, int rangeType) {
        // The rank argument does not change the result: every name is drawn in blueColor.
        nameView.setTextColor(blueColor);
        nameView.setText(name);
    }

    /**
     * 大于top3使用普通热度样式, top级别使用特殊样式并加背景
     *
     * @param heatView  heat控件
     * @param heatValue 热度值
     * @param rangeType 排行级别
     */
    private void setHeat(TextView heatView, int heatValue, int rangeType) {
        // Both branches set text, icon and background, so a reused row never keeps the other
        // style. For example, rank 5 uses normalHeatFormat with no background, and rank 1 uses
        // specialHeatFormat on the top background.
        if (rangeType > 3) {
            heatView.setText(Html.fromHtml(String.format(normalHeatFormat, heatValue)));
            heatView.setCompoundDrawablePadding(4);
            heatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_heat_normal, 0, 0, 0);
            setBackgroundKeepPadding(heatView, 0);
        } else {
            heatView.setText(Html.fromHtml(String.format(specialHeatFormat, heatValue)));
            heatView.setCompoundDrawablePadding(4);
            heatView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_heat_special, 0, 0, 0);
            setBackgroundKeepPadding(heatView, R.drawable.group_heat_top_bg);
        }
    }

    /**
     * 设置背景, 但是又不要改变view的padding值
     *
     * @param view 视图
     * @param resId 背景
     */
    private void setBackgroundKeepPadding(View view, int resId) {
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // all four values are saved first and restored after. resId 0 removes the background.
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        view.setBackgroundResource(resId);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}

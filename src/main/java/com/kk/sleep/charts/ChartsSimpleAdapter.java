/*
 * Fills a flat chart list with one layout and no header, one entry per row. The row's position
 * sets the rank number's color, rankCategory picks the grade shown beside the name, and the
 * rise/fall arrow is set for every entry.
 */
package com.kk.sleep.charts;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.ChartsItem;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.NameLevelView;

import java.util.List;

public class ChartsSimpleAdapter extends BaseListAdapter<ChartsItem> {
	private String valueLabel;
	private Animation loadingAnimation;
	//榜单类型 1表示魅力排行 2表示财富排行
	private int rankCategory;
	private int rankMode;

	/**
	 * The argument order here is rankMode then rankCategory, the reverse of ChartsRankAdapter's
	 * constructor.
	 */
	public ChartsSimpleAdapter(Context context, List<ChartsItem> data, String valueLabel, int rankMode, int rankCategory) {
		super(context, data);
		this.valueLabel = valueLabel;
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.audio_loading);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		this.rankMode = rankMode;
		this.rankCategory = rankCategory;
	}

	@Override
	public View getView(int position, View convertView, ChartsItem data, int layoutId) {
		switch (layoutId) {
			case R.layout.item_charts:
				ImageView logo = (ImageView) findView(convertView, R.id.charts_rank_iv);
				TextView age = (TextView) findView(convertView, R.id.charts_age_tv);
				ImageView raise = (ImageView) findView(convertView, R.id.charts_raise);
				TextView zodiac = (TextView) findView(convertView, R.id.charts_xingzuo_tv);
				TextView rank = (TextView) findView(convertView, R.id.charts_item_rank);
				TextView message = (TextView) findView(convertView, R.id.charts_message_tv);
				NameLevelView name_level = (NameLevelView) findView(convertView, R.id.charts_name_level_view);
				// The first three list positions get their own colors and every later position
				// gets grey. The color follows the list position, not the rank text from getPos.
				switch (position) {
					case 0:
						rank.setTextColor(Color.parseColor("#f15959"));
						break;
					case 1:
						rank.setTextColor(Color.parseColor("#f68a4e"));
						break;
					case 2:
						rank.setTextColor(Color.parseColor("#f9e161"));
						break;
					default:
						rank.setTextColor(Color.parseColor("#ababab"));
						break;
				}
				// valueLabel goes in front of the value, e.g. "哄票" and 120 give "哄票120".
				message.setText(valueLabel + data.getValue());
				bindClick(convertView, data);
				rank.setText(data.getPos());
				ImageUtils.loadAvatar(logo, data.getLogo_thumb_image_addr(), data.getGender());
				age.setText(data.getAge() + "岁");
				// Category 1 passes the glamour grade with the entry's type, and category 2 passes
				// the wealth grade with 0. Any other category leaves the name view as previously
				// bound.
				if (rankCategory == 1) {
					name_level.bindData(data.getNickname(), data.getGender(), data.getGlamour_grade(), data.getAccount_id(), data.getType());
				} else if(rankCategory == 2) {
					name_level.bindData(data.getNickname(), data.getGender(), data.getWealth_grade(), data.getAccount_id(), 0);
				}
				zodiac.setText(data.getZodiac());
				//设置星座图片
				ZodiacDrawableUtil.setZodiacDrawable(SleepApplication.getInstance(), zodiac, data.getZodiac());
				// 1 shows up, 0 shows no change, -1 shows down.
				switch (data.getRaise()) {
					case 1:
						raise.setImageResource(R.drawable.up_icon);
						break;
					case 0:
						raise.setImageResource(R.drawable.no_change_icon);
						break;
					case -1:
						raise.setImageResource(R.drawable.down_icon);
						break;
				}
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * Every row uses the same layout, matching the single type from getLayoutTypeCount.
	 */
	@Override
	public int getItemLayoutId(ChartsItem args, int position) {
		return R.layout.item_charts;
	}

	@Override
	public int getLayoutTypeCount() {
		return 1;
	}
}

/*
 * Shows a chart as a list: the first row is a podium header for the top three entries, and each
 * later row shows one entry from fourth place down. getCount reduces the row count, and
 * getRankItem maps a row position back onto the flat data list. For the header, getRankItem also
 * attaches the first three entries to the first entry. getItemLayoutId gives row 0 the header
 * layout and every other row the normal one. bindView fills whichever layout it gets, with
 * rankMode and rankCategory choosing the grade, the value icon and whether the rise/fall arrow
 * shows. setShowRankReward turns the reward-percent labels on or off for rows bound afterwards.
 */
package com.kk.sleep.charts;

import android.content.Context;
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
import com.kk.sleep.model.Grade;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.NameLevelView;

import java.util.ArrayList;
import java.util.List;

public class ChartsRankAdapter extends BaseListAdapter {

	/**
	 * Text put in front of each normal row's value, e.g. label "哄票" and value 120 give "哄票120".
	 */
	private String valueLabel;

	private Animation loadingAnimation;

	/**
	 * Format string read once from resources in the constructor; it receives the reward percent as
	 * a whole number.
	 */
	private final String rewardFormat;
	/**
	 * Chooses the grade in rank mode 3 and the icon variant in setRankIcon, and decides whether
	 * the rise/fall arrow shows (categories 2 and 3 only).
	 */
	private int rankCategory;
	/**
	 * Chooses the grade handed to the name view and the icon beside header values; the code
	 * handles 1, 2 and 3.
	 */
	private int rankMode;

	/**
	 * The argument order here is category then rankMode, the reverse of ChartsSimpleAdapter's
	 * constructor.
	 */
	public ChartsRankAdapter(Context context, List<ChartsItem> data, String valueLabel, int category, int rankMode) {
		super(context, data);
		this.valueLabel = valueLabel;
		this.rankCategory = category;
		this.rankMode = rankMode;
		loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.audio_loading);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		rewardFormat = context.getResources().getString(R.string.money_return);
	}

	/**
	 * Forwards the untyped call to the typed overload, which ignores the data and decides by
	 * position alone.
	 */
	@Override
	public int getItemLayoutId(Object data, int position) {
		return getItemLayoutId((ChartsItem) data, position);
	}

	@Override
	public View getView(int position, View convertView, Object data, int layoutId) {
		return bindView(position, convertView, (ChartsItem) data, layoutId);
	}

	/**
	 * Returns the regrouped row object rather than the raw list element, so row positions match
	 * getCount and getRankItem.
	 */
	@Override
	public Object getItem(int position) {
		return getRankItem(position);
	}

	/**
	 * Any layoutId other than the two from getItemLayoutId returns the view unchanged.
	 */
	public View bindView(int position, View convertView, ChartsItem data, int layoutId) {
		switch (layoutId) {
			case R.layout.item_charts:
				ImageView logo = (ImageView) findView(convertView, R.id.charts_rank_iv);
				TextView age = (TextView) findView(convertView, R.id.charts_age_tv);
				ImageView raise = (ImageView) findView(convertView, R.id.charts_raise);
				TextView zodiac = (TextView) findView(convertView, R.id.charts_xingzuo_tv);
				TextView rank = (TextView) findView(convertView, R.id.charts_item_rank);
				TextView message = (TextView) findView(convertView, R.id.charts_message_tv);
				final TextView charts_percent_tv = (TextView) findView(convertView, R.id.charts_percent_tv);
				NameLevelView name_level = (NameLevelView) findView(convertView, R.id.charts_name_level_view);
				// Clicking anywhere on the row passes this entry to the click handling.
				bindClick(convertView, data);
				message.setText(valueLabel + data.getValue());
				rank.setText(data.getPos());
				ImageUtils.loadAvatar(logo, data.getLogo_thumb_image_addr(), data.getGender());
				age.setText(data.getAge() + "岁");
				// The percent label needs both the adapter-wide switch and the entry's own flag
				// set to 1; otherwise it is removed from the layout.
				if( showRankReward && data.getShow_rank_reward_percent()==1 ){
					charts_percent_tv.setVisibility(View.VISIBLE);
					// The cast truncates after scaling: a percent of 0.155 becomes 15.5, then 15.
					charts_percent_tv.setText(String.format(rewardFormat, (int)(data.getRank_reward_percent() * 100.0)));
					bindClick(charts_percent_tv);
				} else {
					charts_percent_tv.setVisibility(View.GONE);
				}
				// Mode 1 passes the glamour grade and the entry's type, and mode 2 passes the
				// wealth grade with 0. Any other mode leaves the name view as previously bound.
				if (rankMode == 1) {
					name_level.bindData(data.getNickname(), data.getGender(), data.getGlamour_grade(), data.getAccount_id(), data.getType());
				} else if (rankMode == 2) {
					name_level.bindData(data.getNickname(), data.getGender(), data.getWealth_grade(), data.getAccount_id(), 0);
				} else if (rankMode == 3) {
					// Category 3 selects the wealth grade with flag 0, and any other category
					// selects the glamour grade with flag 1. For example, TicketFYAllFragment
					// passes category 2 and gets the glamour grade.
					Grade grade = (rankCategory == 3) ? data.getWealth_grade() : data.getGlamour_grade();
					int gender_flag = (rankCategory == 3) ? 0 : 1;
					name_level.bindData(data.getNickname(), data.getGender(), grade, data.getAccount_id(), gender_flag);
				}
				zodiac.setText(data.getZodiac());
				//设置星座图片
				ZodiacDrawableUtil.setZodiacDrawable(SleepApplication.getInstance(), zodiac, data.getZodiac());

				// For categories 2 and 3 the arrow follows getRaise: 1 is up, 0 is no change, -1
				// is down.
				if (rankCategory == 2 || rankCategory == 3) {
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
				} else {
					raise.setVisibility(View.GONE);
				}
				break;
			case R.layout.item_charts_list_head:
				// The header row's entry carries the list set by getRankItem, holding one to three
				// entries in rank order.
				List<ChartsItem> items = data.getList();
				updateRankVisibility(convertView, data.getList().size());
				// The cases have no break between them. Size 3 binds third place and falls into
				// second and then first, size 2 binds second and first, and size 1 binds only
				// first.
				switch (data.getList().size()) {
					case 3:
						ImageView heroImage1 = (ImageView) findView(convertView, R.id.charts_three_rank_iv);
						TextView nickName1 = (TextView) findView(convertView, R.id.charts_three_rank_tv);
						TextView moneyNum1 = (TextView) findView(convertView, R.id.charts_three_value);
						final TextView charts_three_percent = (TextView) findView(convertView, R.id.charts_three_percent);
						ImageUtils.loadAvatar(heroImage1, items.get(2).getLogo_thumb_image_addr(), items.get(2).getGender());
						nickName1.setText(items.get(2).getNickname());
						bindClick(heroImage1, items.get(2));
						moneyNum1.setText(String.valueOf(items.get(2).getValue()));
						setRankIcon(moneyNum1);
						if( showRankReward && items.get(2).getShow_rank_reward_percent()==1 ){
							charts_three_percent.setVisibility(View.VISIBLE);
							charts_three_percent.setText(String.format(rewardFormat, (int)(items.get(2).getRank_reward_percent() * 100.0)));
						} else {
							charts_three_percent.setVisibility(View.GONE);
						}
					case 2:
						ImageView heroImage2 = (ImageView) findView(convertView, R.id.charts_two_rank_iv);
						TextView nickName2 = (TextView) findView(convertView, R.id.charts_two_rank_tv);
						TextView moneyNum2 = (TextView) findView(convertView, R.id.charts_two_value);
						final TextView charts_two_percent = (TextView) findView(convertView, R.id.charts_two_percent);
						ImageUtils.loadAvatar(heroImage2, items.get(1).getLogo_thumb_image_addr(), items.get(1).getGender());
						nickName2.setText(items.get(1).getNickname());
						bindClick(heroImage2, items.get(1));
						moneyNum2.setText(String.valueOf(items.get(1).getValue()));
						setRankIcon(moneyNum2);
						if( showRankReward && items.get(1).getShow_rank_reward_percent()==1 ){
							charts_two_percent.setVisibility(View.VISIBLE);
							charts_two_percent.setText(String.format(rewardFormat, (int)(items.get(1).getRank_reward_percent() * 100.0)));
						} else {
							charts_two_percent.setVisibility(View.GONE);
						}
					case 1:
						ImageView heroImage = (ImageView) findView(convertView, R.id.charts_first_rank_iv);
						TextView nickName = (TextView) findView(convertView, R.id.charts_first_rank_tv);
						TextView moneyNum = (TextView) findView(convertView, R.id.charts_first_value);
						final TextView charts_first_percent = (TextView) findView(convertView, R.id.charts_first_percent);
						ImageUtils.loadAvatar(heroImage, items.get(0).getLogo_thumb_image_addr(), items.get(0).getGender());
						nickName.setText(items.get(0).getNickname());
						bindClick(heroImage, items.get(0));
						moneyNum.setText(String.valueOf(items.get(0).getValue()));
						setRankIcon(moneyNum);
						if( showRankReward && items.get(0).getShow_rank_reward_percent()==1 ){
							charts_first_percent.setVisibility(View.VISIBLE);
							charts_first_percent.setText(String.format(rewardFormat, (int)(items.get(0).getRank_reward_percent() * 100.0)));
						} else {
							charts_first_percent.setVisibility(View.GONE);
						}
						break;
				}
				break;
			default:
				break;
		}
		return convertView;
	}

	/**
	 * Returns the header layout only for row 0, which is why getLayoutTypeCount returns 2.
	 */
	public int getItemLayoutId(ChartsItem data, int position) {
		switch (position) {
			case 0:
				return R.layout.item_charts_list_head;
			default:
				return R.layout.item_charts;
		}
	}

	// 位置0为前三名的头部，其余行从第4名开始
	public ChartsItem getRankItem(int position) {
		List<ChartsItem> items = getDataList();
		ChartsItem result;
		// Header row: copies at most the first three entries into a new list and attaches it to
		// the first entry, so the header bind reads all three from one object. The list is rebuilt
		// on every call.
		if (position == 0) {
			List<ChartsItem> top = new ArrayList<ChartsItem>();
			for (int i = 0; i < items.size(); i++) {
				if (i >= 3) {
					break;
				}
				top.add(items.get(i));
			}
			result = items.get(0);
			result.setList(top);
		} else {
			// Row n reads data index n + 2. Row 1 reads index 3, fourth place, because indices 0
			// to 2 are folded into the header.
			result = items.get(position + 2);
		}
		return result;
	}

	/**
	 * One header plus one row for each entry past third. 10 entries give 8 rows, 3 entries give 1,
	 * 1 or 2 entries give the header only, and an empty list gives 0.
	 */
	@Override
	public int getCount() {
		int count = super.getCount();
		if (count == 0) {
			count = 0;
		} else if (count >= 3) {
			count -= 2;
		} else {
			count = 1;
		}
		return count;
	}

	@Override
	public int getLayoutTypeCount() {
		return 2;
	}

	/**
	 * Shows one podium slot per entry. Unused slots become INVISIBLE, which keeps their space so
	 * filled slots stay in place; any size outside 1 to 3 hides all three.
	 */
	private void updateRankVisibility(View convertView, int size){
		switch (size){
			case 1:
				findView(convertView, R.id.charts_first_rank_ll).setVisibility(View.VISIBLE);
				findView(convertView, R.id.charts_two_rank_ll).setVisibility(View.INVISIBLE);
				findView(convertView, R.id.charts_three_rank_ll).setVisibility(View.INVISIBLE);
				break;
			case 2:
				findView(convertView, R.id.charts_first_rank_ll).setVisibility(View.VISIBLE);
				findView(convertView, R.id.charts_two_rank_ll).setVisibility(View.VISIBLE);
				findView(convertView, R.id.charts_three_rank_ll).setVisibility(View.INVISIBLE);
				break;
			case 3:
				findView(convertView, R.id.charts_first_rank_ll).setVisibility(View.VISIBLE);
				findView(convertView, R.id.charts_two_rank_ll).setVisibility(View.VISIBLE);
				findView(convertView, R.id.charts_three_rank_ll).setVisibility(View.VISIBLE);
				break;
			default:
				findView(convertView, R.id.charts_first_rank_ll).setVisibility(View.INVISIBLE);
				findView(convertView, R.id.charts_two_rank_ll).setVisibility(View.INVISIBLE);
				findView(convertView, R.id.charts_three_rank_ll).setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Modes 1 and 2 each use one icon for category 1 and another for other categories, and mode 3
	 * uses a single icon; any other mode passes -1.
	 */
	private void setRankIcon(TextView v){
		int res = -1;
		switch (rankMode) {
			case 1:
				res = (rankCategory == 1) ? R.drawable.meili_up_icon : R.drawable.meili_total_icon;
				break;
			case 2:
				res = (rankCategory == 1) ? R.drawable.caifu_add_icon : R.drawable.caifu_icon;
				break;
			case 3:
				res = R.drawable.ending_ticket_icon;
				break;
		}
		ImageUtils.setCompoundDrawables(v, res, null, null, null);
	}

	/**
	 * Off by default; it is read at bind time, so a change only reaches rows bound after it.
	 */
	private boolean showRankReward = false;

	public void setShowRankReward(boolean showRankReward) {
		this.showRankReward = showRankReward;
	}
}

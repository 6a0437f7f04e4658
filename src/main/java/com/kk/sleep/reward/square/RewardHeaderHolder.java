/*
 * Renders one reward as a banner page: createView inflates the item layout and keeps its child
 * views in fields, and bindData then fills those views from a Reward. createView has to run before
 * bindData on the same instance, because bindData writes only to the views that createView cached.
 * The root view carries the bound Reward as its tag. onClick reads that tag back and opens the
 * reward's detail screen, so clicking needs no other lookup.
 */
package com.kk.sleep.reward.square;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.Reward;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator2;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RewardHeaderHolder implements View.OnClickListener, HolderCreator2<Reward> {
	/**
	 * Set in createView and used by onClick to navigate; the cast there requires it to be an
	 * Activity.
	 */
	private Context context;
	private RoundedImageView publishIcon;
	private RoundedImageView resultIcon;
	private TextView publishName;
	private TextView resultName;
	private ImageView giftIcon;
	private TextView infoText;
	private RelativeLayout rootLayout;
	private TextView contentText;

	@Override
	public View createView(Context pContext, int position, Reward data) {
		context = pContext;
		// Inflated with no parent, so the layout's root params are not applied until the banner
		// adds the view.
		View partView = LayoutInflater.from(pContext).inflate(R.layout.reward_header_item, null, false);
		publishIcon = (RoundedImageView) partView.findViewById(R.id.reward_header_publish_icon_iv);
		resultIcon = (RoundedImageView) partView.findViewById(R.id.reward_header_result_icon_iv);
		publishName = (TextView) partView.findViewById(R.id.reward_header_publish_name_tv);
		resultName = (TextView) partView.findViewById(R.id.reward_header_result_name_tv);
		giftIcon = (ImageView) partView.findViewById(R.id.reward_header_gift_gold_iv);
		infoText = (TextView) partView.findViewById(R.id.reward_header_info_tv);
		rootLayout = (RelativeLayout) partView.findViewById(R.id.reward_header_root);
		contentText = (TextView) partView.findViewById(R.id.reward_header_content_tv);
		return partView;
	}

	@Override
	public void bindData(Context context, int position, Reward reward) {
		// A null reward returns early and leaves whatever the views showed before.
		if (reward == null) return;
		ImageLoader.getInstance().displayImage(reward.getLogo_thumb_image_addr(), publishIcon, DisplayImageOptionsHolder.getAvatarByGender(reward.getGender()));
		publishName.setText(reward.getNickname());
		contentText.setText(reward.getContent());
		// Any winner_id above zero counts as a winner; zero or a negative id shows the waiting
		// icon and placeholder name instead.
		if (reward.getWinner_id() > 0) {// 存在赢家
			ImageLoader.getInstance().displayImage(reward.getWinner_thumb_image_addr(), resultIcon, DisplayImageOptionsHolder.getAvatarByGender(reward.getWinner_gender()));
			resultName.setText(reward.getWinner_nickname());
		} else {
			resultIcon.setImageResource(R.drawable.wait_icon);
			resultName.setText("虚位以待");
		}
		// 图标和信息框内容
		if (reward.getReward_type() == 1) {// 礼物
			ImageLoader.getInstance().displayImage(reward.getGift_icon_addr(), giftIcon, DisplayImageOptionsHolder.getGiftIconOptions());
			infoText.setText(reward.getGift_name());
		} else {
			giftIcon.setImageResource(R.drawable.reward_time_icon);
			// The amount is formatted by NumberFormatter.trimZeros before display.
			String reward_amount = NumberFormatter.trimZeros(reward.getReward_amount());
			SpannableString span = new SpannableString(reward_amount);
			// The true flag makes 22 a dip size, and the span covers the whole amount string.
			span.setSpan(new AbsoluteSizeSpan(22, true), 0, reward_amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			infoText.setText(span);
		}
		// The tag has to be set before the listener, because onClick reads the Reward from the
		// clicked view's tag.
		rootLayout.setTag(reward);
		rootLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reward_header_root:
			Reward reward = (Reward) v.getTag();
			// Only the reward's key is passed; the detail screen loads the rest itself.
			ActivityNavigator.openDetailReward((Activity) context, reward.getKey());
			break;
		default:
			break;
		}
	}

}

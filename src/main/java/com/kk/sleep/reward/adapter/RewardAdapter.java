/*
 * Binds one Reward to a list row: the poster's name, avatar, time and text, a decoration theme, a
 * sign-up button, either a winner block or a prize block, optional picture and audio attachments,
 * and up to three applicant avatars. RewardAdapter takes its list handling from CommonListAdapter
 * and supplies only bindView, which looks up each view in the ViewHolder by id. The column width
 * and the guest and mode flags are worked out once when the adapter is built and then reused for
 * every row.
 */
package com.kk.sleep.reward.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.Reward;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RewardAdapter extends CommonListAdapter<Reward> {
	/**
	 * Width in pixels given to whichever of the result or info blocks is shown, so both take the
	 * same horizontal space.
	 */
	private int columnWidth = 0;
	/**
	 * Read once when the adapter is built, so a later change to the guest state or the mode does
	 * not affect this adapter; a new adapter is needed to pick it up.
	 */
	private boolean isSpecialMode = SleepApplication.getInstance().isGuest();
	private String mode = SleepApplication.getInstance().getMode();	
	public RewardAdapter(Context context, List<Reward> mList, int mItemId) {
		super(context, mList, mItemId);
		// Screen width minus 200dp, converted to pixels. For example, a 1080px-wide screen at
		// density 3 gives 1080 - 600 = 480px.
		columnWidth = (int) (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 200.0F));
	}

	/**
	 * Every branch below sets visibility, backgrounds and enabled state explicitly, so settings
	 * left by a previously bound reward do not carry over into this row.
	 */
	@Override
	public void bindView(ViewHolder holder, final Reward reward, int position) {
		// 名称 性别
		((NameLevelView)holder.findView(R.id.reward_name_level_view)).bindData(reward.getNickname(), 
				reward.getGender(), 
				reward.getWealth_grade_info().curr_wealth_grade,
				reward.getPublish_id(), reward.getPublish_type());
		// 评论
		((TextView)holder.findView(R.id.reward_comment_tv)).setText(reward.getComment_cnt() + "");
		// 内容
		((TextView)holder.findView(R.id.reward_content_tv)).setText(reward.getContent());
		// 头像
		RoundedImageView rewardHeaderIv = (RoundedImageView)holder.findView(R.id.reward_hearder_iv);
		// The gender is passed along with the thumbnail address for the avatar load.
		ImageUtils.loadAvatar(rewardHeaderIv, reward.getLogo_thumb_image_addr(), reward.getGender());
		// The avatar's click is registered with the whole reward.
		registerClick(rewardHeaderIv, reward);
		// 发布时间
		((TextView)holder.findView(R.id.reward_time_tv)).setText(TimeUtils.getRelativeTimeText(context, Long.valueOf(reward.getCreated_at()) * 1000, System.currentTimeMillis()));

		//待赠送/已完成
		RelativeLayout mInfoLayout = ((RelativeLayout)holder.findView(R.id.reward_info_rl));
		// Exactly one of the two layouts is shown later, depending on whether the reward has a
		// winner. The decoration theme is applied to both backgrounds here so that whichever one
		// is visible matches.
		RelativeLayout mResultLayout = ((RelativeLayout)holder.findView(R.id.reward_result_rl));
		LinearLayout mInfoLLlayout = ((LinearLayout)holder.findView(R.id.reward_info_ll));
		View goldView = holder.findView(R.id.reward_gold_view);
		// Decoration value 3 uses the gold-named drawables and colours, 2 the silver ones, 1 the
		// "cu" ones, and any other value a plain colour background.
		if (reward.getDecoration() == 3) {
			goldView.setVisibility(View.VISIBLE);
			mResultLayout.setBackgroundResource(R.drawable.reward_result_gold_bg);
			mInfoLLlayout.setBackgroundResource(R.drawable.reward_result_gold_bg);
			((TextView)holder.findView(R.id.reward_info_type_tv)).setTextColor(context.getResources().getColor(R.color.reward_type_gold_color));
			((TextView)holder.findView(R.id.reward_info_type_tv)).setBackgroundResource(R.drawable.yellow_title_bg);
			((TextView)holder.findView(R.id.reward_gift_gold_tv)).setTextColor(context.getResources().getColor(R.color.reward_text_gold_color));
			// Only the values 3 and 2 show the overlay view and give it a bitmap; 1 and the
			// default case hide it.
			goldView.setBackgroundResource(R.drawable.reward_gold_bitmap);
		} else if (reward.getDecoration() == 2) {
			goldView.setVisibility(View.VISIBLE);
			mResultLayout.setBackgroundResource(R.drawable.reward_result_silver_bg);
			mInfoLLlayout.setBackgroundResource(R.drawable.reward_result_silver_bg);
			((TextView)holder.findView(R.id.reward_info_type_tv)).setTextColor(context.getResources().getColor(R.color.reward_type_silver_color));
			((TextView)holder.findView(R.id.reward_info_type_tv)).setBackgroundResource(R.drawable.silver_title_bg);
			((TextView)holder.findView(R.id.reward_gift_gold_tv)).setTextColor(context.getResources().getColor(R.color.reward_text_silver_color));
			goldView.setBackgroundResource(R.drawable.reward_silver_bitmap);
		} else if(reward.getDecoration() == 1){
			// No overlay bitmap is set here because the view is hidden.
			goldView.setVisibility(View.GONE);
			mResultLayout.setBackgroundResource(R.drawable.reward_result_cu_bg);
			mInfoLLlayout.setBackgroundResource(R.drawable.reward_result_cu_bg);
			((TextView)holder.findView(R.id.reward_info_type_tv)).setTextColor(context.getResources().getColor(R.color.reward_type_cu_color));
			((TextView)holder.findView(R.id.reward_info_type_tv)).setBackgroundResource(R.drawable.cu_title_bg);
			((TextView)holder.findView(R.id.reward_gift_gold_tv)).setTextColor(context.getResources().getColor(R.color.reward_text_cu_color));
		} else {
			goldView.setVisibility(View.GONE);
			mResultLayout.setBackgroundColor(context.getResources().getColor(R.color.reward_result_bg_normal));
			mInfoLLlayout.setBackgroundColor(context.getResources().getColor(R.color.reward_result_bg_normal));
			((TextView)holder.findView(R.id.reward_info_type_tv)).setTextColor(context.getResources().getColor(R.color.com_night_white_one));
			// With no decoration, the type label's badge depends on the mystic flag: mystic
			// rewards get their own background and the rest use the level-limit drawable.
			if(reward.getIs_mystic() == 1){
				((TextView)holder.findView(R.id.reward_info_type_tv)).setBackgroundResource(R.drawable.reward_mystic_bg);
			} else {
				((TextView)holder.findView(R.id.reward_info_type_tv)).setBackgroundResource(R.drawable.level_limit_icon);
			}
			((TextView)holder.findView(R.id.reward_gift_gold_tv)).setTextColor(context.getResources().getColor(R.color.com_night_white_one));
		}
		//参与按钮
		Button signBtn = (Button)holder.findView(R.id.reward_sign_btn);
		// Status 1 is the only state in which signing up can be offered. Enabled and visible are
		// reset first so that only the checks below decide the final state.
		if(reward.getStatus() == 1){
			signBtn.setEnabled(true);
			signBtn.setVisibility(View.VISIBLE);
			// A guest sees only the capacity check. Already-applied, own-reward and gender limits
			// are not checked for guests.
			if(isSpecialMode){
				// The reward is treated as full when the applicant count reaches the maximum. For
				// example, 5 applicants with a maximum of 5 shows the disabled "full" label.
				if(reward.getParters_total() < reward.getApply_max_num()){
					signBtn.setText("报名");
				} else {
					signBtn.setEnabled(false);
					signBtn.setText("爆棚");
				}
			}else{
				if(mode == "mode_sleep" || (SleepApplication.getInstance().getAppConfig().isOpen() && SleepApplication.getInstance().getAppConfig().isOpenReward())){
					// A user who has already applied sees a disabled button, whatever the
					// capacity.
					if(reward.isIs_apply()){
						signBtn.setEnabled(false);
						signBtn.setText("已报名");
					} else {
						if(reward.getParters_total() < reward.getApply_max_num()){
							// The publisher of the reward gets no button on their own reward.
							if(reward.getPublish_id() == SleepApplication.getInstance().getAccountId()){
								signBtn.setVisibility(View.GONE);
							} else {
								// A gender limit of 0 is open to all. With 1 or 2 the label names
								// the allowed gender, and the button is disabled when the current
								// user's gender code is "m" or "f" respectively.
								if(reward.getGender_limit() == 0){
									signBtn.setText("报名");
								} else if(reward.getGender_limit() == 1){
									signBtn.setText("限女神");
									if(SleepApplication.getInstance().getCurrentUser().getGender().equals("m")){
										signBtn.setEnabled(false);
									}
								} else if(reward.getGender_limit() == 2){
									signBtn.setText("限男神");
									if(SleepApplication.getInstance().getCurrentUser().getGender().equals("f")){
										signBtn.setEnabled(false);
									}
								}
							}
						} else {
							signBtn.setEnabled(false);
							signBtn.setText("爆棚");
						}
					}
				} else {
					signBtn.setVisibility(View.GONE);
				}
			}
		} else {
			// Any status other than 1 shows a disabled "ended" button.
			signBtn.setVisibility(View.VISIBLE);
			signBtn.setEnabled(false);
			signBtn.setText("已结束");
		}
		// The click is registered in every case, including when the button is hidden or disabled.
		registerClick(signBtn, reward);
		
		// The winner block is shown only when the reward is no longer open and has a positive
		// winner id. An ended reward without a winner still shows the prize info block.
		if(reward.getStatus() != 1 && reward.getWinner_id() > 0){
			mInfoLayout.setVisibility(View.GONE);
			mResultLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams mParams = mResultLayout.getLayoutParams();
			mParams.width = columnWidth;
			mResultLayout.setLayoutParams(mParams);
			//中奖者的昵称
			((TextView)holder.findView(R.id.reward_result_name_tv)).setText(reward.getWinner_nickname());
			//中奖者头像
			ImageLoader.getInstance().displayImage(reward.getWinner_thumb_image_addr(), 
					((ImageView)holder.findView(R.id.reward_result_header_iv)),
					DisplayImageOptionsHolder.getDefaultAvatarOptions());
			//获奖内容
			TextView moneyContentTv = (TextView)holder.findView(R.id.reward_result_money_content_tv);
			LinearLayout mResultGiftLayout = (LinearLayout)holder.findView(R.id.reward_result_gift_ll);
			// A reward type of 1 shows a gift icon and name. Every other type is shown as a
			// time-capsule amount.
			if(reward.getReward_type() == 1){
				//礼物
				moneyContentTv.setVisibility(View.GONE);
				mResultGiftLayout.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(reward.getGift_icon_addr(), 
						((ImageView)holder.findView(R.id.reward_result_money_iv)),
						DisplayImageOptionsHolder.getGiftIconOptions());
				((TextView)holder.findView(R.id.reward_result_gift_content_name_tv)).setText(reward.getGift_name());
			} else {
				//时间胶囊
				moneyContentTv.setVisibility(View.VISIBLE);
				mResultGiftLayout.setVisibility(View.GONE);
				// trimZeros turns the reward amount into the text shown in the label.
				String amoumt = NumberFormatter.trimZeros(reward.getReward_amount());
				SpannableString timeCapStr = new SpannableString("获得" + amoumt + "时间胶囊");
				// The span starts at 2 because the prefix "获得" is two characters long, so only the
				// number is enlarged, to 22dp. For example, amount "5" gives the text 获得5时间胶囊 with
				// the span covering index 2 to 3.
				timeCapStr.setSpan(new AbsoluteSizeSpan(22, true), 2, amoumt.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				moneyContentTv.setText(timeCapStr);
			}
		} else {
			mInfoLayout.setVisibility(View.VISIBLE);
			mResultLayout.setVisibility(View.GONE);
			// This branch sizes the info block, not the result block, with the shared column
			// width.
			ViewGroup.LayoutParams mParams = mInfoLLlayout.getLayoutParams();
			mParams.width = columnWidth;
			mInfoLLlayout.setLayoutParams(mParams);
			//礼物图标
			if(reward.getReward_type() == 1){
				ImageLoader.getInstance().displayImage(reward.getGift_icon_addr(), 
						((ImageView)holder.findView(R.id.reward_gift_gold_iv)),
						DisplayImageOptionsHolder.getGiftIconOptions());
				((TextView)holder.findView(R.id.reward_gift_gold_tv)).setText(reward.getGift_name());
				// For gift rewards the mystic flag picks the title text, matching the badge chosen
				// in the decoration step.
				if(reward.getIs_mystic() == 1){
					((TextView)holder.findView(R.id.reward_info_type_tv)).setText("神秘悬赏");
				} else {
					((TextView)holder.findView(R.id.reward_info_type_tv)).setText(R.string.reawrd_pub_gift_title);
				}
			} else {
				((ImageView)holder.findView(R.id.reward_gift_gold_iv)).setImageResource(R.drawable.reward_time_icon);
				// The amount is placed first here, so the 22dp span runs from index 0 to the
				// amount's length, followed by the time-capsule string resource.
				String amount = NumberFormatter.trimZeros(reward.getReward_amount());
				SpannableString timeCapStr = new SpannableString(amount + context.getResources().getString(R.string.reward_timecapsule_str));
				timeCapStr.setSpan(new AbsoluteSizeSpan(22, true), 0, amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView)holder.findView(R.id.reward_gift_gold_tv)).setText(timeCapStr);
				((TextView)holder.findView(R.id.reward_info_type_tv)).setText(R.string.reawrd_pub_money_title);
			}
		}
		
		
		// 配图
		FrameLayout mAttachLayout = (FrameLayout) holder
				.findView(R.id.reward_pic_iv_fl);
		// Picture and audio share one frame. The frame is hidden only when both URLs are empty.
		ImageView mSoundIv = (ImageView) holder.findView(R.id.reward_record_iv);
		ImageView mPicturIv = (ImageView) holder.findView(R.id.reward_pic_iv);
		// The sound view is tagged with Boolean true on every bind; the click handling registered
		// below receives this view.
		mSoundIv.setTag(true);
		if (TextUtils.isEmpty(reward.getPub_thumb_image_url())
				&& TextUtils.isEmpty(reward.getAudio_url())) {
			mAttachLayout.setVisibility(View.GONE);
		} else {
			mAttachLayout.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(reward.getPub_thumb_image_url())) {
				mPicturIv.setVisibility(View.VISIBLE);
				ImageUtils.displayImage(
						reward.getPub_thumb_image_url(), mPicturIv,
						DisplayImageOptionsHolder.getPicturesRgbOptions());
				
			} else {
				mPicturIv.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(reward.getAudio_url())) {
				mSoundIv.setVisibility(View.VISIBLE);
				// With a picture present, the sound icon sits in the bottom-right corner with 10px
				// margins over the picture. Without one, it is centred with no margins.
				if (!TextUtils.isEmpty(reward.getPub_thumb_image_url())) {
					((FrameLayout.LayoutParams) mSoundIv.getLayoutParams()).gravity = Gravity.RIGHT
							| Gravity.BOTTOM;
					((FrameLayout.LayoutParams) mSoundIv.getLayoutParams()).bottomMargin = 10;
					((FrameLayout.LayoutParams) mSoundIv.getLayoutParams()).rightMargin = 10;
				} else {
					((FrameLayout.LayoutParams) mSoundIv.getLayoutParams()).gravity = Gravity.CENTER;
					((FrameLayout.LayoutParams) mSoundIv.getLayoutParams()).bottomMargin = 0;
					((FrameLayout.LayoutParams) mSoundIv.getLayoutParams()).rightMargin = 0;
				}

				// 0: idle, 1: loading, 2: playing
				switch (reward.getPlayState()) {
				case 0:
					mSoundIv.setImageResource(R.drawable.square_sound_icon);
					break;
				case 1:
					mSoundIv.setImageResource(R.drawable.loading_icon);
					break;
				case 2:
					mSoundIv
							.setImageResource(R.drawable.square_sound_play_icon);
					// Only in the playing state is the drawable checked and its animation started,
					// and only if the resource is an AnimationDrawable.
					if (mSoundIv.getDrawable() != null
							&& mSoundIv.getDrawable() instanceof AnimationDrawable) {
						((AnimationDrawable) mSoundIv.getDrawable()).start();
					}
					break;
				// Play states other than 0, 1 and 2 leave whatever image the view already has.
				default:
					break;
				}
			} else {
				mSoundIv.setVisibility(View.GONE);
			}
		}
		
		// The sound view's click is registered with the reward even when the view is hidden.
		registerClick(mSoundIv, reward);

		// The picture's visibility is set again here from the thumbnail URL alone, independent of
		// the attachment branch above.
		if (StringUtils.isEmpty(reward.getPub_thumb_image_url())) {
			mPicturIv.setVisibility(View.GONE);
		} else {
			mPicturIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					reward.getPub_thumb_image_url(), mPicturIv,
					DisplayImageOptionsHolder.getPicturesRgbOptions());
		}

		// The picture's click is registered with the full image URL, not with the reward or the
		// thumbnail URL.
		registerClick(mPicturIv, reward.getPub_image_url());

		// 报名人数
		((TextView)holder.findView(R.id.reward_sign_num_tv)).setText(reward.getParters_total() + "/" + reward.getApply_max_num());
		// 报名用户
		RoundedImageView userIv = (RoundedImageView) holder.findView(R.id.reward_apply_first_iv);
		RoundedImageView user2Iv = (RoundedImageView) holder.findView(R.id.reward_apply_second_iv);
		RoundedImageView user3Iv = (RoundedImageView) holder.findView(R.id.reward_apply_third_iv);
		ImageView userIconIv = (ImageView) holder.findView(R.id.user_icon_iv);
		// At most three applicant avatars are shown, from the first three URLs. For example, 7
		// URLs fill three slots and the rest are not shown. With no URLs, the placeholder icon is
		// shown instead of any avatar.
		int partnerCount = reward.getParters_logo_urls().length;
		if (partnerCount > 0) {
			userIconIv.setVisibility(View.GONE);

			// Slots beyond the URL count are hidden so that avatars from a previously bound row do
			// not remain visible.
			if (partnerCount == 1) {
				userIv.setVisibility(View.VISIBLE);
				user2Iv.setVisibility(View.GONE);
				user3Iv.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(reward.getParters_logo_urls()[0], userIv, DisplayImageOptionsHolder.getDefaultAvatarOptions());
			} else if (partnerCount == 2) {
				userIv.setVisibility(View.VISIBLE);
				user2Iv.setVisibility(View.VISIBLE);
				user3Iv.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(reward.getParters_logo_urls()[0], userIv, DisplayImageOptionsHolder.getDefaultAvatarOptions());
				ImageLoader.getInstance().displayImage(reward.getParters_logo_urls()[1], user2Iv, DisplayImageOptionsHolder.getDefaultAvatarOptions());
			} else if (partnerCount >= 3) {

				userIv.setVisibility(View.VISIBLE);
				user2Iv.setVisibility(View.VISIBLE);
				user3Iv.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(reward.getParters_logo_urls()[0], userIv, DisplayImageOptionsHolder.getDefaultAvatarOptions());
				ImageLoader.getInstance().displayImage(reward.getParters_logo_urls()[1], user2Iv, DisplayImageOptionsHolder.getDefaultAvatarOptions());
				ImageLoader.getInstance().displayImage(reward.getParters_logo_urls()[2], user3Iv, DisplayImageOptionsHolder.getDefaultAvatarOptions());
			}

		} else {
			// The placeholder icon appears only when no applicant URLs exist.
			userIconIv.setVisibility(View.VISIBLE);
			userIv.setVisibility(View.GONE);
			user2Iv.setVisibility(View.GONE);
			user3Iv.setVisibility(View.GONE);
		}

	}
}

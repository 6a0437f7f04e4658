/*
 * Builds the styled one-line notification texts for square and group messages: a sender, a verb, a
 * receiver, then a gift or a red packet. Each builder first prepares the given TextView with
 * setupTextView, then appends pieces to a new SpannableStringBuilder, taking the length before
 * each piece so that a span covers exactly that piece. A party who is the logged-in non-guest user
 * is written as "你" (you) with no span. Anyone else gets a shortened nickname in a blue clickable
 * span that opens their gallery through ActivityNavigator. Gift names are gold and red packets
 * red.
 */
package com.kk.sleep.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.view.richcontent.AdvancedEmojiTextView;

public class GiftMessageFormatter {


	private static final String TAG = GiftMessageFormatter.class.getSimpleName();
	/**
	 * Both colours are resolved once, when the class is first loaded, so SleepApplication must
	 * already have an instance by then, and later resource changes are not picked up.
	 */
	private static final int colorBlue = SleepApplication.getInstance().getResources().getColor(R.color.com_blue);
	private static final int colorRed = SleepApplication.getInstance().getResources().getColor(R.color.com_night_text_red);


	/** 赠送 A 送给 B x次 礼物 */
	public static SpannableStringBuilder buildSendGiftSpan(final Activity activity, final SquareMsg msg, TextView
			notificationTextView,String word1,String number) {
		// Prepares the view so that the clickable name spans added below respond to taps.
		setupTextView(notificationTextView);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean isToSelf = false;
		boolean isSelf = false;

		// The guest test short-circuits, so getCurrentUser is only consulted for logged-in users;
		// for a guest neither flag is set and both names are always shown.
		if (!SleepApplication.getInstance().isGuest() && msg.getTo_account_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isToSelf = true;
		}

		if (!SleepApplication.getInstance().isGuest() && msg.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isSelf = true;
		}

		// When the sender is the current user, "你" replaces the name and no click span is added,
		// so this line offers no link to the user's own gallery.
		if (isSelf) {
			builder.append("你");
		} else {
			// start is the length before the nickname is appended, so the span covers only the
			// nickname, and a click opens the sender's gallery.
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getAccount_id(), msg.getAccount_type(), false);
				}
			};
			builder.append(shortenNickname(msg.getNickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// word1 is the caller's verb; it is joined directly to "了" and to both names, with no
		// spaces.
		builder.append(word1+"了");
		if (isToSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getTo_account_id(), msg.getTo_account_type(), false);
				}
			};
			builder.append(shortenNickname(msg.getTo_nickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// With more than one gift, a single gold span covers " N<number> <gift name>", e.g.
		// gift_num 3 and number "个" give " 3个 " followed by the name. With one gift or fewer, only
		// the name is added and coloured, and a null name leaves the line ending at the receiver.
		if (msg.getGift_num() > 1) {
			int start = builder.toString().length();
			builder.append(" ");
			builder.append(String.valueOf(msg.getGift_num()));
			builder.append(number);
			builder.append(" ");
			builder.append(msg.getGift_name());
			builder.setSpan(new ForegroundColorSpan(SleepApplication.getInstance().getResources()
					.getColor(R.color.reward_text_gold_color)), start, builder
					.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			int start = builder.toString().length();
			if (msg.getGift_name() != null) {
				builder.append(msg.getGift_name());
				builder.setSpan(new ForegroundColorSpan(SleepApplication.getInstance().getResources()
						.getColor(R.color.reward_text_gold_color)), start,
						builder.toString().length(), Spanned
								.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/**
	 * Same layout as buildSendGiftSpan, but every field, including those read later in the click
	 * handlers, comes from msg.getBody().
	 */
	public static SpannableStringBuilder buildGroupSendGiftSpan(final Activity activity, final GroupMsg msg, TextView
			notificationTextView,String word1,String number) {
		setupTextView(notificationTextView);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean isToSelf = false;
		boolean isSelf = false;

		if (!SleepApplication.getInstance().isGuest() && msg.getBody().getTo_account_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isToSelf = true;
		}

		if (!SleepApplication.getInstance().isGuest() && msg.getBody().getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isSelf = true;
		}

		if (isSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getBody().getAccount_id(), msg.getBody().getAccount_type(), false);
				}
			};
			builder.append(shortenNickname(msg.getBody().getNickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(word1+"了");
		if (isToSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getBody().getTo_account_id(), msg.getBody().getTo_account_type(), false);
				}
			};
			builder.append(shortenNickname(msg.getBody().getTo_nickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (msg.getBody().getGift_num() > 1) {
			int start = builder.toString().length();
			builder.append(" ");
			builder.append(String.valueOf(msg.getBody().getGift_num()));
			builder.append(number);
			builder.append(" ");
			builder.append(msg.getBody().getGift_name());
			builder.setSpan(new ForegroundColorSpan(SleepApplication.getInstance().getResources()
					.getColor(R.color.reward_text_gold_color)), start, builder
					.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			int start = builder.toString().length();
			if (msg.getBody().getGift_name() != null) {
				builder.append(msg.getBody().getGift_name());
				builder.setSpan(new ForegroundColorSpan(SleepApplication.getInstance().getResources()
						.getColor(R.color.reward_text_gold_color)), start,
						builder.toString().length(), Spanned
								.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
	/**
	 * Writes sender, "向", receiver, then word1 plus "了", with the count hard-coded as "1" whatever
	 * gift_num holds.
	 */
	public static SpannableStringBuilder buildGiftToSpan(final Activity activity, final SquareMsg msg, TextView
			notificationTextView,String word1,String number) {
		setupTextView(notificationTextView);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean isToSelf = false;
		boolean isSelf = false;

		if (!SleepApplication.getInstance().isGuest() && msg.getTo_account_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isToSelf = true;
		}

		if (!SleepApplication.getInstance().isGuest() && msg.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isSelf = true;
		}

		if (isSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getAccount_id(), msg.getAccount_type(), false);
				}
			};
			builder.append(shortenNickname(msg.getNickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append("向");
		if (isToSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getTo_account_id(), msg.getTo_account_type(), false);
				}
			};
			builder.append(shortenNickname(msg.getTo_nickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(word1+"了");
			// The gold span starts at the space before the fixed "1", so it colours " 1<number>
			// <gift name>" as one piece.
			int start = builder.toString().length();
			builder.append(" ");
			builder.append("1");
			builder.append(number);
		builder.append(" ");
			builder.append(msg.getGift_name());
			builder.setSpan(new ForegroundColorSpan(SleepApplication.getInstance().getResources()
					.getColor(R.color.reward_text_gold_color)), start, builder
					.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}


	/**
	 * The default 16-symbol cap, used by every builder except buildGiftCountSpan.
	 */
	private static String shortenNickname(String nickname) {
		return ellipsize(nickname, 16);
	}

	/**
	 * If StringUtils.getSymbolCount reports more than the limit, keeps
	 * substringByCharCount(nickname, 0, limit - 1) and appends "...", e.g. 0 to 15 for a limit of
	 * 16. Names at or under the limit pass through unchanged.
	 */
	private static String ellipsize(String nickname, int limitedSymbolCount) {
		if (StringUtils.getSymbolCount(nickname) > limitedSymbolCount) {
			nickname = StringUtils.substringByCharCount(nickname, 0, limitedSymbolCount - 1) + "...";
		}

		return nickname;
	}

	/** A 领取了 B的 红包 */
	public static SpannableStringBuilder buildClaimRedPacketSpan(final Activity activity, final SquareMsg squareMsg, TextView notificationTextView) {
		setupTextView(notificationTextView);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean isToSelf = false;
		boolean isSelf = false;

		if (!SleepApplication.getInstance().isGuest() && squareMsg.getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isSelf = true;
		}

		if (!SleepApplication.getInstance().isGuest() && squareMsg.getTo_account_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isToSelf = true;
		}

		if (isSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, squareMsg.getAccount_id(), squareMsg.getAccount_type(), false);
				}
			};
			builder.append(shortenNickname(squareMsg.getNickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// "领取了" is fixed text; red packet lines take no verb from the caller.
		builder.append("领取了");
		// When the current user is both claimer and owner, the text reads "你领取了你自己的红包"; when the
		// user is only the owner, "你" is added with no span.
		if (isToSelf) {
			if (isSelf) {
				builder.append("你自己");
			} else {
				builder.append("你");
			}
		} else if (squareMsg.getTo_nickname() != null) {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					// The owner's gallery is opened with getTo_type as the account type, not the
					// getTo_account_type used by the gift builders.
					ActivityNavigator.openGalleryByAccountAndType(activity, squareMsg.getTo_account_id(), squareMsg.getTo_type(), false);
				}
			};
			builder.append(shortenNickname(squareMsg.getTo_nickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// If the owner is someone else and has no nickname, nothing is appended for them, so
			// the text reads "...领取了的红包"; the message id is logged for tracing.
			LogUtils.log(TAG, "Msg_id=" + squareMsg.getMsg_id() + ",squareMsg.getTo_nickname()=" + squareMsg.getTo_nickname());
		}
		int start = builder.toString().length();
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorRed);
		builder.append("的红包");
		// colour only "红包", skipping the leading "的"
		builder.setSpan(colorSpan, start + 1, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Group counterpart of buildClaimRedPacketSpan, with the same branches and the same red span
	 * over "红包", reading every field from squareMsg.getBody().
	 */
	public static SpannableStringBuilder buildGroupClaimRedPacketSpan(final Activity activity, final GroupMsg squareMsg, TextView notificationTextView) {
		setupTextView(notificationTextView);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean isToSelf = false;
		boolean isSelf = false;

		if (!SleepApplication.getInstance().isGuest() && squareMsg.getBody().getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isSelf = true;
		}

		if (!SleepApplication.getInstance().isGuest() && squareMsg.getBody().getTo_account_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id()) {
			isToSelf = true;
		}

		if (isSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, squareMsg.getBody().getAccount_id(), squareMsg.getBody().getAccount_type(), false);
				}
			};
			builder.append(shortenNickname(squareMsg.getBody().getNickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append("领取了");
		if (isToSelf) {
			if (isSelf) {
				builder.append("你自己");
			} else {
				builder.append("你");
			}
		} else if (squareMsg.getBody().getTo_nickname() != null) {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, squareMsg.getBody().getTo_account_id(), squareMsg.getBody().getTo_type(), false);
				}
			};
			builder.append(shortenNickname(squareMsg.getBody().getTo_nickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			LogUtils.log(TAG, "Msg_id=" + squareMsg.getBody().getMsg_id() + ",squareMsg.getTo_nickname()=" + squareMsg.getBody().getTo_nickname());
		}
		int start = builder.toString().length();
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorRed);
		builder.append("的红包");
		builder.setSpan(colorSpan, start + 1, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Gift-count variant: the names are separated by " 送给 " and cut to a limit that shrinks as the
	 * count grows longer; the count itself only sizes the names and is never written into the
	 * text.
	 */
	public static SpannableStringBuilder buildGiftCountSpan(final Activity activity, final SquareMsg msg, TextView
			notificationTextView) {
		setupTextView(notificationTextView);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean isToSelf = false;
		boolean isSelf = false;

		if (!SleepApplication.getInstance().isGuest() && msg.getTo_account_id() == SleepApplication.getInstance
				().getCurrentUser().getAccount_id()) {
			isToSelf = true;
		}

		if (!SleepApplication.getInstance().isGuest() && msg.getAccount_id() == SleepApplication.getInstance()
				.getCurrentUser().getAccount_id()) {
			isSelf = true;
		}

		int giftCount = msg.getGift_num();
		int giftNumLength = String.valueOf(giftCount).length();
		// 名字最大为16个字符。通过礼物个数和名字长度自动适配
		int limitedSymbolCount = 16;

		// Each digit after the first takes half a symbol, rounded up, off the limit, which applies
		// to both names. A count of 3 keeps 16; 99 gives ceil(1/2)=1, so 15; 1234 gives
		// ceil(3/2)=2, so 14.
		if (giftNumLength > 1) {
			limitedSymbolCount -= Double.valueOf(Math.ceil((giftNumLength - 1f) / 2f)).intValue();
			if (limitedSymbolCount < 2) {
				limitedSymbolCount = 2;
			}
		}

		if (isSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getAccount_id(), msg.getAccount_type(),
							false);
				}
			};
			// Calls ellipsize directly instead of shortenNickname so that the computed limit
			// applies.
			builder.append(ellipsize(msg.getNickname(), limitedSymbolCount));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(" 送给 ");
		if (isToSelf) {
			builder.append("你");
		} else {
			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getTo_account_id(), msg
							.getTo_account_type(), false);
				}
			};
			builder.append(ellipsize(msg.getTo_nickname(), limitedSymbolCount));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A single space separates the receiver from the gift; when a single gift has no name, the
		// line ends with this space.
		builder.append(" ");
		// Both branches colour the gift name gold; only the branch for one gift or fewer checks
		// the name for null first.
		if (giftCount > 1) {
			int start = builder.toString().length();
			builder.append(msg.getGift_name());
			builder.setSpan(new ForegroundColorSpan(SleepApplication.getInstance().getResources()
					.getColor(R.color.reward_text_gold_color)), start, builder
					.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			int start = builder.toString().length();
			if (msg.getGift_name() != null) {
				builder.append(msg.getGift_name());
				builder.setSpan(new ForegroundColorSpan(SleepApplication.getInstance().getResources()
						.getColor(R.color.reward_text_gold_color)), start,
						builder.toString().length(), Spanned
								.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/**
	 * 组消息
	 */

	public static SpannableStringBuilder buildGroupMessageSpan(final Activity activity, final GroupMsg msg, TextView
			notificationTextView) {
		// Writes only the receiver's nickname, as a blue clickable span, followed by the message
		// body. There is no sender and no current-user check, so the user's own name also appears
		// as a nickname.
		setupTextView(notificationTextView);
		SpannableStringBuilder builder = new SpannableStringBuilder();

			int start = builder.toString().length();
			AdvancedEmojiTextView.ColorClickableSpan blueUrlSpan = new AdvancedEmojiTextView.ColorClickableSpan(colorBlue) {
				@Override
				public void onClick(View widget) {
					ActivityNavigator.openGalleryByAccountAndType(activity, msg.getBody().getTo_account_id(), msg.getBody().getTo_account_type(), false);
				}
			};
			builder.append(shortenNickname(msg.getBody().getTo_nickname()));
			builder.setSpan(blueUrlSpan, start, builder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The message text is appended unstyled, directly after the name, with no separator.
			builder.append(msg.getBody().getMessage());


		return builder;
	}



	/**
	 * Installs LinkTouchMovementMethod so taps reach the ColorClickableSpan handlers, then turns
	 * off focus, click, long-click and selection on the view itself. These calls follow
	 * setMovementMethod because Android's TextView can switch focus and clicking back on when a
	 * movement method is set.
	 */
	private static void setupTextView(TextView tvMessage) {
		tvMessage.setMovementMethod(AdvancedEmojiTextView.LinkTouchMovementMethod.getInstance());
		tvMessage.setFocusable(false);
		tvMessage.setClickable(false);
		tvMessage.setLongClickable(false);
		tvMessage.setTextIsSelectable(false);
	}
}

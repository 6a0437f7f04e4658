/*
 * Renders one BigHorn broadcast into a TextView as a single styled line. The line holds a leading
 * icon, clickable nicknames, fixed Chinese phrases chosen by the horn's numeric type, the horn's
 * numbers and names, and in most cases a trailing icon. showHorn builds one clickable span for the
 * sender and one for the receiver, clears the view, adds the leading icon, and then appends pieces
 * in the order that the type's case lists them. Each add*Icon helper inserts a short placeholder
 * word covered by an ImageSpan, so each icon takes up text positions like ordinary characters. An
 * unknown type replaces everything with a resource string.
 */
package com.kk.sleep.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.square.AccountClickableSpan;
import com.kk.sleep.square.AccountTypeClickableSpan;
import com.kk.sleep.square.IdClickableSpan;

import java.util.Iterator;
import java.util.Map;

public class HornMessageUtil {
	/**
	 * Both nicknames are wrapped and measured even when a type never shows one of them, so
	 * from_nickname and to_nickname must be non-null for every type.
	 */
	public static void showHorn(Context context, BigHorn mBigHorn, TextView mTextView) {
		String fromString = mBigHorn.from_nickname;
		String toString = mBigHorn.to_nickname;
		SpannableString fromSpannableString = new SpannableString(fromString);
		SpannableString toSpannableString = new SpannableString(toString);
		// Type 13 gives the sender link an IdClickableSpan built from only the account id. Every
		// other type also passes the sender's account type.
		ClickableSpan fromSpan = mBigHorn.type == 13 ? 
				new IdClickableSpan(context, mBigHorn.from_account_id) : 
					new AccountTypeClickableSpan(context,
				mBigHorn.from_account_id,mBigHorn.from_type);	
		AccountTypeClickableSpan toSpan = new AccountTypeClickableSpan(context,
				mBigHorn.to_account_id,mBigHorn.to_type);
		// The span covers the full length, so the whole nickname is the tap target.
		fromSpannableString.setSpan(fromSpan, 0, fromString.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		toSpannableString.setSpan(toSpan, 0, toString.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Clearing first means each call replaces the previous horn instead of adding to it, and
		// the leading icon is the first thing shown for every known type.
		mTextView.setText("");
		addLabaIcon(context, mTextView);
		switch (mBigHorn.type) {
		// Case 1 appends the sender, the gift verb and the receiver, then the count, unit and gift
		// name with no spaces between them, and ends with the gift icon.
		case 1:
			mTextView.append(fromSpannableString);
			mTextView.append("送给了");
			mTextView.append(toSpannableString);
			mTextView.append(String.valueOf(mBigHorn.gift_num));
			mTextView.append(mBigHorn.gift_unit);
			mTextView.append(mBigHorn.gift_name);
			addGiftIcon(context, mTextView);
			// Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
			// Every case except the default sets it after appending.
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Case 3 puts the receiver first and the sender second. For reward_type 0,
		// reward_time_capsule is parsed as a float, so a non-numeric value throws
		// NumberFormatException out of showHorn. For reward_type 1, reward_name is shown. Any
		// other value appends nothing before the reward icon.
		case 3:
			mTextView.append(toSpannableString);
			mTextView.append("获得了");
			mTextView.append(fromSpannableString);
			if (mBigHorn.reward_type == 0) {
				mTextView.append(NumberFormatter.formatFloat(Float.parseFloat(mBigHorn.reward_time_capsule)));
				mTextView.append("的悬赏金额");
			} else if (mBigHorn.reward_type == 1) {
				mTextView.append(String.valueOf(mBigHorn.reward_name));
				mTextView.append("的悬赏礼物");
			}
			addRewardIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Cases 4 and 5 take their wording from the horn's content instead of a fixed phrase. Case
		// 5 adds a congratulation prefix and the upgrade icon.
		case 4:
			mTextView.append(fromSpannableString);
			mTextView.append(mBigHorn.content);
			addSuccessIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 5:
			mTextView.append("恭喜");
			mTextView.append(fromSpannableString);
			mTextView.append(mBigHorn.content);
			addUpgradeIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Case 6 parses reward_time_capsule the same way reward type 0 does above, so the same
		// numeric rule applies.
		case 6:
			mTextView.append(fromSpannableString);
			mTextView.append("在");
			mTextView.append(toSpannableString);
			mTextView.append("的动态评论顶了");
			mTextView.append(NumberFormatter.formatFloat(Float.parseFloat(mBigHorn.reward_time_capsule)));
			mTextView.append("时间胶囊");
			addDynamicIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Cases 7 and 10 pass their text through Html.fromHtml, which turns the font tag into a
		// colour span instead of showing literal markup. Case 7 names only the sender; case 10
		// also names the receiver's room.
		case 7:
			mTextView.append(fromSpannableString);
			mTextView.append(Html.fromHtml("大神降临，在广场发了一个<font color='#cd4545'>大红包</font>，先到先得"));
			addBagIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Case 8 appends the same count, unit and name sequence as case 1, with extra phrases
		// around the receiver.
		case 8:
			mTextView.append(fromSpannableString);
			mTextView.append("在");
			mTextView.append(toSpannableString);
			mTextView.append("的直播间内赠送了");
			mTextView.append(String.valueOf(mBigHorn.gift_num));
			mTextView.append(mBigHorn.gift_unit);
			mTextView.append(mBigHorn.gift_name);
			addGiftIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 9:
			mTextView.append(fromSpannableString);
			mTextView.append("在");
			mTextView.append(toSpannableString);
			// num is formatted inside one concatenated string here, so that part of the line has
			// no span.
			mTextView.append("的直播间内抢座" + NumberFormatter.formatFloat(mBigHorn.num) + "时间胶囊");
			addSeatIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 10:
			mTextView.append(fromSpannableString);
			mTextView.append("大神降临，在");
			mTextView.append(toSpannableString);
			mTextView.append(Html.fromHtml("直播间发了一个<font color='#cd4545'>大红包</font>，先到先得"));
			addBagIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Case 11 appends both names back to back with no text between them.
		case 11:
			mTextView.append(fromSpannableString);
			mTextView.append(toSpannableString);
			mTextView.append(Html.fromHtml("在直播间释放一场流星雨，浪漫时光陪你共同度过"));
			addStarIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 12:
			mTextView.append(fromSpannableString);
			mTextView.append("在");
			mTextView.append(toSpannableString);
			mTextView.append("直播间内怒砸");
			mTextView.append(NumberFormatter.formatFloat(mBigHorn.num));
			mTextView.append("时间胶囊点歌《");
			mTextView.append(mBigHorn.song_name);
			mTextView.append("》逆天土豪，快去围观");
			addSongIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Case 13 pairs with the IdClickableSpan chosen above and shows num as a level inside the
		// phrase.
		case 13:
			mTextView.append("恭喜");
			mTextView.append(fromSpannableString);
			mTextView.append("(圈子)升级到LV" + NumberFormatter.formatFloat(mBigHorn.num) + "，威武霸气！撒花~~");
			addUpgradeIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Like case 16, this case adds no trailing icon after its text.
		case 14:
			mTextView.append("祝福");
			mTextView.append(fromSpannableString);
			mTextView.append("与");
			mTextView.append(toSpannableString);
			mTextView.append(Html.fromHtml("牵手成功，有情人终成眷属，速来围观~"));
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 15:
			mTextView.append(toSpannableString);
			mTextView.append("获得了");
			mTextView.append(fromSpannableString);
			mTextView.append("的神秘悬赏-");
			mTextView.append(mBigHorn.reward_name);
			addRewardIcon(context, mTextView);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		// Case 16 treats content as a template. Each filler key is searched for in the text, and
		// its first occurrence is replaced by the value as a clickable account link. Keys that are
		// not found are skipped, and later occurrences of a key stay unchanged. Example: content
		// "{a} met {b}" with filler {a=Ann} becomes "Ann met {b}", with Ann clickable.
		case 16:
			Iterator<Map.Entry<String, String>> entries = mBigHorn.filler.entrySet().iterator(); 
			SpannableStringBuilder span = new SpannableStringBuilder(
					mBigHorn.content);
			while (entries.hasNext()) { 
			    Map.Entry<String, String> entry = entries.next(); 
			    SpannableString item = new SpannableString(entry.getValue());
				AccountClickableSpan itemSpan = new AccountClickableSpan(
						context,entry.getValue());
				item.setSpan(itemSpan, 0, entry.getValue().length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// search the builder, earlier replacements shift the positions
				int beginIndex = span.toString().indexOf(entry.getKey());
				if (beginIndex < 0) {
					continue;
				}
				span.replace(beginIndex, beginIndex+entry.getKey().length(), item);
			}
			mTextView.append(span);
			mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		default:
			// setText discards the leading icon that was already appended, so an unsupported type
			// shows only this message, with no icon and no links.
			mTextView.setText(context.getResources().getString(R.string.unspported_square_msg_type));
			break;
		}
	}

	/**
	 * Each icon helper below follows the same pattern. It sets the drawable's bounds to its
	 * intrinsic size, because ImageSpan draws at those bounds. It then covers a placeholder word
	 * with the span over exactly that word's length, so the icon is drawn in place of the word.
	 */
	private static void addLabaIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.laba_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		// The placeholder stays in the view's text, so getText() returns this word where the icon
		// appears.
		SpannableString labaString = new SpannableString("laba");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "laba".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used by cases 1 and 8.
	 */
	private static void addGiftIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.laba_gift_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("gift");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "gift".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used only by case 12.
	 */
	private static void addSongIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.music_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("song");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "song".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used by cases 7 and 10.
	 */
	private static void addBagIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.small_bag_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("bag");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "bag".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used only by case 9.
	 */
	private static void addSeatIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.bob_seat_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("seat");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "seat".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used by cases 3 and 15.
	 */
	private static void addRewardIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.reward_coin_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("reward");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "reward".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used only by case 4.
	 */
	private static void addSuccessIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.horn_successes_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("success");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "success".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used by cases 5 and 13.
	 */
	private static void addUpgradeIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.horn_level_up_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("upgrade");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "upgrade".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used only by case 6.
	 */
	private static void addDynamicIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.horn_dynamic_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("dynamic");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "dynamic".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}

	/**
	 * Used only by case 11.
	 */
	private static void addStarIcon(Context context, TextView mTextView) {
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.horn_star_shower_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString labaString = new SpannableString("star");
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
		labaString.setSpan(span, 0, "star".length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.append(labaString);
	}
}

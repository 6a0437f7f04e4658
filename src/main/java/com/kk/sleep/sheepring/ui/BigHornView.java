/*
 * Shows a queue of BigHorn broadcast items in a banner, one at a time. Items come in through
 * addHorn or setHorns, and showNextHorn takes the item at index 0. It styles the banner from
 * display_type and builds spanned text by type, with clickable underlined nicknames and usually a
 * trailing inline icon. It then removes the item and posts nextRunnable after delayMillis. That
 * handler loop drains horns until it is empty and then hides the view. The horns list, delayMillis
 * and handler are shared by every path, and release must be the last call because it drops handler
 * and context.
 */
package com.kk.sleep.sheepring.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.square.AccountTypeClickableSpan;
import com.kk.sleep.square.IdClickableSpan;
import com.kk.sleep.model.BigHorn;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The banner's own visibility is the state that addHorn and showNextHorn read to decide whether a
 * display chain is running.
 */
public class BigHornView extends RelativeLayout {

    private View rootView;
    private TextView contentView;
    private ImageView hornImage;
    private LinearLayout closeLayout;

    private Context context;
    /**
     * Gap in milliseconds between two shown items. It starts at 10000, and only setHorns replaces
     * it through getShowDataDelay, so addHorn keeps whatever value was set last.
     */
    private int delayMillis = 10 * 1000;
    /**
     * Every post of nextRunnable goes through this handler and is preceded by removeCallbacks, so
     * at most one pending tick exists at a time.
     */
    private Handler handler = new Handler();
    /**
     * Index 0 is always the next item to render, and each item is removed right after its text is
     * built.
     */
    private List<BigHorn> horns;

    //icon
    private Drawable giftIcon, musicIcon, rewardIcon, successIcon, upgradeIcon, dynamicIcon, bagIcon,
        seatIcon;


    public BigHornView(Context context) {
        this(context, null);
    }

    public BigHornView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's views become children of this
        // RelativeLayout, and initViews looks them up through the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.big_horn_layout, this, true);
        this.context = context;
        initViews(view);
    }

    private void initViews(View view) {
        rootView = view.findViewById(R.id.root);
        hornImage = (ImageView) view.findViewById(R.id.horn_img);
        contentView = (TextView) view.findViewById(R.id.big_horn_content_tv);
        // The list is created during construction, before any public method can touch it.
        horns = new ArrayList<BigHorn>();

        closeLayout = (LinearLayout) view.findViewById(R.id.big_horn_close_ll);
        // Closing empties the queue and hides the banner. A tick that is still pending later finds
        // the list empty and ends the chain without posting again.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                horns.clear();
                setVisibility(GONE);
            }
        });
    }

    public void addHorn(BigHorn bigHorn) {
        // A new item goes to the front, so it is shown next even while another chain is running. A
        // display is started here only when the banner is GONE, because a visible banner already
        // has a tick scheduled that will pick the item up.
        horns.add(0, bigHorn);
        if (getVisibility() == GONE) {
            showNextHorn();
        }
    }

    /**
     * Replaces the whole queue and shows the first item at once, whatever the visibility. A null
     * list throws at data.size().
     */
    public void setHorns(List<BigHorn> data) {
        LogUtils.log("bigHorn", "the list:  " + data.size());
        horns.clear();
        horns.addAll(data);
        // The delay is computed after addAll, so it reflects the new queue size.
        delayMillis = getShowDataDelay();
        showNextHorn();
    }

    /**
     * Resolves the string through the stored context, so it depends on release not having been
     * called.
     */
    public void setContentText(int resId) {
        if (contentView != null) {
            contentView.setText(context.getResources().getString(resId));
        }
    }

    public void setContentText(String text) {
        if (contentView != null) {
            contentView.setText(text);
        }
    }

    public TextView getContentTv() {
        return contentView;
    }

    /**
     * A single shared instance, so removeCallbacks can cancel the pending tick by identity.
     */
    private Runnable nextRunnable = new Runnable() {
        @Override public void run() {
            showNextHorn();
        }
    };

    private void showNextHorn() {
        // With nothing left, the banner hides and no new tick is posted, so the loop stays stopped
        // until addHorn or setHorns runs again.
        if (horns == null || horns.isEmpty()) {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
            return;
        }
        BigHorn horn = horns.get(0);
        // A null head returns without removing anything or scheduling a tick, so the chain stops
        // and the null stays at index 0 until the list is cleared or replaced.
        if (horn == null) {
            return;
        }

        // display_type 1 uses the special background and icon and hides the close button, so the
        // user cannot dismiss that item.
        if (horn.display_type == 1) {
            closeLayout.setVisibility(GONE);
            rootView.setBackgroundResource(R.drawable.horn_bg_special);
            hornImage.setImageResource(R.drawable.horn_icon_special);
        } else {
            closeLayout.setVisibility(VISIBLE);
            rootView.setBackgroundResource(R.drawable.horn_normal_bg);
            hornImage.setImageResource(R.drawable.horn_normal_icon);
        }
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        // Both nickname spans are built for every item, even for types whose text uses only one of
        // them or neither.
        SpannableString fromNickName = new SpannableString(horn.from_nickname);
        SpannableString toNickName = new SpannableString(horn.to_nickname);
        ClickableSpan fromClickSpan;
        // Type 13 builds its sender span from the account id alone, while every other type also
        // passes from_type.
        if (horn.type == 13) {
            fromClickSpan = new IdClickableSpan(context, horn.from_account_id);
        } else {
            fromClickSpan = new AccountTypeClickableSpan(context, horn.from_account_id, horn.from_type);
        }
        ClickableSpan toClickSpan =
            new AccountTypeClickableSpan(context, horn.to_account_id, horn.to_type);

        // The click and underline spans cover the whole nickname, so the tappable region is
        // exactly the name once it is appended.
        fromNickName.setSpan(fromClickSpan, 0, horn.from_nickname.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        fromNickName.setSpan(new UnderlineSpan(), 0, horn.from_nickname.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toNickName.setSpan(toClickSpan, 0, horn.to_nickname.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        toNickName.setSpan(new UnderlineSpan(), 0, horn.to_nickname.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The previous text is cleared first, and each case then appends its pieces in reading
        // order.
        contentView.setText("");
        // Logs every shown item as JSON at error level.
        Log.e("z", JsonUtils.gson.toJson(horn).toString());
        switch (horn.type) {
            //礼物
            case 1:
                contentView.append(fromNickName);
                contentView.append("送给了");
                contentView.append(toNickName);
                contentView.append(horn.gift_num + "");
                contentView.append(horn.gift_unit);
                contentView.append(horn.gift_name);
                appendGiftIcon();
                // Without LinkMovementMethod, the ClickableSpans in the text would not receive
                // taps.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                // Every handled case ends with the same three steps: drop the shown head, cancel
                // any pending tick, and schedule the next one after delayMillis.
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            // 悬赏
            case 3:
                contentView.append(toNickName);
                contentView.append("获得了");
                contentView.append(fromNickName);
                // A reward_type other than 0 or 1 leaves only the two nicknames and the icon.
                if (horn.reward_type == 0) {
                    contentView.append(NumberFormatter.trimZeros(horn.reward_time_capsule));
                    contentView.append("的悬赏金额");
                } else if (horn.reward_type == 1) {
                    contentView.append(horn.reward_name + "");
                    contentView.append("的悬赏礼物");
                }
                appendRewardIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            // 成就
            case 4:
                contentView.append(fromNickName);
                contentView.append(horn.content);
                appendSuccessIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //升级
            case 5:
                contentView.append("恭喜");
                contentView.append(fromNickName);
                contentView.append(horn.content);
                appendUpgradeIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //动态评论
            case 6:
                contentView.append(fromNickName);
                contentView.append("在");
                contentView.append(toNickName);
                contentView.append("的动态评论顶了");
                contentView.append(NumberFormatter.trimZeros(horn.reward_time_capsule));
                contentView.append("时间胶囊");
                appendDynamicIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //大红包
            case 7:
                contentView.append(fromNickName);
                // Html.fromHtml returns Spanned text, so the font color applies only to the marked
                // words inside the appended message.
                contentView.append(Html.fromHtml("大神降临，在广场发了一个<font color='#cd4545'>大红包</font>，先到先得"));
                appendBagIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //直播间礼物广播
            case 8:
                contentView.append(fromNickName);
                contentView.append("在");
                contentView.append(toNickName);
                contentView.append("的直播间内赠送了");
                contentView.append(horn.gift_num + "");
                contentView.append(horn.gift_unit);
                contentView.append(horn.gift_name);
                appendGiftIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //直播间抢座广播
            case 9:
                contentView.append(fromNickName);
                contentView.append("在");
                contentView.append(toNickName);
                contentView.append("的直播间内抢座"
                    + NumberFormatter.formatFloat(horn.num) + "时间胶囊");
                appendSeatIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //直播间红包
            case 10:
                contentView.append(fromNickName);
                contentView.append("大神降临，在");
                contentView.append(toNickName);
                contentView.append(Html.fromHtml("直播间发了一个<font color='#cd4545'>大红包</font>，先到先得"));
                appendBagIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //流星雨
            case 11:
                contentView.append(fromNickName);
                contentView.append(toNickName);
                contentView.append(Html.fromHtml("在直播间释放一场流星雨，浪漫时光陪你共同度过"));
                // The star icon is reloaded and resized on each call rather than cached in a
                // field.
                appendStarIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //点歌
            case 12:
                contentView.append(fromNickName);
                contentView.append("在");
                contentView.append(toNickName);
                contentView.append("直播间内怒砸");
                contentView.append(NumberFormatter.formatFloat(horn.num));
                contentView.append("时间胶囊点歌《");
                contentView.append(horn.song_name);
                contentView.append("》逆天土豪，快去围观");
                appendSongIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //圈子升级
            case 13:
                contentView.append("恭喜");
                contentView.append(fromNickName);
                contentView.append("(圈子)升级到"
                    + "LV"
                    + NumberFormatter.formatFloat(horn.num)
                    + "，威武霸气！撒花~~");
                appendUpgradeIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //祝福
            case 14:
                contentView.append("祝福");
                contentView.append(fromNickName);
                contentView.append("与");
                contentView.append(toNickName);
                contentView.append(Html.fromHtml("牵手成功，有情人终成眷属，速来围观~"));
                // Type 14 appends no icon.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;
            //神秘悬赏
            case 15:
                contentView.append(toNickName);
                contentView.append("获得了");
                contentView.append(fromNickName);
                contentView.append("的神秘悬赏-");
                contentView.append(horn.reward_name);
                appendRewardIcon();
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;

            // 将内容中的占位符替换为可点击的链接
            case 16:
                // horn.content holds placeholder keys, and filler maps each key to a value. The
                // first occurrence of each key is swapped for its value, shown underlined with a
                // UrlClickableSpan built from that same value.
                Iterator<Map.Entry<String, String>> iterator = horn.filler.entrySet().iterator();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(horn.content);
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    SpannableString linkText = new SpannableString(entry.getValue());
                    UrlClickableSpan urlSpan = new UrlClickableSpan(context, entry.getValue());
                    linkText.setSpan(urlSpan,
                        0,
                        entry.getValue().length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    linkText.setSpan(new UnderlineSpan(),
                        0,
                        entry.getValue().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search runs on the builder's current text, so positions already account
                    // for earlier replacements. For content "see K" and filler K→"V", start is 4,
                    // and characters 4 to 5 become the span "V". A key that is missing is skipped.
                    int start = spanBuilder.toString().indexOf(entry.getKey());
                    if (start >= 0) {
                        // Only the first match of a key is replaced. Keys are handled in the map's
                        // iteration order.
                        spanBuilder.replace(start, start + entry.getKey().length(), linkText);
                    }
                }

                contentView.append(spanBuilder);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.postDelayed(nextRunnable, delayMillis);
                break;

            // Unknown types are dropped without being shown, and the next item is posted with no
            // delay, so a run of unknown items is skipped quickly.
            default:
                horns.remove(0);
                handler.removeCallbacks(nextRunnable);
                handler.post(nextRunnable);
                break;
        }
    }

    /**
     * Each icon helper appends a placeholder word whose whole length is covered by an ImageSpan,
     * so the drawable is drawn in place of the word, aligned to the bottom of the line. setBounds
     * gives the drawable the size that ImageSpan uses for layout.
     */
    private void appendGiftIcon() {
        if (giftIcon == null) {
            giftIcon = getResources().getDrawable(R.drawable.laba_gift_icon);
            giftIcon.setBounds(0, 0, giftIcon.getIntrinsicWidth(), giftIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("gift");
        s.setSpan(new ImageSpan(giftIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "gift".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Used only by type 12.
     */
    private void appendSongIcon() {
        if (musicIcon == null) {
            musicIcon = getResources().getDrawable(R.drawable.music_icon);
            musicIcon.setBounds(0, 0, musicIcon.getIntrinsicWidth(), musicIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("song");
        s.setSpan(new ImageSpan(musicIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "song".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Shared by both big red packet types, 7 and 10.
     */
    private void appendBagIcon() {
        if (bagIcon == null) {
            bagIcon = getResources().getDrawable(R.drawable.small_bag_icon);
            bagIcon.setBounds(0, 0, bagIcon.getIntrinsicWidth(), bagIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("bag");
        s.setSpan(new ImageSpan(bagIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "bag".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    private void appendStarIcon() {
        Drawable starIcon = getResources().getDrawable(R.drawable.horn_star_shower_icon);
        starIcon.setBounds(0, 0, starIcon.getIntrinsicWidth(), starIcon.getIntrinsicHeight());
        SpannableString s = new SpannableString("star");
        s.setSpan(new ImageSpan(starIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "star".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Used only by type 9.
     */
    private void appendSeatIcon() {
        if (seatIcon == null) {
            seatIcon = getResources().getDrawable(R.drawable.bob_seat_icon);
            seatIcon.setBounds(0, 0, seatIcon.getIntrinsicWidth(), seatIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("seat");
        s.setSpan(new ImageSpan(seatIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "seat".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Shared by types 3 and 15.
     */
    private void appendRewardIcon() {
        if (rewardIcon == null) {
            rewardIcon = getResources().getDrawable(R.drawable.reward_coin_icon);
            rewardIcon.setBounds(0, 0, rewardIcon.getIntrinsicWidth(),
                rewardIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("reward");
        s.setSpan(new ImageSpan(rewardIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "reward".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Used only by type 4.
     */
    private void appendSuccessIcon() {
        if (successIcon == null) {
            successIcon = getResources().getDrawable(R.drawable.horn_successes_icon);
            successIcon.setBounds(0, 0, successIcon.getIntrinsicWidth(),
                successIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("success");
        s.setSpan(new ImageSpan(successIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "success".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Shared by types 5 and 13.
     */
    private void appendUpgradeIcon() {
        if (upgradeIcon == null) {
            upgradeIcon = getResources().getDrawable(R.drawable.horn_level_up_icon);
            upgradeIcon.setBounds(0, 0, upgradeIcon.getIntrinsicWidth(),
                upgradeIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("upgrade");
        s.setSpan(new ImageSpan(upgradeIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "upgrade".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Used only by type 6.
     */
    private void appendDynamicIcon() {
        if (dynamicIcon == null) {
            dynamicIcon = getResources().getDrawable(R.drawable.horn_dynamic_icon);
            dynamicIcon.setBounds(0, 0, dynamicIcon.getIntrinsicWidth(),
                dynamicIcon.getIntrinsicHeight());
        }
        SpannableString s = new SpannableString("dynamic");
        s.setSpan(new ImageSpan(dynamicIcon, DynamicDrawableSpan.ALIGN_BOTTOM),
            0,
            "dynamic".length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(s);
    }

    /**
     * Clears the queue, cancels the pending tick and nulls handler and context. After this,
     * addHorn or setHorns would fail as soon as they try to post, so this must be the last call on
     * the view.
     */
    public void release() {
        horns.clear();
        handler.removeCallbacks(nextRunnable);
        context = null;
        handler = null;
    }

    // 默认10s显示一条，当数据量大时调整显示速度
    private int getShowDataDelay() {
        int delay = 10 * 1000;
        if (horns != null) {
            int size = horns.size();
            if (size > 3 && size <= 5) {
                delay = 8 * 1000;
            } else if (size > 5 && size < 10) {
                delay = 5 * 1000;
            } else if (size >= 10 && size <= 20) {
                delay = 3 * 1000;
            }
        }
        return delay;
    }
}

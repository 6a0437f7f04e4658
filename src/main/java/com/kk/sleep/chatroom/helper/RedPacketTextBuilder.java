/*
 * Builds the chat line for a claimed red packet: claimer, a fixed verb, recipient, and a closing
 * phrase. The current user is matched against the envelope's sender and recipient account ids, and
 * is shown as "you" or "yourself" instead of by name. Other people's names are shortened and made
 * into blue clickable spans that open that account's gallery. The closing phrase is coloured red.
 * The caller puts the result into the TextView that is passed in, after that view has been set up
 * for span clicks.
 */
package com.kk.sleep.chatroom.helper;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.richcontent.AdvancedEmojiTextView;

public class RedPacketTextBuilder {

    private static final String TAG = RedPacketTextBuilder.class.getSimpleName();
    /**
     * Both colours are read from application resources when the class is loaded, so the
     * application instance must already exist.
     */
    private static final int blueColor = SleepApplication.getInstance().getResources().getColor(R.color.com_blue);
    private static final int redColor = SleepApplication.getInstance().getResources().getColor(R.color.com_night_text_red);

    private static String shortenName(String nickName) {
        int DEFAULT_NAME_LENGTH_LIST_ITEM = 6;
        return ellipsize(nickName, DEFAULT_NAME_LENGTH_LIST_ITEM);
    }

    /**
     * With maxLength 6, a name of 8 symbols, as counted by getSymbolCount, becomes its first 5
     * characters plus "...". A name of exactly 6 symbols is left unchanged.
     */
    private static String ellipsize(String str, int maxLength) {
        if (StringUtils.getSymbolCount(str) > maxLength) {
            return StringUtils.substringByCharCount(str, 0, maxLength - 1) + "...";
        }
        return str;
    }

    public static SpannableStringBuilder buildReceiveText(final Activity activity, final ChatItem item, TextView contentTxt) {
        AdvancedEmojiTextView.ColorClickableSpan clickableSpan;
        // Installs the link touch movement method so the clickable spans get taps, and turns off
        // the view's own focus, click, long-click and selection handling.
        disableTextInteraction(contentTxt);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // A guest never counts as sender or recipient, so for a guest both names are always shown.
        boolean isSent = !SleepApplication.getInstance().isGuest()
                && item.getEnvelope_info().getAccount_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id();
        boolean toMe = !SleepApplication.getInstance().isGuest()
                && item.getEnvelope_info().getTo_account_id() == SleepApplication.getInstance().getCurrentUser().getAccount_id();
        if (isSent) {
            stringBuilder.append("你");
        } else {
            // The span start is taken before the name is appended, so the span covers only the
            // name.
            int start = stringBuilder.toString().length();
            clickableSpan = new AdvancedEmojiTextView.ColorClickableSpan(blueColor) {
                @Override
                public void onClick(View view) {
                    // The span captures item and activity, so a later tap opens the sender's
                    // gallery from the envelope as it is at that time.
                    ActivityNavigator.openGalleryByAccountAndType(activity, item.getEnvelope_info().getAccount_id(), item.getEnvelope_info().getAccount_type(), false);
                }
            };
            stringBuilder.append(shortenName(item.getEnvelope_info().getNickname()));
            stringBuilder.setSpan(clickableSpan, start, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stringBuilder.append("领取了");

        // When the current user both sent and received the packet, the reflexive form is used
        // instead of a plain "you".
        if (toMe) {
            if (isSent) {
                stringBuilder.append("你自己");
            } else {
                stringBuilder.append("你");
            }
        } else {
            // If the recipient is someone else and their nickname is null, no recipient text is
            // added; only a log line is written, and the sentence goes straight to the closing
            // phrase.
            if (item.getEnvelope_info().getTo_nickname() != null) {
                int start = stringBuilder.toString().length();
                clickableSpan = new AdvancedEmojiTextView.ColorClickableSpan(blueColor) {
                    @Override
                    public void onClick(View view) {
                        ActivityNavigator.openGalleryByAccountAndType(activity, item.getEnvelope_info().getTo_account_id(), item.getEnvelope_info().getTo_type(), false);
                    }
                };
                stringBuilder.append(shortenName(item.getEnvelope_info().getTo_nickname()));
                stringBuilder.setSpan(clickableSpan, start, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                LogUtils.log(TAG, "Msg_id=" + item.getEnvelope_info().getMsg_id() + ",squareMsg.getTo_nickname()=" + item.getEnvelope_info().getTo_nickname());
            }
        }


        int startPos = stringBuilder.toString().length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(redColor);
        stringBuilder.append("的红包");
        // The leading character is left uncoloured
        stringBuilder.setSpan(foregroundColorSpan, startPos + 1, stringBuilder.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringBuilder;
    }

    private static void disableTextInteraction(TextView textView) {
        textView.setMovementMethod(AdvancedEmojiTextView.LinkTouchMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
        textView.setTextIsSelectable(false);
    }
}

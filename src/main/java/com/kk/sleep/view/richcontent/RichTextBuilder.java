/*
 * Scans raw text for @mentions and returns it as a SpannableStringBuilder in which each mention
 * carries either a clickable span or a plain colored span. When a TextView is given and at least
 * one mention exists, the view is switched to LinkTouchMovementMethod so the clickable spans
 * receive touches. A click passes the nickname, without its '@', to RichClickListener, or opens
 * that nickname's gallery when no listener is set.
 */
package com.kk.sleep.view.richcontent;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建富文本显示
 */
public class RichTextBuilder {
    private static final String TAG = RichTextBuilder.class.getSimpleName();

    public interface RichClickListener{
        /**
         * nickName arrives without the leading '@'.
         */
        void onMentionClick(View view,String nickName);//昵称
        void onTopicClick(View view,String topic);//话题
        void onLinkClick(View view,String link);//跳转
    }
    /**
     * @param rawText
     *            待处理的文本
     * @param context
     *            context
     * @param textView
     *            匹配成功时设置点击处理的TextView，可为null
     * @param mentionClick
     *            是否生成点击使用的span（true）或者非点击使用的span（false）
     * @param listener
     *            点击回调，可为null
     * @return 一个可能带Span的SpannableStringBuilder
     */
    public static SpannableStringBuilder buildRichText(String rawText,
                                                       final Context context, TextView textView,final boolean mentionClick, final RichClickListener listener)  {
        SpannableStringBuilder result = new SpannableStringBuilder(rawText);
        // Matches '@' followed by one or more characters that are neither whitespace nor '@', e.g.
        // "hi @Tom, @@Ann" yields "@Tom," and "@Ann". Punctuation stays inside the mention, and no
        // word boundary is required before '@'.
        Pattern linkPattern = Pattern.compile("(@[^\\s@]+)");
        Matcher linkMatcher = linkPattern.matcher(result);
        // textView is tested first, so with a null view no find is consumed. The probe find is
        // undone by the reset below; without it the loop would start after the first mention.
        if (textView != null && linkMatcher.find()) {
            textView.setMovementMethod(AdvancedEmojiTextView.LinkTouchMovementMethod.getInstance());
            // setMovementMethod makes the view focusable and clickable, so these calls must come
            // after it to turn that off again.
            textView.setFocusable(false);
            textView.setClickable(false);
            textView.setLongClickable(false);
            textView.setTextIsSelectable(false);
            linkMatcher.reset();
        }
        while (linkMatcher.find()) {
            final String group1 = linkMatcher.group(1);
            if (group1 != null) {
                int start = linkMatcher.start(1);
                // end equals the match end, so the span covers both the '@' and the name;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
                int end = start + group1.length();
                result.setSpan(mentionClick ? new AdvancedEmojiTextView.ColorClickableSpan()
                        {
                            @Override
                            public void onClick(View widget) {
                                LogUtils.log(TAG, ""
                                        + group1);
                                // Without a listener the context is cast to Activity, so a caller
                                // passing no listener must pass an Activity context.
                                if (listener != null){
                                    listener.onMentionClick(widget,group1.substring(1, group1.length()));
                                }else {
                                    ActivityNavigator
                                            .openGalleryByNickname((Activity) context, group1
                                                    .substring(1, group1.length()), false);
                                }
                            }
                        } : new ForegroundColorSpan(SleepApplication.getInstance().getResources().getColor(R.color.com_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final String group2 = null;
            if (group2 != null) {
                int start = linkMatcher.start(2);
                int end = start + group2.length();
                result.setSpan(mentionClick ? new AdvancedEmojiTextView.ColorClickableSpan()
                        {
                            @Override
                            public void onClick(View widget) {
                                if (listener != null){
                                    listener.onTopicClick(widget,group2);
                                }
                            }
                        } : new ForegroundColorSpan(SleepApplication.getInstance().getResources().getColor(R.color.com_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final String group3 = null;
            if (group3 != null) {
                int start = linkMatcher.start(3);
                int end = start + group3.length();
                result.setSpan(mentionClick ? new AdvancedEmojiTextView.ColorClickableSpan()
                        {
                            @Override
                            public void onClick(View widget) {
                                if (listener != null){
                                    listener.onLinkClick(widget,group3);
                                }
                            }
                        } : new ForegroundColorSpan(SleepApplication.getInstance().getResources().getColor(R.color.com_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        // When nothing matched, the text comes back without spans and textView is left unchanged.
        return result;
    }
}

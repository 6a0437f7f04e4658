/*
 * Static helpers that build SpannableStringBuilder texts by joining fixed pieces with caller
 * values, then color chosen ranges with ForegroundColorSpan. Each range is found by summing the
 * lengths of the pieces joined before it, so editing a piece's text shifts the ranges correctly,
 * but reordering pieces means rewriting the sums. The two card helpers color with a caller color
 * string and fall back to #f6e365; the two tip helpers always use #508DC5. No state is shared, and
 * each call returns a new builder.
 */
package com.kk.sleep.game.hero.timer;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class HeroSpanText {
    /**
     * Colors the bracketed card name, brackets included, after a four-character prefix. For
     * example, card_name "Ace" becomes "[Ace]", five characters, so the span covers offsets 4 to
     * 9. A null name is joined as the text "null".
     */
    public static SpannableStringBuilder buildDrawResult(String card_color_value, String card_name) {
        String string_temp = "\u4f60\u62bd\u5230\u4e86";
        String nickname = "[" + card_name + "]";
        SpannableStringBuilder builder = new SpannableStringBuilder(string_temp
                + nickname);

        // Only a non-null, non-empty string is parsed; surrounding whitespace is trimmed first.
        if(card_color_value !=null && !card_color_value.equals("")){
            try {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(card_color_value.trim())),
                        string_temp.length(), string_temp.length() + nickname.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (IllegalArgumentException e){
                // Color.parseColor rejects an unknown color string with IllegalArgumentException,
                // so the default color is used instead.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f6e365")),
                        string_temp.length(), string_temp.length() + nickname.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f6e365")),
                    string_temp.length(), string_temp.length() + nickname.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Same coloring rule as buildDrawResult, applied to the number after a four-character prefix
     * that ends in a space. A power of 1500 colors offsets 4 to 8, and a negative power includes
     * its minus sign in the span.
     */
    public static SpannableStringBuilder buildPowerText(String card_color_value, int power) {
        String string_temp = "\u6218\u6597\u529b ";
        String powerStr = power + "";
        SpannableStringBuilder builder = new SpannableStringBuilder(string_temp
                + powerStr);

        if(card_color_value !=null && !card_color_value.equals("")){
            try {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(card_color_value.trim())),
                        string_temp.length(), string_temp.length() + powerStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (IllegalArgumentException e){
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f6e365")),
                        string_temp.length(), string_temp.length() + powerStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }else{
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#f6e365")),
                    string_temp.length(), string_temp.length() + powerStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Pieces measure s1 8, "120S" 4, s2 6, s3 2, s4 2, s5 5, s6 2, so the text is 35 characters
     * long. The colored ranges are 8 to 12, 18 to 20, 22 to 26 and 31 to 33; s5 stays uncolored.
     */
    public static SpannableStringBuilder buildCountdownTip() {
        String s120 = 120 + "S";
        String s1 = "\u6ce8:\u62bd\u5361\u540e\uff0c\u9700\u5728";
        String s2 = "\u5185\u51b3\u5b9a\u662f\u5426\u52a0";
        String s3 = "\u54c4\u8c46";
        String s4 = ",\n";
        String s5 = "\u5230\u9ed8\u8ba4\u4e0d\u52a0";
        String s6 = "\u54e6~";
        SpannableStringBuilder builder = new SpannableStringBuilder(s1 + s120 + s2 + s3 + s4 + s120 + s5 + s3 + s6);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                s1.length(), s1.length() + s120.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                s1.length() + s120.length() + s2.length(), s1.length() + s120.length() + s2.length() + s3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                s1.length() + s120.length() + s2.length(), s1.length() + s120.length() + s2.length() + s3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                s1.length() + s120.length() + s2.length() + s3.length() + s4.length() , s1.length() + s120.length() + s2.length() + s3.length() + s4.length() + s120.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Measured back from the end, so this works only while s6 is the last piece: 35 minus 2
        // minus 2 gives 31 to 33, the second s3.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                builder.length() - s6.length() - s3.length() , builder.length() - s6.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Pieces measure s0 28, s1 17, "120S" 4, s2 6, s3 2, s4 1, s5 7, s6 3, s7 6, for 80
     * characters. The colored ranges are 45 to 49, 55 to 57 and 58 to 62.
     */
    public static SpannableStringBuilder buildDetailedTip() {
        String s120 = 120 + "S";
        String s0 = "\u6ce8:\n1.\u623f\u4e3b\u672a\u52a0\u6ce8\u623f\u95f4,\u62bd\u5361\u540e,\u76f4\u63a5PK\u82f1\u96c4\u6218\u6597\u529b\u5927\u5c0f";
        String s1 = "\n2.\u623f\u4e3b\u52a0\u54c4\u8c46\u6218\u5c40,\u62bd\u5361\u540e,\u9700\u5728";
        String s2 = "\u5185\u51b3\u5b9a\u662f\u5426\u52a0";
        String s3 = "\u54c4\u8c46";
        String s4 = ",";
        String s5 = "\u5230\u9ed8\u8ba4\u4e0d\u52a0\u54e6~";
        String s6 = "\n\u4e0d\u52a0";
        String s7 = "\u9ed8\u8ba4\u8ba4\u8f93\u54e6~";
        SpannableStringBuilder builder = new SpannableStringBuilder(s0 + s1 + s120 + s2 + s3 + s4 + s120 + s5 + s6 + s3 + s7);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                s0.length()+s1.length(), s0.length()+ s1.length() + s120.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                s0.length()+s1.length() + s120.length() + s2.length(),s0.length()+ s1.length() + s120.length() + s2.length() + s3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                s0.length()+s1.length() + s120.length() + s2.length() + s3.length() + s4.length(), s0.length()+s1.length() + s120.length() + s2.length() + s3.length() + s4.length()+s120.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Measured from the end, which relies on s7 being last: 80 minus 6 minus 2 gives 72 to 74,
        // the second s3.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#508DC5")),
                builder.length() - s7.length() - s3.length() , builder.length() - s7.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}

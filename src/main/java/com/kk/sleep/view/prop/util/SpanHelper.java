/*
 * Builds text in which one part is drawn in the fixed color #f98334, either as a
 * SpannableStringBuilder with a ForegroundColorSpan or, in appendOrangeFont, as a String wrapping
 * part2 in an HTML font tag.
 */
package com.kk.sleep.view.prop.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串高亮显示
 */

public class SpanHelper {
    /**
     * 给 part1 部分着色
     */
    public static SpannableStringBuilder highlightPrefix(String part1, String part2) {
        String total = part1 + part2;
        SpannableStringBuilder style = new SpannableStringBuilder(total);
        int color = Color.parseColor("#f98334");

        // Colors the range [0, part1.length()). With an empty part2, as PropListAdapter passes,
        // the whole text is colored. part1 must not be null, because its length is taken.
        style.setSpan(new ForegroundColorSpan(color), 0, part1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static SpannableStringBuilder highlightSuffix(String part1, String part2) {
        String total = part1 + part2;
        SpannableStringBuilder style = new SpannableStringBuilder(total);
        int color = Color.parseColor("#f98334");

        // The span runs from the end of part1 to the end of the text, so only part2 is colored.
        style.setSpan(new ForegroundColorSpan(color), part1.length(), total.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static SpannableStringBuilder highlightMiddle(String part1, String part2, String part3) {
        String total = part1 + part2 + part3;
        SpannableStringBuilder style = new SpannableStringBuilder(total);
        int color = Color.parseColor("#f98334");

        // Only part2 is colored, e.g. ("a", "bc", "d") colors indices 1 to 3 of "abcd".
        style.setSpan(new ForegroundColorSpan(color), part1.length(), part1.length() + part2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    public static String appendOrangeFont(String part1, String part2) {
        // No span is made here; the color exists only as a font tag in the returned String.
        return part1 + "<font color='#f98334'>" + part2 + "</font>";
    }
}

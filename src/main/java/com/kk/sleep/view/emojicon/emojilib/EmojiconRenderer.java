package com.kk.sleep.view.emojicon.emojilib;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

/**
 * Sizes the emojis in a text: each emoji gets its own span with the emoji size, so it shows at
 * that size whatever the text size.
 */
public class EmojiconRenderer {

    /**
     * Span type of the emoji sizes, told apart from other size spans of the text.
     */
    static class EmojiconSpan extends AbsoluteSizeSpan {
        EmojiconSpan(int size) {
            super(size);
        }
    }

    static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    /**
     * @param useSystemDefault leave the emojis at the text size
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, boolean useSystemDefault) {
        if (text == null) {
            return;
        }
        for (EmojiconSpan old : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(old);
        }
        if (useSystemDefault || emojiSize <= 0) {
            return;
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new EmojiconSpan(emojiSize), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }
}

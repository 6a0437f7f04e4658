package com.kk.sleep.view.emojicon.emojilib;

import android.widget.EditText;

import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;

/**
 * Puts emojis into edit boxes.
 */
public class EmojiUtils {

    /**
     * Replaces the selection (or inserts at the cursor) with the emoji.
     */
    public static void insertEmoji(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }
}

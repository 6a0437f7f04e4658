/*
 * Callback from the emoji panel: an ordinary emoji was chosen, the delete key was pressed, or a
 * custom emoji was chosen.
 */
package com.kk.sleep.view.emojicon;

import com.kk.sleep.model.AdvanceEmojiicon;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;

/**
 * 输入表情或者删除表情的callback
 */
public interface EmojiSelectListener {
    void onEmojiSelected(Emojicon emoji);

    void onDelete();

    /**
     * 补充自定义表情
     */
    void onAdvanceEmojiSelected(AdvanceEmojiicon emoji);
}

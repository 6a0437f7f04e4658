/*
 * EditText that turns emoji characters in its text into emoji images whenever the text changes or
 * the emoji size is set, by running EmojiconRenderer.addEmojis on its own editable. The size and
 * the system-default flag come from the Emojicon styled attributes, defaulting to the text size
 * and false.
 */
package com.kk.sleep.view.emojicon.emojilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.kk.sleep.R;

/**
 * Emojicon edittext
 */
public class EmojiconEditText extends EditText {

    private int emojiconSize;
    private boolean useSystemDefault = false;

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiconEditText(Context context) {
        super(context);
        // Without attributes, the emoji size is just the text size.
        emojiconSize = (int) getTextSize();
    }

    private void loadAttributes(AttributeSet attributeSet) {
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.Emojicon);
        // Index 0 is read as the emoji size and index 3 as the system-default flag.
        emojiconSize = (int) a.getDimension(0, getTextSize());
        useSystemDefault = a.getBoolean(3, false);
        a.recycle();
        // Setting the text again fires onTextChanged, so any existing text is rendered with the
        // size just loaded.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthCount) {
        refreshEmojis();
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        refreshEmojis();
    }

    /**
     * 强制转换字符为表情
     */
    private void refreshEmojis() {
        EmojiconRenderer.addEmojis(getContext(), getText(), emojiconSize, useSystemDefault);
    }

    /**
     * 是否使用系统默认表情
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        // Existing text is not redrawn until the next text change or size change.
        this.useSystemDefault = useSystemDefault;
    }
}

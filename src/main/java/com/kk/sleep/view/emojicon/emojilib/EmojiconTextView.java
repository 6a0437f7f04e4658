/*
 * TextView that, on every setText, copies non-empty text into a SpannableStringBuilder and lets
 * EmojiconRenderer add emoji size spans before showing it. The size and the system-default flag
 * come from the XML attributes or, when there are none, from the text size; changing the size sets
 * the current text again so the new size applies.
 */
package com.kk.sleep.view.emojicon.emojilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kk.sleep.R;

/**
 * TextView that shows the emojis of its text at the emoji size.
 */
public class EmojiconTextView extends TextView {

    private int emojiconSize;
    private boolean useSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
        init(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            // Index 0 is the emoji size (default: the text size), index 3 the system-default flag.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiconSize = (int) a.getDimension(0, getTextSize());
            useSystemDefault = a.getBoolean(3, false);
            a.recycle();
        }
        // While the superclass constructor sets the text, emojiconSize is still 0 and the renderer
        // adds no spans; setting the text again here applies the real size.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null text is passed through without a builder.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconRenderer.addEmojis(getContext(), builder, emojiconSize, useSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        setText(getText());
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}

package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji edit box that knows "@name " mentions: typing "@" asks the listener to pick someone, and
 * the names mentioned in the text can be read back.
 */
public class EmojiMentionEditText extends EmojiconEditText {

    private static final Pattern MENTION = Pattern.compile("@([^@\\s]+)");

    private MentionInputListener mentionInputListener;

    public EmojiMentionEditText(Context context) {
        super(context);
    }

    public EmojiMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiMentionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Typing "@" (the last of the new characters) asks for someone to mention.
        if (mentionInputListener != null && lengthAfter > 0 && text.charAt(start + lengthAfter - 1) == '@') {
            mentionInputListener.onMention();
        }
    }

    /**
     * @return the mentioned names in the order of the text, without the "@"
     */
    public List<String> getMentionList() {
        List<String> names = new ArrayList<>();
        Matcher matcher = MENTION.matcher(getText().toString());
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }

    public void setOnMentionInputListener(MentionInputListener listener) {
        mentionInputListener = listener;
    }

    public interface MentionInputListener {
        void onMention();
    }
}

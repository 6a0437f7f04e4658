/*
 * Value object for one emoji string: equality and hash follow the text alone, so emojis built from
 * a code point or from a char match whenever their text does.
 */
package com.kk.sleep.view.emojicon.emojilib.emoji;

import java.io.Serializable;

/**
 * One emoji, held as its text.
 */
public class Emojicon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // toChars gives a surrogate pair for code points above 0xFFFF.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}

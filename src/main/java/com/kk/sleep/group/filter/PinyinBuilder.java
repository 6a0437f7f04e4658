package com.kk.sleep.group.filter;

import android.icu.text.Transliterator;

/**
 * Turns a text's Chinese characters into plain pinyin letters (other characters stay), through the
 * platform's Han-Latin transliterator: setSource, then getResult.
 */
public class PinyinBuilder {

    private static PinyinBuilder instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    private String result = "";

    public static synchronized PinyinBuilder getInstance() {
        if (instance == null) {
            instance = new PinyinBuilder();
        }
        return instance;
    }

    public void setSource(String source) {
        result = source == null ? "" : transliterator.transliterate(source).replace(" ", "");
    }

    public String getResult() {
        return result;
    }
}

/*
 * Filters member rows by nickname. filterMembers converts the search text through PinyinBuilder,
 * then keeps each row whose nickname matches either by its first character or by its own
 * PinyinBuilder conversion. Matching is case-insensitive and treats the search as literal text.
 */
package com.kk.sleep.group.filter;

import android.text.TextUtils;

import com.kk.sleep.group.entity.MemberListEntity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MemberFilter {

    /**
     * Empties listResult first and returns that same list, so the caller's list is refilled, not
     * replaced. An empty input list yields an empty result.
     */
    public static ArrayList<MemberListEntity> filterMembers(String searchText, final ArrayList<MemberListEntity> list, ArrayList<MemberListEntity> listResult) {
        listResult.clear();
        PinyinBuilder builder = PinyinBuilder.getInstance();
        for (MemberListEntity entity : list) {
            // The source is set again on each pass because matchNickname calls setSource with the
            // nickname on the builder it gets from getInstance.
            builder.setSource(searchText); //每次匹配前重新设置查找条件
            if (matchNickname(entity, builder.getResult())) {
                listResult.add(entity);
            }
        }
        return listResult;
    }

    //匹配昵称
    //1.当查找条件长度少于6时,昵称首字母与查找条件匹配时或者
    //2.转换后的昵称与查找条件匹配时返回true
    public static boolean matchNickname(MemberListEntity entity, String searchText) {
        boolean kkNickMatch = false;
        if (!TextUtils.isEmpty(entity.getNickname())) {
            // firstLetter returns at most one character, so this short-text check can succeed only
            // for a one-character search. For example, nickname "Amy" with search "a" matches "A",
            // while "am" fails here and falls through to the converted nickname.
            if (searchText.length() < 6)
                kkNickMatch = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE).matcher(firstLetter(entity.getNickname())).find();
            if (!kkNickMatch) {
                PinyinBuilder builder = PinyinBuilder.getInstance();
                builder.setSource(entity.getNickname());
                // Pattern.quote makes the search literal, so "a.b" matches only the text a.b and
                // not a-b.
                kkNickMatch = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE).matcher(builder.getResult()).find();
            }
        }
        return kkNickMatch;
    }

    public static String firstLetter(String targetString) {
        if (!TextUtils.isEmpty(targetString)) {
            // charAt(0) takes one UTF-16 unit, so a nickname starting with a character outside the
            // Basic Multilingual Plane yields only its high surrogate.
            return String.valueOf(targetString.charAt(0));
        }
        return "";
    }
}

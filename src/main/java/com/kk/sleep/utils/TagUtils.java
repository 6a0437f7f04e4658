/*
 * Maps a Tag list to an array of their names in list order; an empty list gives an empty array.
 */
package com.kk.sleep.utils;

import com.kk.sleep.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagUtils {

    public static String[] getTagNames(List<Tag> tagList) {
        List<String> tags = new ArrayList<String>();
        for (Tag t : tagList) {
            tags.add(t.getTag_name());
        }
        return tags.toArray(new String[tagList.size()]);
    }
}

/*
 * Holds a profile's latest post in fields that have only getters, with no setters or constructor,
 * so each field keeps Java's default, 0 or null, unless something writes the fields directly.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * The latest post shown on a profile.
 */
public class UserDynamicInfo implements Serializable {

    private String content;
    /**
     * The creation time is kept as the raw string, and nothing here parses it into a date.
     */
    private String created_at;
    private int comment_num;
    private int flower_num;
    private List<DynamicInfo.ImageObj> images;
    private CommonTag tag_info;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getComment_num() {
        return comment_num;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public List<DynamicInfo.ImageObj> getImages() {
        return images;
    }

    public CommonTag getTag_info() {
        return tag_info;
    }
}

package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * The latest post shown on a profile.
 */
public class UserDynamicInfo implements Serializable {

    private String content;
    private String created_at;
    private int comment_num;
    private int flower_num;
    private List<DynamicInfo.ImageObj> images;
    private CommonTag tag_info;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public List<DynamicInfo.ImageObj> getImages() {
        return images;
    }

    public void setImages(List<DynamicInfo.ImageObj> images) {
        this.images = images;
    }

    public CommonTag getTag_info() {
        return tag_info;
    }

    public void setTag_info(CommonTag tag_info) {
        this.tag_info = tag_info;
    }
}

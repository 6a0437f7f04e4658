/*
 * One page of an account's followers as parsed from a reply: data holds the total follower count
 * beside the page's items, which add a thumbnail address to the fields of UserItem.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * A page of the users who follow an account.
 */
public class FansList {

    private int code;
    private DataInfo data;

    public DataInfo getData() {
        return data;
    }

    public static class DataInfo {
        private int fans_count;
        private List<FansItem> objects;

        public int getFans_count() {
            return fans_count;
        }

        public List<FansItem> getObjects() {
            return objects;
        }
    }

    public static class FansItem extends UserItem {
        private String logo_thumb_image_addr;

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }
    }
}

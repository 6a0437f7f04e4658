/*
 * One page of followed users as parsed from a reply; each item adds a thumbnail address and an
 * online flag to the fields of UserItem.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * A page of the users an account follows.
 */
public class AttentionList {

    private int code;
    private List<AttentionItem> data;

    public List<AttentionItem> getData() {
        return data;
    }

    public static class AttentionItem extends UserItem {
        private String logo_thumb_image_addr;
        private int online;

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public int getOnline() {
            return online;
        }

        /**
         * Only online has a setter, so it is the one field changed after parsing.
         */
        public void setOnline(int online) {
            this.online = online;
        }
    }
}

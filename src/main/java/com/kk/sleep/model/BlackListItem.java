package com.kk.sleep.model;

/**
 * A user on the blacklist.
 */
public class BlackListItem extends UserItem {

    private long created_at;

    public long getCreated_at() {
        return created_at;
    }
}

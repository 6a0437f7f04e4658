/*
 * Holds a followed-people result: a total count, an online count and the list of User objects.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * 关注的人
 */
public class AttentionInfo {
    /**
     * count and online_count are set independently and are not computed from objects, so they need
     * not match its size.
     */
    private int count;
    private int online_count;
    private List<User> objects; // 关注人的列表

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public List<User> getObjects() {
        return objects;
    }

    public void setObjects(List<User> objects) {
        this.objects = objects;
    }
}

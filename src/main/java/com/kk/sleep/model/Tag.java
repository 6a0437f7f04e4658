/*
 * Read-only profile label with an int id and a name. TagModel pairs a list of tags with a code.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

/**
 * A profile label.
 */
public class Tag implements Serializable {

    private int tag_id;
    private String tag_name;

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public static class TagModel {
        public int code;
        public List<Tag> data;
    }
}

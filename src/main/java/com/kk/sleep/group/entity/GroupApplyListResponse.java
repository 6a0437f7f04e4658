/*
 * Parsed body of the faction applications request: a code field, and data holding apply_list,
 * which getData and getApply_list return and which may be null.
 */
package com.kk.sleep.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of join applications to a faction.
 */
public class GroupApplyListResponse implements Serializable {

    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<GroupApplyEntity> apply_list;

        public List<GroupApplyEntity> getApply_list() {
            return apply_list;
        }
    }
}

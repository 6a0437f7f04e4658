package com.kk.sleep.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a faction's members: owner and admins in master_list, the rest in member_list.
 */
public class GroupMemberListResponse implements Serializable {

    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<MemberListEntity> master_list;
        private List<MemberListEntity> member_list;

        public List<MemberListEntity> getMaster_list() {
            return master_list;
        }

        public List<MemberListEntity> getMember_list() {
            return member_list;
        }
    }
}

/*
 * Bundles a GroupInfo, a list of GroupMsg and a NoticeEntity. The notice field is declared after
 * its accessors, which Java allows. Every accessor stores or returns the references as given.
 */
package com.kk.sleep.model;

import com.kk.sleep.group.entity.NoticeEntity;

import java.io.Serializable;
import java.util.List;

public class GroupMsgInitModel implements Serializable {

    private GroupInfo faction_info;
    /**
     * This stays null until setMsg_id-style setter setMsg_list is called, so code that iterates it
     * has to handle null.
     */
    private List<GroupMsg> msg_list;

    public NoticeEntity getNotice() {
        return notice;
    }

    public void setNotice(NoticeEntity notice) {
        this.notice = notice;
    }

    private NoticeEntity notice;

    public List<GroupMsg> getMsg_list() {
        return msg_list;
    }

    public void setMsg_list(List<GroupMsg> msg_list) {
        this.msg_list = msg_list;
    }

    public GroupInfo getFaction_info() {
        return faction_info;
    }

    public void setFaction_info(GroupInfo faction_info) {
        this.faction_info = faction_info;
    }

}

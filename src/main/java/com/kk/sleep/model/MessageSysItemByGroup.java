/*
 * Extends the system message with a group notice: the group's id, name and image; the sender's id,
 * name, gender, image, type and grade; an operation name, a status, a note and a display text.
 * Eight constants numbered 1 to 8 label the notice kinds for type. Declaring Serializable again
 * has no extra effect, since MessageSysItem already implements it.
 */
package com.kk.sleep.model;

import java.io.Serializable;

/**
 * 描述: 群组消息
 */
public class MessageSysItemByGroup extends MessageSysItem implements Serializable{
    /**
     * These start at 1, so unlike the TEXT constants of the sibling classes, an unset type of 0
     * matches none of them.
     */
    public static final int CREATE_GROUP_MSG = 1;
    public static final int DISSOLVE_GROUP_MSG = 2;
    public static final int APPLY_MSG = 3;
    public static final int INVITATION_MSG = 4;
    public static final int SHARE_MSG = 5;
    public static final int POSITION_MSG = 6;
    public static final int MODIFY_MSG = 7;
    public static final int BAN_MSG = 8;
    private String faction_name;
    private int faction_id;
    private String faction_image_url;
    private String from_gender;
    private String from_image_url;
    private int from_id;
    private int from_type;//申请加入的是哪种类型
    private String operate_name;//操作名
    /**
     * No constants for this field are defined here; an unset status reads 0.
     */
    private int status;
    /**
     * Null until set; FromGradeBean is serializable so that this field does not break serializing
     * the whole notice.
     */
    private FromGradeBean from_grade; //加入的等级
    private String note;
    private String bodyMessage;
    private String from_name;

    public String getBodyMessage() {
        return bodyMessage;
    }

    public void setBodyMessage(String bodyMessage) {
        this.bodyMessage = bodyMessage;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOperate_name() {
        return operate_name;
    }

    public void setOperate_name(String operate_name) {
        this.operate_name = operate_name;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getFrom_image_url() {
        return from_image_url;
    }

    public void setFrom_image_url(String from_image_url) {
        this.from_image_url = from_image_url;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_gender() {
        return from_gender;
    }

    public void setFrom_gender(String from_gender) {
        this.from_gender = from_gender;
    }

    public String getFaction_image_url() {
        return faction_image_url;
    }

    public void setFaction_image_url(String faction_image_url) {
        this.faction_image_url = faction_image_url;
    }

    public String getFaction_name() {
        return faction_name;
    }

    public void setFaction_name(String faction_name) {
        this.faction_name = faction_name;
    }

    public int getFaction_id() {
        return faction_id;
    }

    public void setFaction_id(int faction_id) {
        this.faction_id = faction_id;
    }

    public FromGradeBean getFrom_grade() {
        return from_grade;
    }

    public void setFrom_grade(FromGradeBean from_grade) {
        this.from_grade = from_grade;
    }

    /**
     * Grade snapshot with a name, a level and a _min/_max pair; it implements Serializable because
     * it sits in a field of a serializable class. Nothing checks that _min is at most _max or that
     * grade lies between them.
     */
    public static class FromGradeBean implements Serializable {
        private int _max;
        private int _min;
        private int grade;
        private String name;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int get_min() {
            return _min;
        }

        public void set_min(int _min) {
            this._min = _min;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int get_max() {
            return _max;
        }

        public void set_max(int _max) {
            this._max = _max;
        }
    }
}

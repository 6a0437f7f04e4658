/*
 * Holds one faction message record in three nested levels of plain data. The outer record has an
 * id, a type and a push_at value. Its BodyEntity holds the sender, faction, message and note
 * values. That body's From_gradeEntity holds a grade number, a name and a _min/_max pair. Each
 * method only reads or writes one field, so no call order is required, and unset ints read 0 while
 * unset objects read null. All three classes implement Serializable with no declared
 * serialVersionUID, so the runtime derives one from each class's shape. Adding, removing or
 * retyping a field stops earlier serialized copies from being read back.
 */
package com.kk.sleep.group.entity;

import java.io.Serializable;

/**
 * getBody returns null until setBody is called, because nothing in this class creates a BodyEntity
 * itself.
 */
public class GroupApplyEntity implements Serializable {
    private int faction_msg_id;
    private BodyEntity body;
    private int type;
    private int push_at;

    public void setFaction_msg_id(int faction_msg_id) {
        this.faction_msg_id = faction_msg_id;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPush_at(int push_at) {
        this.push_at = push_at;
    }

    public int getFaction_msg_id() {
        return faction_msg_id;
    }

    public BodyEntity getBody() {
        return body;
    }

    public int getType() {
        return type;
    }

    public int getPush_at() {
        return push_at;
    }

    /**
     * BodyEntity is a non-static inner class, so every instance holds a hidden reference to the
     * GroupApplyEntity it was created from. It must be built as outer.new BodyEntity(), and
     * serializing it also writes that enclosing record.
     */
    public class BodyEntity implements Serializable {
        private String from_type;
        private String note;

        public void setFrom_type(String from_type) {
            this.from_type = from_type;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setFrom_grade(From_gradeEntity from_grade) {
            this.from_grade = from_grade;
        }

        /**
         * This field sits among the setters, but where a field is placed has no effect in Java.
         * Like every other reference field here, it stays null until setFrom_grade runs.
         */
        private From_gradeEntity from_grade;

        public void setFrom_gender(String from_gender) {
            this.from_gender = from_gender;
        }

        public void setFrom_id(int from_id) {
            this.from_id = from_id;
        }

        public void setFaction_name(String faction_name) {
            this.faction_name = faction_name;
        }

        public void setFaction_id(int faction_id) {
            this.faction_id = faction_id;
        }

        public void setFaction_image_url(String faction_image_url) {
            this.faction_image_url = faction_image_url;
        }

        public void setFrom_name(String from_name) {
            this.from_name = from_name;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOperate_name(String operate_name) {
            this.operate_name = operate_name;
        }

        public void setFrom_image_url(String from_image_url) {
            this.from_image_url = from_image_url;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getFrom_type() {
            return from_type;
        }

        public String getNote() {
            return note;
        }

        public From_gradeEntity getFrom_grade() {
            return from_grade;
        }

        private String from_gender;
        private int from_id;
        private String faction_name;
        private int faction_id;
        private String faction_image_url;
        private String from_name;
        private String message;
        private String operate_name;
        private String from_image_url;
        private int status;

        public String getFrom_gender() {
            return from_gender;
        }

        public int getFrom_id() {
            return from_id;
        }

        public String getFaction_name() {
            return faction_name;
        }

        public int getFaction_id() {
            return faction_id;
        }

        public String getFaction_image_url() {
            return faction_image_url;
        }

        public String getFrom_name() {
            return from_name;
        }

        public String getMessage() {
            return message;
        }

        public String getOperate_name() {
            return operate_name;
        }

        public String getFrom_image_url() {
            return from_image_url;
        }

        public int getStatus() {
            return status;
        }

        /**
         * From_gradeEntity is also non-static, so it is tied to a BodyEntity instance and through
         * it to a GroupApplyEntity. Creating one needs body.new From_gradeEntity().
         */
        public class From_gradeEntity implements Serializable {
            private int grade;
            private String name;
            /**
             * _max and _min are stored exactly as given, and nothing checks that _min is at most
             * _max. A caller comparing a value against this range has to allow for either order.
             */
            private int _max;
            private int _min;

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void set_max(int _max) {
                this._max = _max;
            }

            public void set_min(int _min) {
                this._min = _min;
            }

            public int getGrade() {
                return grade;
            }

            public String getName() {
                return name;
            }

            public int get_max() {
                return _max;
            }

            public int get_min() {
                return _min;
            }
        }
    }
}

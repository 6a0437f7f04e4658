/*
 * Holds a faction master reply: a code and a DataEntity describing one faction, including its
 * name, images, introduce, status, order, member count, grade, top members and a notice. The
 * DataEntity also holds a nested MyFactionEntity with a faction_status int and a FactionEntity
 * summary. DataEntity, MyFactionEntity and FactionEntity are non-static inner classes, so each is
 * created through the instance that encloses it and keeps a reference to it. getMyFaction on the
 * outer class walks from data to my_faction to faction in one call. Everything else only stores
 * and returns values, with unset ints at 0 and unset objects null.
 */
package com.kk.sleep.group.entity;

import com.kk.sleep.model.Grade;

import java.io.Serializable;
import java.util.List;

public class MyFactionMasterBean implements Serializable {
    private int code;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Chains three getters with no null checks. If data or its my_faction is null, this throws
     * NullPointerException; if my_faction exists but its faction is unset, it returns null. Call
     * it only after setData and setMy_faction have been given non-null values.
     */
    public DataEntity.MyFactionEntity.FactionEntity getMyFaction(){
       return this.getData().getMyFaction().getFaction();
    }

    /**
     * Must be created as outer.new DataEntity(), and serializing it also writes the enclosing
     * MyFactionMasterBean.
     */
    public class DataEntity implements Serializable{
        private String bg_img;

        public Grade getGrade() {
            return grade;
        }

        public void setGrade(Grade grade) {
            this.grade = grade;
        }

        private Grade grade;
        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        /**
         * order is an int here, while FactionEntity below stores order as a float.
         */
        private int order;
        private int member_count;
        private String introduce;
        private int status;

        public void setMy_faction(MyFactionEntity my_faction) {
            this.my_faction = my_faction;
        }

        private String img;

        public void setImg(String img) {
            this.img = img;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setBg_img(String bg_img) {
            this.bg_img = bg_img;
        }

        public void setFaction_id(int faction_id) {
            this.faction_id = faction_id;
        }

        public void setMember_count(int member_count) {
            this.member_count = member_count;
        }

        public void setTop_member(List<GroupMemberEntity> top_member) {
            this.top_member = top_member;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setNotice(NoticeEntity notice) {
            this.notice = notice;
        }

        /**
         * The getter is named getMyFaction while the setter is setMy_faction, so a lookup for a
         * method named getMy_faction finds none.
         */
        public MyFactionEntity getMyFaction() {
            return my_faction;
        }

        private MyFactionEntity my_faction;

        public String getImg() {
            return img;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getName() {
            return name;
        }

        private String name;

        public String getBg_img() {
            return bg_img;
        }

        public int getFaction_id() {
            return faction_id;
        }

        public int getMember_count() {
            return member_count;
        }

        public List<GroupMemberEntity> getTop_member() {
            return top_member;
        }

        public int getStatus() {
            return status;
        }

        public NoticeEntity getNotice() {
            return notice;
        }

        private int faction_id;
        /**
         * top_member and notice are stored by reference. setTop_member keeps the caller's list, so
         * later edits to that list show through getTop_member.
         */
        private List<GroupMemberEntity> top_member;
        private NoticeEntity notice;

        public class MyFactionEntity implements Serializable {

            /**
             * faction_status is an int here, unlike the String faction_status in
             * GroupListResponse's MyFactionBean.
             */
            private int faction_status;
            private FactionEntity faction;

            public void setFaction_status(int faction_status) {
                this.faction_status = faction_status;
            }

            public void setFaction(FactionEntity faction) {
                this.faction = faction;
            }

            public int getFaction_status() {
                return faction_status;
            }

            public FactionEntity getFaction() {
                return faction;
            }


            /**
             * This class sits two levels deep in non-static inner classes, so creating one needs a
             * MyFactionEntity instance: myFaction.new FactionEntity().
             */
            public class FactionEntity implements Serializable {

                public void setImg(String img) {
                    this.img = img;
                }

                public void setPos(String pos) {
                    this.pos = pos;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setFaction_id(int faction_id) {
                    this.faction_id = faction_id;
                }

                public void setMember_count(int member_count) {
                    this.member_count = member_count;
                }

                public void setOrder(float order) {
                    this.order = order;
                }

                public String getImg() {
                    return img;
                }

                public String getPos() {
                    return pos;
                }

                public String getName() {
                    return name;
                }

                public int getFaction_id() {
                    return faction_id;
                }

                public int getMember_count() {
                    return member_count;
                }

                public float getOrder() {
                    return order;
                }

                private String img;
                /**
                 * pos is a String here, whereas GroupMemberEntity and GroupListResponse's
                 * FactionBean keep pos as an int.
                 */
                private String pos;
                private String name;
                private int faction_id;
                private int member_count;
                private float order;
            }
        }
    }
}

/*
 * Holds a faction list reply: a numeric code plus a DataBean. The DataBean carries a
 * MyFactionBean, a general list of factions, a separate top list, a tip string and two int flags.
 * All nested classes here are static, unlike those in GroupApplyEntity, so each can be created on
 * its own without an enclosing instance. Both lists use the same FactionsBean type, which embeds a
 * Grade from the model package. Every class only stores and returns values: unset ints read 0 and
 * unset lists or objects read null, so check for null before iterating factions or top_factions.
 */
package com.kk.sleep.group.entity;

import com.kk.sleep.model.Grade;

import java.io.Serializable;
import java.util.List;

/**
 * This class and its nested classes implement Serializable without a serialVersionUID. Changing
 * any field's name or type changes the derived id and stops earlier serialized data from being
 * read.
 */
public class GroupListResponse implements Serializable{

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private MyFactionBean my_faction;
        /**
         * factions is kept as its own reference, separate from top_factions. The setters store the
         * list passed in rather than a copy, so later changes to that list show through
         * getFactions.
         */
        private List<FactionsBean> factions;
        private String faction_tips;
        private int faction_flag;

        /**
         * faction_flag and common_create_flag are plain ints with no named constants or checks
         * here, so any int value is accepted.
         */
        private int common_create_flag;
        private List<FactionsBean> top_factions;

        public List<FactionsBean> getTop_factions() {
            return top_factions;
        }

        public void setTop_factions(List<FactionsBean> top_factions) {
            this.top_factions = top_factions;
        }

        public String getFaction_tips() {
            return faction_tips;
        }

        public void setFaction_tips(String faction_tips) {
            this.faction_tips = faction_tips;
        }

        public int getFaction_flag() {
            return faction_flag;
        }

        public void setFaction_flag(int faction_flag) {
            this.faction_flag = faction_flag;
        }

        public int getCommon_create_flag() {
            return common_create_flag;
        }

        public void setCommon_create_flag(int common_create_flag) {
            this.common_create_flag = common_create_flag;
        }

        public MyFactionBean getMy_faction() {
            return my_faction;
        }

        public void setMy_faction(MyFactionBean my_faction) {
            this.my_faction = my_faction;
        }

        public List<FactionsBean> getFactions() {
            return factions;
        }

        public void setFactions(List<FactionsBean> factions) {
            this.factions = factions;
        }

         /**
          * Referenced as DataBean.MyFactionBean. Its faction_status is a String, while
          * MyFactionMasterBean keeps faction_status as an int, so values can't move between them
          * without conversion.
          */
         public static class MyFactionBean implements Serializable{

            private FactionBean faction;
            private String faction_status;

            public String getFaction_status() {
                return faction_status;
            }

            public void setFaction_status(String faction_status) {
                this.faction_status = faction_status;
            }

            public FactionBean getFaction() {
                return faction;
            }

            public void setFaction(FactionBean faction) {
                this.faction = faction;
            }

            /**
             * order is an int in this class. FactionsBean below and MyFactionMasterBean's
             * FactionEntity store order as a float, so copying from them into this class needs a
             * cast that drops the fraction; for example, 2.7f becomes 2.
             */
            public static class FactionBean implements Serializable {

                private int order;
                private String img;
                private String name;
                private int member_count;
                private int faction_id;

                public int getOrder_range() {
                    return order_range;
                }

                public void setOrder_range(int order_range) {
                    this.order_range = order_range;
                }

                /**
                 * order_range and pos are declared between accessors, which has no effect, and
                 * both read 0 until set.
                 */
                private int order_range;

                public int getPos() {
                    return pos;
                }

                public void setPos(int pos) {
                    this.pos = pos;
                }

                private int pos;

                public int getOrder() {
                    return order;
                }

                public void setOrder(int order) {
                    this.order = order;
                }

                public int getFaction_id() {
                    return faction_id;
                }

                public void setFaction_id(int faction_id) {
                    this.faction_id = faction_id;
                }

                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public int getMember_count() {
                    return member_count;
                }

                public void setMember_count(int member_count) {
                    this.member_count = member_count;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        /**
         * This is the entry type for both the factions and top_factions lists. master_nickname,
         * introduce and grade exist here but not in FactionBean.
         */
        public static class FactionsBean implements Serializable{

            private String master_nickname;
            private String introduce;
            private String img;
            private int order_range;
            private int member_count;
            private int faction_id;
            private String name;
            /**
             * A float holds about seven significant decimal digits, so large whole numbers lose
             * exactness. For example, 16777217 stored here reads back as 16777216.
             */
            private float order;

            public Grade getGrade() {
                return grade;
            }

            public void setGrade(Grade grade) {
                this.grade = grade;
            }

            /**
             * grade stays null until setGrade runs, so any caller reading Grade fields needs a
             * null check.
             */
            private Grade grade;

            public int getOrder_range() {
                return order_range;
            }

            public void setOrder_range(int order_range) {
                this.order_range = order_range;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public float getOrder() {
                return order;
            }

            public void setOrder(float order) {
                this.order = order;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getMaster_nickname() {
                return master_nickname;
            }

            public void setMaster_nickname(String master_nickname) {
                this.master_nickname = master_nickname;
            }

            public int getMember_count() {
                return member_count;
            }

            public void setMember_count(int member_count) {
                this.member_count = member_count;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFaction_id() {
                return faction_id;
            }

            public void setFaction_id(int faction_id) {
                this.faction_id = faction_id;
            }
        }
    }
}

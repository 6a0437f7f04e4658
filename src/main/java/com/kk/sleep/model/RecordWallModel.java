/*
 * Pairs a code with a list of record-wall entries. Each entry holds an icon, description, date
 * string, name, an int value and a medal type, along with the user it belongs to. Every member is
 * a plain getter and setter pair with no derived values.
 */
package com.kk.sleep.model;

import java.util.List;

/**
 * <h1>记录墙</h1>
 **/
public class RecordWallModel {
    private int code;
    /**
     * Null until setData is called, so it must be checked before iterating.
     */
    private List<RecordWall> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<RecordWall> getData() {
        return data;
    }

    public void setData(List<RecordWall> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be built without an enclosing RecordWallModel.
     */
    public static class RecordWall {
        private String icon_url;
        private String desc;
        /**
         * curr_date stays a String and is not converted, unlike get_medal_date, which is an int.
         */
        private String curr_date;
        private String name;
        /**
         * Kept as a raw int; no unit conversion happens here.
         */
        private int value;//mic_online_time 表示0小时, mic_online_time 表示 上麦时间
        /**
         * Stored as given; the setter accepts any int, not only the listed values 1, 2 and 4.
         */
        private int wall_medal_type;//2 天使 1 主播 4 公益
        private String user_logo_url;//刚睡用户头像
        /**
         * Independent of wall_medal_type; nothing here checks that the two agree.
         */
        private int user_type;//2:表示听友 1: 主播
        private int account_id;
        private String nick_name;
        private int  get_medal_date;//获取勋章的时间戳

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getWall_medal_type() {
            return wall_medal_type;
        }

        public void setWall_medal_type(int wall_medal_type) {
            this.wall_medal_type = wall_medal_type;
        }

        public String getUser_logo_url() {
            return user_logo_url;
        }

        public void setUser_logo_url(String user_logo_url) {
            this.user_logo_url = user_logo_url;
        }

        public int getGet_medal_date() {
            return get_medal_date;
        }

        public void setGet_medal_date(int get_medal_date) {
            this.get_medal_date = get_medal_date;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getAccount_id() {
            return account_id;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCurr_date() {
            return curr_date;
        }

        public void setCurr_date(String curr_date) {
            this.curr_date = curr_date;
        }
    }
}

/*
 * Wraps a dynamic list as an int code and a DynamicListModel payload. The payload carries a list
 * of DynamicInfo entries, one AccountInfo and a list of TopDynamic records. TopDynamic flattens a
 * dynamic and one comment on it into a single record, with publisher fields prefixed pub_ and
 * comment fields prefixed comment_. Fields here are public and also have accessors; both routes
 * reach the same storage, and no member computes or checks anything.
 */
package com.kk.sleep.model;

import java.io.Serializable;
import java.util.List;

public class DynamicList implements Serializable {

    /**
     * Public, so code may write code and data directly and skip the setters. Since the setters
     * only assign, both ways give the same result.
     */
    public int code;
    public DynamicListModel data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DynamicListModel getData() {
        return data;
    }

    public void setData(DynamicListModel data) {
        this.data = data;
    }

    /**
     * Distinct from DynamicItem.DynamicListModel despite the shared simple name. Inside this file,
     * the bare name resolves to this nested class.
     */
    public static class DynamicListModel implements Serializable {

        /**
         * 动态数据
         */
        public List<DynamicInfo> dynamic_list;

        /**
         * 账号信息
         */
        public AccountInfo account_info;

        /**
         * 置顶动态数据
         */
        public List<TopDynamic> top_dynamic;

        /**
         * dynamic_list and top_dynamic are separate lists, and either may be null. Nothing here
         * removes a top entry from dynamic_list or links the two.
         */
        public List<DynamicInfo> getDynamic_list() {
            return dynamic_list;
        }

        public void setDynamic_list(List<DynamicInfo> dynamic_list) {
            this.dynamic_list = dynamic_list;
        }

        public AccountInfo getAccount_info() {
            return account_info;
        }

        public void setAccount_info(AccountInfo account_info) {
            this.account_info = account_info;
        }

        /**
         * Returns the stored list itself, so callers that sort or trim it change this model.
         */
        public List<TopDynamic> getTop_dynamic() {
            return top_dynamic;
        }

        public void setTop_dynamic(List<TopDynamic> top_dynamic) {
            this.top_dynamic = top_dynamic;
        }
    }

    /**
     * Keeps the full and thumbnail logo addresses as separate fields, plus a background address.
     * All are Strings returned as set, and null when never set.
     */
    public static class AccountInfo implements Serializable {
        private String logo_image_addr;
        private String gender;
        private String nickname;
        private String logo_thumb_image_addr;
        private String bg_image_addr;

        public String getLogo_image_addr() {
            return logo_image_addr;
        }

        public void setLogo_image_addr(String logo_image_addr) {
            this.logo_image_addr = logo_image_addr;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getLogo_thumb_image_addr() {
            return logo_thumb_image_addr;
        }

        public void setLogo_thumb_image_addr(String logo_thumb_image_addr) {
            this.logo_thumb_image_addr = logo_thumb_image_addr;
        }

        public String getBg_image_addr() {
            return bg_image_addr;
        }

        public void setBg_image_addr(String bg_image_addr) {
            this.bg_image_addr = bg_image_addr;
        }
    }

    /**
     * Uses different types from the per-comment models: capsule values are double here but float
     * in CommentBean, and user types are Strings here but ints in CommentBean. Copying between the
     * two therefore needs conversion.
     */
    public static class TopDynamic implements Serializable {
        /**
         * 发布者账号ID
         */
        private int pub_account_id;

        /**
         * 评论者账号ID
         */
        private int comment_account_id;

        /**
         * 发布者总搭讪值
         */
        private double pub_total_capsule;

        /**
         * 评论内容
         */
        private String comment_content;

        /**
         * 评论者用户类型
         */
        private String comment_user_type;

        /**
         * 回复者用户类型
         */
        private String comment_to_user_type;

        /**
         * 发布者头像地址
         */
        private String pub_logo_url;

        /**
         * 发布者昵称
         */
        private String pub_nickname;

        /**
         * 动态内容
         */
        private String pub_content;

        /**
         * 发布者性别
         */
        private String pub_gender;

        /**
         * 评价者昵称
         */
        private String comment_nickname;

        /**
         * 评论者被分配的时间胶囊值
         */

        private double send_time_capsule;

        /**
         * 评论类型
         */
        private int comment_type;

        /**
         * 回复者昵称
         */
        private String comment_to_nickname;

        /**
         * Shares the comment_to_ prefix with comment_to_nickname and comment_to_user_type. Like
         * them it is set independently, and it reads 0 when unset.
         */
        private int comment_to_account_id;

        /**
         * 动态key
         */
        private int dynamic_key;

        /**
         * 发布类型
         */
        private String pub_type;

        /**
         * dynamic_key is an int identifier kept apart from any DynamicInfo.dynamic_id. Nothing
         * here links the two.
         */
        public int getDynamic_key() {
            return dynamic_key;
        }

        public void setDynamic_key(int dynamic_key) {
            this.dynamic_key = dynamic_key;
        }

        public String getComment_to_nickname() {
            return comment_to_nickname;
        }

        public void setComment_to_nickname(String comment_to_nickname) {
            this.comment_to_nickname = comment_to_nickname;
        }

        public String getPub_content() {
            return pub_content;
        }

        public void setPub_content(String pub_content) {
            this.pub_content = pub_content;
        }

        /**
         * comment_type is an int, as in CommentBean, so it can be copied across directly.
         */
        public int getComment_type() {
            return comment_type;
        }

        public void setComment_type(int comment_type) {
            this.comment_type = comment_type;
        }

        /**
         * send_time_capsule and pub_total_capsule are both doubles. This class never adds a
         * comment's value into the total.
         */
        public double getSend_time_capsule() {
            return send_time_capsule;
        }

        public void setSend_time_capsule(double send_time_capsule) {
            this.send_time_capsule = send_time_capsule;
        }

        /**
         * pub_type is a String with no fixed set of values in this class.
         */
        public String getPub_type() {
            return pub_type;
        }

        public void setPub_type(String pub_type) {
            this.pub_type = pub_type;
        }


        public int getPub_account_id() {
            return pub_account_id;
        }

        public void setPub_account_id(int pub_account_id) {
            this.pub_account_id = pub_account_id;
        }

        public double getPub_total_capsule() {
            return pub_total_capsule;
        }

        public void setPub_total_capsule(double pub_total_capsule) {
            this.pub_total_capsule = pub_total_capsule;
        }

        public String getPub_nickname() {
            return pub_nickname;
        }

        public void setPub_nickname(String pub_nickname) {
            this.pub_nickname = pub_nickname;
        }

        public String getComment_nickname() {
            return comment_nickname;
        }

        public void setComment_nickname(String comment_nickname) {
            this.comment_nickname = comment_nickname;
        }

        public String getPub_logo_url() {
            return pub_logo_url;
        }

        public void setPub_logo_url(String pub_logo_url) {
            this.pub_logo_url = pub_logo_url;
        }

        public String getComment_to_user_type() {
            return comment_to_user_type;
        }

        public void setComment_to_user_type(String comment_to_user_type) {
            this.comment_to_user_type = comment_to_user_type;
        }

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }

        public String getComment_user_type() {
            return comment_user_type;
        }

        public void setComment_user_type(String comment_user_type) {
            this.comment_user_type = comment_user_type;
        }

        public String getPub_gender() {
            return pub_gender;
        }

        public void setPub_gender(String pub_gender) {
            this.pub_gender = pub_gender;
        }

        public int getComment_to_account_id() {
            return comment_to_account_id;
        }

        public void setComment_to_account_id(int comment_to_account_id) {
            this.comment_to_account_id = comment_to_account_id;
        }

        public int getComment_account_id() {
            return comment_account_id;
        }

        public void setComment_account_id(int comment_account_id) {
            this.comment_account_id = comment_account_id;
        }
    }
}

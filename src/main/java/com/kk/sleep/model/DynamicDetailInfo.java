/*
 * Holds the detail of one dynamic: the DynamicInfo itself, a result string, an int flag about the
 * viewer, and two separate CommentBean lists, gold and new. CommentBean is the per-comment record,
 * also used by DynamicInfo's gold_comments and by PubDynamicCommentResult, which pairs a single
 * comment with a gold list and a capsule value. All members are plain stored values: nothing is
 * computed, validated or kept in step between the two lists.
 */
package com.kk.sleep.model;

import java.util.List;

public class DynamicDetailInfo {
    /**
     * Null until setDynamic is called. getDynamic returns the same instance it was given, so edits
     * through either reference show in both.
     */
    private DynamicInfo dynamic;

    private String result;

    /**
     * 是否动态发布者
     */
    private int isSelf;

    /**
     * Returns the raw int as stored, with no mapping to true or false. It reads 0 when it was
     * never set.
     */
    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public DynamicInfo getDynamic() {
        return dynamic;
    }

    public void setDynamic(DynamicInfo dynamic) {
        this.dynamic = dynamic;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Both lists are kept by reference: the setters store the caller's list and the getters hand
     * back that same list, so adding to a returned list changes this object. Either list may be
     * null when never set, which callers must tell apart from an empty list.
     */
    private List<CommentBean> goldComment;
    private List<CommentBean> newComment;

    public void setGoldComment(List<CommentBean> goldComment) {
        this.goldComment = goldComment;
    }

    public List<CommentBean> getGoldComment() {
        return goldComment;
    }

    public List<CommentBean> getNewComment() {
        return newComment;
    }

    public void setNewComment(List<CommentBean> newComment) {
        this.newComment = newComment;
    }

    /**
     * Int fields read 0 and reference fields read null until their setters run. The from_ and to_
     * groups are set independently, so a comment with no reply target simply leaves the to_ fields
     * at their defaults.
     */
    public static class CommentBean implements Cloneable {

        /**
         * 评论key
         */
        private int key;
        /**
         * 评论者名字
         */
        private String nickname;

        /**
         * 评论者key
         */
        private int from_id;

        /**
         * 回复者名字
         */
        private String to_nickname;

        /**
         * 评论创建时间
         */
        private int created_at;

        /**
         * 评论者类型
         */
        private int from_type;
        /**
         * 评论内容
         */
        private String content;

        /**
         * 评论性别
         */
        private String gender;

        /**
         * 评论者头像地址
         */
        private String poster_thumb_image_addr;
        /**
         * 评论者等级信息
         */
        private int poster_grade_info;
        /**
         * 评论者等级
         */
        private Grade poster_grade_obj;

        /**
         * 回复者key
         */
        private int to_id;

        /**
         * 回复者类型
         */
        private int to_type;

        /**
         * No fixed set of values is defined for comment_type in this class. Any int is accepted
         * and returned unchanged.
         */
        private int comment_type;

        /**
         * 时间胶囊值
         */
        private float time_capsule;

        /**
         * Exposed through isGoldComment() and setGoldComment(boolean), which bean-style
         * introspection reads as a boolean property named goldComment.
         */
        private boolean isGoldComment;

        public float getTime_capsule() {
            return time_capsule;
        }

        public void setTime_capsule(float time_capsule) {
            this.time_capsule = time_capsule;
        }

        public int getComment_type() {
            return comment_type;
        }

        public void setComment_type(int comment_type) {
            this.comment_type = comment_type;
        }

        public int getTo_id() {
            return to_id;
        }

        public void setTo_id(int to_id) {
            this.to_id = to_id;
        }

        public int getTo_type() {
            return to_type;
        }

        public void setTo_type(int to_type) {
            this.to_type = to_type;
        }

        public Grade getPoster_grade_obj() {
            return poster_grade_obj;
        }

        public void setPoster_grade_obj(Grade poster_grade_obj) {
            this.poster_grade_obj = poster_grade_obj;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getFrom_id() {
            return from_id;
        }

        public void setFrom_id(int from_id) {
            this.from_id = from_id;
        }

        public String getTo_nickname() {
            return to_nickname;
        }

        public void setTo_nickname(String to_nickname) {
            this.to_nickname = to_nickname;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getFrom_type() {
            return from_type;
        }

        public void setFrom_type(int from_type) {
            this.from_type = from_type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPoster_thumb_image_addr() {
            return poster_thumb_image_addr;
        }

        public void setPoster_thumb_image_addr(String poster_thumb_image_addr) {
            this.poster_thumb_image_addr = poster_thumb_image_addr;
        }

        public int getPoster_grade_info() {
            return poster_grade_info;
        }

        public void setPoster_grade_info(int poster_grade_info) {
            this.poster_grade_info = poster_grade_info;
        }

        public boolean isGoldComment() {
            return isGoldComment;
        }

        public void setGoldComment(boolean goldComment) {
            isGoldComment = goldComment;
        }

        /**
         * Object.clone makes a shallow copy. Primitives are copied, while the String fields and
         * poster_grade_obj stay shared with the original, so mutating that Grade affects both
         * copies. Because the class implements Cloneable the call succeeds, but callers must still
         * handle the declared checked exception.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Bundles one CommentBean with a gold comment list and a float capsule value. The list is
     * stored by reference, like the outer class's lists.
     */
    public static class PubDynamicCommentResult {
        private List<CommentBean> goldComment;
        private CommentBean comment;
        private float time_capsule;

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        public void setGoldComment(List<CommentBean> goldComment) {
            this.goldComment = goldComment;
        }

        public CommentBean getComment() {
            return comment;
        }

        public List<CommentBean> getGoldComment() {
            return goldComment;
        }

        public float getTime_capsule() {
            return time_capsule;
        }

        public void setTime_capsule(float time_capsule) {
            this.time_capsule = time_capsule;
        }
    }
}

/*
 * Holds the result of the friend application list request: BaseFriendApplyListFragment parses the
 * response string straight into FriendListResponse, checks code, then copies data.objects into the
 * list it shares with its adapter. Each FriendApplyBean wraps one application whose BodyBean
 * carries one set of fields prefixed from_ and another prefixed to_; the received list opens the
 * from_id account on a row tap and the sent list opens the to_id account. Because the beans are
 * mutable, the received list rewrites an item's status in place after agreeing or rejecting and
 * only refreshes the adapter instead of reloading the page.
 */
package com.kk.sleep.friend.model;

import com.kk.sleep.model.Grade;

import java.util.List;

/**
 * Description: 好友申请列表结果
 *
 */
public class FriendListResponse {

    /**
     * The list fragment treats 0 as success; any other value, like a null parse result, shows the
     * server error message and leaves the current rows untouched.
     */
    private int code;
    /**
     * Read without a null check once code is 0, so a successful response must carry a data object.
     */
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

    /**
     * Only wraps the objects list; the first-page and next-page handlers both read data.objects
     * the same way.
     */
    public static class DataBean {
        /**
         * May be null or empty: the fragment checks for null before copying, and an empty first
         * page switches the loading layout to its empty status. A page holding fewer than 20 items
         * ends paging.
         */
        private List<FriendApplyBean> objects;

        public List<FriendApplyBean> getObjects() {
            return objects;
        }

        public void setObjects(List<FriendApplyBean> objects) {
            this.objects = objects;
        }

        /**
         * One application row; the same instances stay in the fragment's list, so changes made to
         * them appear once the adapter is notified.
         */
        public static class FriendApplyBean {

            /**
             * Read without a null check when a row is tapped or its status is rewritten.
             */
            private BodyBean body;
            /**
             * Sent as the first argument of handleLoverApply when the received list agrees to or
             * rejects this application.
             */
            private int msg_id;
            private int push_at;

            public BodyBean getBody() {
                return body;
            }

            public void setBody(BodyBean body) {
                this.body = body;
            }

            public int getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(int msg_id) {
                this.msg_id = msg_id;
            }

            public int getPush_at() {
                return push_at;
            }

            public void setPush_at(int push_at) {
                this.push_at = push_at;
            }

            public static class BodyBean {

                private String to_gender;
                private String to_age;
                private String to_zodiac;
                private String apply_text;
                private String to_logo_thumb_image_addr;
                private int to_type;
                private String from_nickname;
                private int from_type;
                /**
                 * Account opened when a row in the sent list is tapped.
                 */
                private int to_id;
                private String from_logo_thumb_image_addr;
                private String from_gender;
                /**
                 * Account opened when a row in the received list is tapped.
                 */
                private int from_id;
                private String from_zodiac;
                private String from_age;
                private String to_nickname;
                private Grade from_grade;
                private Grade to_grade;
                /**
                 * Rewritten locally by the received list: set to 1 after an agree request succeeds
                 * or after either action request fails with code 10099, and set to 2 after a
                 * reject request succeeds.
                 */
                private int status;

                public Grade getFrom_grade() {
                    return from_grade;
                }

                public void setFrom_grade(Grade from_grade) {
                    this.from_grade = from_grade;
                }

                public Grade getTo_grade() {
                    return to_grade;
                }

                public void setTo_grade(Grade to_grade) {
                    this.to_grade = to_grade;
                }

                public String getTo_gender() {
                    return to_gender;
                }

                public void setTo_gender(String to_gender) {
                    this.to_gender = to_gender;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getFrom_gender() {
                    return from_gender;
                }

                public void setFrom_gender(String from_gender) {
                    this.from_gender = from_gender;
                }

                public String getFrom_zodiac() {
                    return from_zodiac;
                }

                public void setFrom_zodiac(String from_zodiac) {
                    this.from_zodiac = from_zodiac;
                }

                public String getTo_nickname() {
                    return to_nickname;
                }

                public void setTo_nickname(String to_nickname) {
                    this.to_nickname = to_nickname;
                }

                public String getFrom_nickname() {
                    return from_nickname;
                }

                public void setFrom_nickname(String from_nickname) {
                    this.from_nickname = from_nickname;
                }

                public int getFrom_type() {
                    return from_type;
                }

                public void setFrom_type(int from_type) {
                    this.from_type = from_type;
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

                public String getFrom_age() {
                    return from_age;
                }

                public void setFrom_age(String from_age) {
                    this.from_age = from_age;
                }

                public String getTo_zodiac() {
                    return to_zodiac;
                }

                public void setTo_zodiac(String to_zodiac) {
                    this.to_zodiac = to_zodiac;
                }

                public String getTo_age() {
                    return to_age;
                }

                public void setTo_age(String to_age) {
                    this.to_age = to_age;
                }

                public int getFrom_id() {
                    return from_id;
                }

                public void setFrom_id(int from_id) {
                    this.from_id = from_id;
                }

                public String getApply_text() {
                    return apply_text;
                }

                public void setApply_text(String apply_text) {
                    this.apply_text = apply_text;
                }

                public String getTo_logo_thumb_image_addr() {
                    return to_logo_thumb_image_addr;
                }

                public void setTo_logo_thumb_image_addr(String to_logo_thumb_image_addr) {
                    this.to_logo_thumb_image_addr = to_logo_thumb_image_addr;
                }

                public String getFrom_logo_thumb_image_addr() {
                    return from_logo_thumb_image_addr;
                }

                public void setFrom_logo_thumb_image_addr(String from_logo_thumb_image_addr) {
                    this.from_logo_thumb_image_addr = from_logo_thumb_image_addr;
                }
            }
        }
    }
}

/*
 * Reply to sending a red packet in a live room. Data carries the packet as EnvelopeInfo, a
 * msg_type, and the red_bean and time_capsule values as floats. The outer code field has no
 * getter, so a reader reaches only getData.
 */
package com.kk.sleep.model;

/**
 * The reply to a red packet sent in a live room.
 */
public class SendLiveEnvelopeResponse {

    private int code;
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Only getters here. Every Data field is fixed once the object is filled.
     */
    public static class Data {
        private EnvelopeInfo envelope_info;
        private int msg_type;
        private float red_bean;
        private float time_capsule;

        public EnvelopeInfo getEnvelope_info() {
            return envelope_info;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public float getRed_bean() {
            return red_bean;
        }

        public float getTime_capsule() {
            return time_capsule;
        }

        /**
         * Describes the packet, its sender and its target. Setters exist only for msg_id, the
         * account fields, nickname, the to_* fields and envelope_status, so callers can adjust
         * those after the object arrives. All other fields are read-only or cannot be read at all.
         */
        public static class EnvelopeInfo {
            /**
             * msg_id is a String, while envelope_id is an int that has no getter.
             */
            private String msg_id;
            private int envelope_id;
            /**
             * There are two sets of sender fields: account_id, account_type and nickname; and
             * from_id, from_type, from_nickname and from_image_addr. Only the first set can be
             * read through this class.
             */
            private int account_id;
            private int account_type;
            private String nickname;
            private String gender;
            private Grade grade;
            /**
             * The target fields to_account_id, to_nickname and to_type each have a getter and a
             * setter.
             */
            private int to_account_id;
            private String to_nickname;
            private int to_type;
            private int from_id;
            private int from_type;
            private String from_nickname;
            private String from_image_addr;
            /**
             * content and message are separate strings, and only message has a getter.
             */
            private String content;
            private String message;
            private String image_url;
            private int money_type;
            /**
             * envelope_num, get_num, has_get and status have no getters, so their values cannot be
             * read through this class. money_type, by contrast, can be read.
             */
            private int envelope_num;
            private int get_num;
            private int has_get;
            private int status;
            /**
             * envelope_status is separate from status, and it is the only status field with a
             * setter.
             */
            private int envelope_status;

            public String getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }

            public int getAccount_id() {
                return account_id;
            }

            public void setAccount_id(int account_id) {
                this.account_id = account_id;
            }

            public int getAccount_type() {
                return account_type;
            }

            public void setAccount_type(int account_type) {
                this.account_type = account_type;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getGender() {
                return gender;
            }

            public Grade getGrade() {
                return grade;
            }

            public int getTo_account_id() {
                return to_account_id;
            }

            public void setTo_account_id(int to_account_id) {
                this.to_account_id = to_account_id;
            }

            public String getTo_nickname() {
                return to_nickname;
            }

            public void setTo_nickname(String to_nickname) {
                this.to_nickname = to_nickname;
            }

            public int getTo_type() {
                return to_type;
            }

            public void setTo_type(int to_type) {
                this.to_type = to_type;
            }

            public String getMessage() {
                return message;
            }

            public String getImage_url() {
                return image_url;
            }

            public int getMoney_type() {
                return money_type;
            }

            public int getEnvelope_status() {
                return envelope_status;
            }

            public void setEnvelope_status(int envelope_status) {
                this.envelope_status = envelope_status;
            }
        }
    }
}
